/*
 * Save handler for the settings dialog's contact form. It checks that name and mobile are filled
 * in and that the trimmed mobile is 10 characters long. It then shows the trimmed values in a
 * toast, closes the dialog and requests the Firebase Instance ID. On success, a
 * TokenSuccessListener stores the token and starts saving the name, the mobile and the relation
 * held in the shared Ref. FirebaseService.tokenPrefs is set here before the request because
 * TokenSuccessListener reads it.
 */
package app.ui;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.draletra.torchapp.activities.SettingsActivity;
import com.draletra.torchapp.fcm.FirebaseService;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class SettingsSaveClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final EditText nameField;
    public final EditText mobileField;
    /**
     * This Ref is shared with SpinnerItemSelectedListener, so its element holds whatever relation
     * was last picked when the click happens.
     */
    public final Ref.ObjectRef relationHolder;

    public SettingsSaveClickListener(SettingsActivity settingsActivity, EditText editText, EditText editText2, Ref.ObjectRef relationRef) {
        this.activity = settingsActivity;
        this.nameField = editText;
        this.mobileField = editText2;
        this.relationHolder = relationRef;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.nameField;
        CharSequence text = editText.getText();
        CharSequence mobileText = this.mobileField.getText();
        // Emptiness is tested on the untrimmed text. Trimming is applied only in the mobile length
        // check and to the values that are shown and saved.
        if (text.length() == 0 || mobileText.length() == 0) {
            SettingsActivity settingsActivity;
            editText = this.nameField;
            CharSequence text2 = editText.getText();
            // The name is checked first, so when both fields are empty only the name toast
            // appears.
            if (text2.length() == 0) {
                settingsActivity = this.activity;
                SettingsActivity.showToast(settingsActivity, "Please enter name");
                return;
            }
            editText = this.mobileField;
            text2 = editText.getText();
            if (text2.length() == 0) {
                settingsActivity = this.activity;
                SettingsActivity.showToast(settingsActivity, "Please enter mobile");
                return;
            }
            return;
        }
        editText = this.mobileField;
        text = editText.getText();
        if (text.length() > 0) {
            editText = this.mobileField;
            // The mobile must be exactly 10 characters after trimming; no other format is accepted.
            if (StringsKt.trim(editText.getText()).length() != 10) {
                // For example, " 9876543210 " trims to 10 characters and passes, while "98765
                // 43210" keeps its inner space, is 11 characters long and is rejected.
                SettingsActivity.showToast(this.activity, "Please enter a valid number");
                return;
            }
        }
        SettingsActivity settingsActivity2 = this.activity;
        StringBuilder stringBuilder = new StringBuilder();
        editText = this.nameField;
        Editable text3 = editText.getText();
        stringBuilder.append(StringsKt.trim(text3));
        stringBuilder.append(' ');
        editText = this.mobileField;
        text3 = editText.getText();
        stringBuilder.append(StringsKt.trim(text3));
        stringBuilder.append(' ');
        // The toast text is the name, a space, the mobile and a trailing space.
        SettingsActivity.showToast(settingsActivity2, stringBuilder.toString());
        // The dialog closes before the token arrives; a failure to get it is told in a toast.
        this.activity.getAlert().dismiss();
        SettingsActivity settingsActivity3 = this.activity;
        EditText editText2 = this.nameField;
        Editable text4 = editText2.getText();
        String name = String.valueOf(StringsKt.trim(text4));
        editText2 = this.mobileField;
        Editable text5 = editText2.getText();
        String mobile = String.valueOf(StringsKt.trim(text5));
        String relation = (String) this.relationHolder.element;
        // tokenPrefs must be set before the success callback runs, because that callback reads the
        // stored token from it.
        FirebaseService.tokenPrefs = settingsActivity3.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance(FirebaseApp.getInstance());
        Task<InstanceIdResult> task = instance.getInstanceId();
        // Name, mobile and relation are captured now, so later edits to the fields do not affect
        // the save.
        TokenSuccessListener listener = new TokenSuccessListener<>(settingsActivity3, name, mobile, relation);
        Task taskImpl = task;
        // A failed token task never saves the contact.
        taskImpl.addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
        taskImpl.addOnFailureListener(TaskExecutors.MAIN_THREAD, e -> SettingsActivity.showToast(settingsActivity3, "data not saved"));
    }
}
