/*
 * Success callback for the Firebase Instance ID request made by SettingsSaveClickListener. It
 * passes the token to FirebaseService.saveToken, reads the token back from
 * FirebaseService.tokenPrefs, and launches a SaveContactTask on a new IO coroutine scope with the
 * activity, name, relation, mobile and that token.
 */
package app.ui;

import android.content.SharedPreferences;

import com.draletra.torchapp.activities.SettingsActivity;
import com.draletra.torchapp.fcm.FirebaseService;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.InstanceIdResult;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TokenSuccessListener<TResult> implements OnSuccessListener {
    public final SettingsActivity activity;
    public final String contactMobile;
    public final String contactName;
    public final String relation;

    public TokenSuccessListener(SettingsActivity settingsActivity, String name, String mobile, String relation) {
        this.activity = settingsActivity;
        this.contactName = name;
        this.contactMobile = mobile;
        this.relation = relation;
    }

    @Override
    public void onSuccess(Object obj) {
        InstanceIdResult result = (InstanceIdResult) obj;
        FirebaseService.saveToken(result.getToken());
        SettingsActivity settingsActivity = this.activity;
        String name = this.contactName;
        String mobile = this.contactMobile;
        String relation = this.relation;
        SharedPreferences sharedPreferences = FirebaseService.tokenPrefs;
        // If tokenPrefs is unset, String.valueOf turns the null into "null". If the key is
        // missing, the default "token" is used instead.
        String token = String.valueOf(sharedPreferences != null ? sharedPreferences.getString("token", "token") : null);
        // The task takes name, relation, mobile, token in that order, which differs from this
        // constructor's order. The scope is new for each save and is not tied to the activity.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveContactTask(settingsActivity, name, relation, mobile, token));
    }
}
