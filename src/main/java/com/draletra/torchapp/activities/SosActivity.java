/*
 * Runs an SOS screen that starts SosColorThread with the colorss palette and, when the device has
 * a flash, a fixed-rate timer that runs SosBlinkTimerTask every 300 ms with a shared boolean
 * holder. onResume forces the system brightness to 255 in manual mode when the write-settings
 * grant exists. Otherwise it shows only a frame whose card opens the system grant screen for this
 * package. onDestroy restores the recorded brightness mode, stops the timer and turns the flash
 * off shortly afterwards.
 */
package com.draletra.torchapp.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.SosBlinkTimerTask;
import app.torch.core.ui.SosColorThread;

import app.torch.core.util.AppUtils;
import app.flashlight.FlashController;

import java.util.HashMap;
import java.util.Timer;

import kotlin.jvm.internal.Ref;

import soup.neumorphism.NeumorphCardView;

public final class SosActivity extends AppCompatActivity {
    /**
     * Raw map keyed by the boxed view id, filled lazily by findCachedView.
     */
    public HashMap viewCache;
    /**
     * Stays null when the device has no flash, and onDestroy skips the flash cleanup in that case.
     */
    public Timer blinkTimer;
    public int count;
    public int originalBrightnessMode;
    /**
     * Period in milliseconds between blink ticks.
     */
    public final int blinkDelay = 300;
    public final int maxBrightness = 255;
    /**
     * Request code passed with the grant screen; the grant itself is checked again in onResume
     * when the user returns.
     */
    public static final int WRITE_SETTINGS_REQUEST = 0;

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sos);
        // Read before onResume switches automatic brightness to manual; onDestroy puts it back.
        this.originalBrightnessMode = Settings.System.getInt(this.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        int[] colorsData = this.getResources().getIntArray(R.array.colorss);
        (new SosColorThread(this, colorsData)).start();
        if (AppUtils.isFlashAvailable(this)) {
            FlashController flashController = new FlashController(this);
            // The flash starts from off before the first tick.
            flashController.turnOff();
            // A mutable holder, starting at true, that the timer task receives and can read or
            // change from one run to the next.
            Ref.BooleanRef blinkState = new Ref.BooleanRef();
            blinkState.element = true;
            long blinkInterval = this.blinkDelay;
            // A non-daemon timer runs the task on its own background thread, not on the UI thread.
            Timer t = new Timer("timer", false);
            // The initial delay is 0, so the first tick runs at once, and later ticks follow every
            // 300 ms, about 3.3 per second.
            t.scheduleAtFixedRate(new SosBlinkTimerTask(this, blinkState), 0L, blinkInterval);
            this.blinkTimer = t;
        }
        ((NeumorphCardView)this.findCachedView(R.id.btnModifySystemSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A click does nothing once the grant exists.
                if (!canWriteSettings(SosActivity.this)) {
                    try {
                        StringBuilder uriBuilder = (new StringBuilder()).append("package:");
                        String packageName = SosActivity.this.getPackageName();
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        // The "package:" URI makes the system screen open this app's own entry.
                        intent.setData(Uri.parse(uriBuilder.append(packageName).toString()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SosActivity.this.startActivityForResult(intent, WRITE_SETTINGS_REQUEST);
                    } catch (Exception e) {
                        Log.e("requestCanWriteSettings", "requestCanWriteSettings " + e);
                    }
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without the grant, the mode was never changed, so nothing is written back.
        if (this.canWriteSettings(this)) {
            Settings.System.putInt(this.getContentResolver(), "screen_brightness_mode", this.originalBrightnessMode);
        }
        if (this.blinkTimer != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    (new FlashController(SosActivity.this)).turnOff();
                }
            }, 100L);
            Timer timer = this.blinkTimer;
            if (timer != null) {
                timer.cancel();
            }

            timer = this.blinkTimer;
            if (timer != null) {
                // purge drops the cancelled task from the timer's queue.
                timer.purge();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.canWriteSettings(this)) {
            ConstraintLayout rootLayout = (ConstraintLayout)this.findCachedView(R.id.rootLayoutSOS);
            // Without the grant only the request frame is shown.
            rootLayout.setVisibility(View.VISIBLE);
            FrameLayout settingsFrame = (FrameLayout)this.findCachedView(R.id.frameModifySettings);
            settingsFrame.setVisibility(View.GONE);
            int brightness = this.maxBrightness;

            try {
                // getInt without a default throws when the setting is missing, and the catch
                // handles that. Automatic mode is turned off so the written 255 takes effect.
                if (Settings.System.getInt(this.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    Settings.System.putInt(this.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }

                Settings.System.putInt(this.getContentResolver(), "screen_brightness", brightness);
            } catch (Exception e) {
                Log.e("setupLight", "Exception " + e);
            }
        } else {
            ConstraintLayout rootLayout = (ConstraintLayout)this.findCachedView(R.id.rootLayoutSOS);
            rootLayout.setVisibility(View.GONE);
            FrameLayout settingsFrame = (FrameLayout)this.findCachedView(R.id.frameModifySettings);
            settingsFrame.setVisibility(View.VISIBLE);
        }

    }

    // Writing system settings needs an explicit grant from API 23 on.
    public final boolean canWriteSettings(Context context) {
        boolean result;
        if (Build.VERSION.SDK_INT < 23) {
            result = true;
        } else {
            result = Settings.System.canWrite(context);
        }

        return result;
    }
}
