package app.ui;

import android.content.SharedPreferences;

import com.draletra.torchapp.activities.SettingsActivity;
import com.draletra.torchapp.fcm.FirebaseService;

import g.a.i0;

import app.torch.core.util.AppUtils;

/**
 * Runs once the Firebase instance result arrives. It stores the token, then saves the emergency
 * contact together with it.
 */
public final class TokenSuccessListener<TResult> implements i.b.a.b.n.f {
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
    public void d(Object obj) {
        i.b.c.y.o_2 result = (i.b.c.y.o_2) obj;
        FirebaseService.setToken(result.a());
        SettingsActivity settingsActivity = this.activity;
        String name = this.contactName;
        String mobile = this.contactMobile;
        String relation = this.relation;
        SharedPreferences sharedPreferences = FirebaseService.preferences;
        // If preferences were never set, valueOf(null) yields the text "null". A missing key falls
        // back to "token".
        String token = String.valueOf(sharedPreferences != null ? sharedPreferences.getString("token", "token") : null);
        AppUtils.launch(AppUtils.createScope(i0.b_3), null, null, new SaveContactTask(settingsActivity, name, relation, mobile, token, null), 3, null);
    }
}
