package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;
import com.draletra.torchapp.activities.SettingsActivity;
import com.draletra.torchapp.fcm.FirebaseService;

import i.b.a.b.n.d0;

import kotlin.jvm.internal.Ref;

/**
 * Save button of the contact dialog. It validates the input, closes the dialog, then requests the
 * token before saving.
 */
public final class SettingsSaveClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final EditText nameField;
    public final EditText mobileField;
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
        // An empty name is reported first; the mobile is only checked once a name is present.
        if (text.length() == 0 || mobileText.length() == 0) {
            SettingsActivity settingsActivity;
            editText = this.nameField;
            CharSequence text2 = editText.getText();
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
            // The mobile must be exactly 10 characters after l.p.d.f; no other format is accepted.
            if (l.p.d.f(editText.getText()).length() != 10) {
                SettingsActivity.showToast(this.activity, "Please enter a valid number");
                return;
            }
        }
        SettingsActivity settingsActivity2 = this.activity;
        StringBuilder stringBuilder = new StringBuilder();
        editText = this.nameField;
        Editable text3 = editText.getText();
        stringBuilder.append(l.p.d.f(text3));
        stringBuilder.append(' ');
        editText = this.mobileField;
        text3 = editText.getText();
        stringBuilder.append(l.p.d.f(text3));
        stringBuilder.append(' ');
        SettingsActivity.showToast(settingsActivity2, stringBuilder.toString());
        // The dialog closes before the token arrives, so a failure to save gives no feedback in
        // the dialog.
        this.activity.getAlertDialog().dismiss();
        SettingsActivity settingsActivity3 = this.activity;
        EditText editText2 = this.nameField;
        Editable text4 = editText2.getText();
        String name = String.valueOf(l.p.d.f(text4));
        editText2 = this.mobileField;
        Editable text5 = editText2.getText();
        String mobile = String.valueOf(l.p.d.f(text5));
        String relation = (String) this.relationHolder.element;
        // Preferences are set here because TokenSuccessListener reads the token back from them.
        FirebaseService.preferences = settingsActivity3.getSharedPreferences("sharedPref", 0);
        FirebaseInstanceId instance = FirebaseInstanceId.getInstance(i.b.c.d.c());
        i.b.a.b.n.i_2<i.b.c.y.o_2> task = instance.f();
        TokenSuccessListener listener = new TokenSuccessListener<>(settingsActivity3, name, mobile, relation);
        d0 taskImpl = (d0) task;
        // Only a success listener is attached; a failed token task never saves the contact.
        taskImpl.d(i.b.a.b.n.k_2.a, listener);
    }
}
