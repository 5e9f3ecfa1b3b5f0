/*
 * Stores the Firebase Messaging token in the static `tokenPrefs` under the key "token", either
 * through `saveToken` or when the service receives a new token in `onNewToken`. Both paths use the
 * same non-blocking write. Incoming messages are received and ignored.
 */
package com.draletra.torchapp.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseService extends FirebaseMessagingService
{
    /**
     * Nothing in this class assigns it. While it is null, `saveToken` and `onNewToken` skip the
     * write and the token is lost.
     */
    public static SharedPreferences tokenPrefs;

    public static final void saveToken(String token) {
        SharedPreferences sharedPreferences = tokenPrefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                SharedPreferences.Editor putString = edit.putString("token", token);
                if (putString != null) {
                    // `apply()` returns before the value reaches disk, so a caller cannot tell
                    // whether the write failed.
                    putString.apply();
                }
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onNewToken(String newToken) {
        SharedPreferences.Editor putString;
        // A null token fails Kotlin's non-null parameter check, which throws before `tokenPrefs`
        // is touched.
        if (newToken == null) {
            Intrinsics.checkNotNullParameter(newToken, "newToken");
            throw null;
        }
        SharedPreferences sharedPreferences = tokenPrefs;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null && (putString = edit.putString("token", newToken)) != null) {
                putString.apply();
            }
        }
        Log.d("Alexkkkkk", "onNewToken:::  token refreshed");
    }
}
