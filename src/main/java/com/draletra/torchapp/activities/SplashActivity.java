/*
 * Shows the splash layout, opens the private "MyPref" preferences, and after 2000 ms runs
 * SplashDelayTask with this activity on the UI thread.
 */
package com.draletra.torchapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.draletra.torchapp.R;

import androidx.appcompat.app.AppCompatActivity;

import app.torch.core.ui.SplashDelayTask;

public final class SplashActivity extends AppCompatActivity {
    public Handler handler;
    public SharedPreferences sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

        SharedPreferences preferences = this.getSharedPreferences("MyPref", MODE_PRIVATE);
        this.sharedPref = preferences;
        preferences.edit();
        this.handler = new Handler();
        // The Handler is bound to the UI thread's looper, so the task runs there once the delay
        // ends.
        this.handler.postDelayed(new SplashDelayTask(this), 2000L);
    }
}
