/*
 * Shows a full-screen colored light and drives the system screen brightness while the screen is
 * open. onCreate loads three parallel color palettes, paints the background and the toggle shadows
 * with the entry at colorIndex, records the user's brightness and brightness mode, and hands this
 * activity to the listeners. onResume checks the write-settings grant on every resume, then either
 * shows the light controls at full brightness or only the request card. onBackPressed writes the
 * recorded values back. All methods share view lookups through findCachedView.
 */
package com.draletra.torchapp.activities;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.NoopClickListener;
import app.ui.ScreenLightClickListener;
import app.ui.ScreenLightSeekListener;
import app.ui.ScreenLightToggleListener;
import app.torch.core.util.ScreenLightHelper;

import java.util.HashMap;

import soup.neumorphism.NeumorphCardView;
import soup.neumorphism.NeumorphFloatingActionButton;

public final class ScreenLightActivity extends AppCompatActivity {
    public boolean autoAdjust;
    /**
     * Index into all three palettes at once. It starts at 0, so onCreate paints the first entry of
     * each, and it must stay below the length of the shortest array.
     */
    public int colorIndex;
    /**
     * The three palettes are null until onCreate fills them from resources; entries at the same
     * index belong together.
     */
    public int[] colorsDark;
    public int[] colorsLight;
    public int[] colorsPrimary;
    /**
     * These hold the user's settings from before this screen changed them; they are kept in the
     * saved state so a recreated activity does not mistake its own 255 for the user's value.
     */
    public int originalBrightness;
    public int originalBrightnessMode;
    /**
     * Raw map keyed by the boxed view id, created on first lookup.
     */
    public HashMap viewCache;
    /**
     * Top of the 0..255 range of the system brightness setting.
     */
    public final int maxBrightness = 255;
    public final int blinkDelay = 300;
    public int savedState;
    public static final int WRITE_SETTINGS_REQUEST = 0;

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing view is stored as null, so a later call looks it up again instead of staying
        // stuck.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * These return the arrays themselves, so a caller that changes an entry changes what this
     * activity paints.
     */
    public final int[] getColorsDark() {
        return this.colorsDark;
    }

    public final int[] getColorsLight() {
        return this.colorsLight;
    }

    public final int[] getColorsPrimary() {
        return this.colorsPrimary;
    }

    @Override
    public void onBackPressed() {
        if (this.canWriteSettings(this)) {
            // Restores the brightness and mode read in onCreate, undoing the full manual
            // brightness set in onResume; without the grant nothing is written.
            this.setScreenBrightness(this, this.originalBrightness);
            Settings.System.putInt(this.getContentResolver(), "screen_brightness_mode", this.originalBrightnessMode);
        }

        // The settings are restored first, so they are already written when the activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_screen_light);
        int[] colors = this.getResources().getIntArray(R.array.colors_primary);
        this.colorsPrimary = colors;
        colors = this.getResources().getIntArray(R.array.colors_light);
        this.colorsLight = colors;
        colors = this.getResources().getIntArray(R.array.colors_dark);
        this.colorsDark = colors;
        ConstraintLayout root = (ConstraintLayout)this.findCachedView(R.id.clRoot);
        // With colorIndex 0, the background takes colorsPrimary[0] and the toggle shadows take
        // colorsLight[0] and colorsDark[0].
        root.setBackgroundColor(this.colorsPrimary[this.colorIndex]);
        NeumorphFloatingActionButton colorToggle = (NeumorphFloatingActionButton)this.findCachedView(R.id.ivMultiColorToggle);
        colorToggle.setShadowColorLight(this.colorsLight[this.colorIndex]);
        colorToggle = (NeumorphFloatingActionButton)this.findCachedView(R.id.ivMultiColorToggle);
        colorToggle.setShadowColorDark(this.colorsDark[this.colorIndex]);

        int brightness;
        try {
            // Read before onResume raises brightness to 255, so this keeps the user's own level
            // (a recreated screen takes it from its saved state); 127 is about half of the 0..255
            // range when the setting is missing.
            brightness = Settings.System.getInt(this.getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            brightness = 127;
        }

        // A saved Bundle wins over the live setting, because by then onResume has already raised
        // the setting to 255.
        this.originalBrightness = savedInstanceState != null ? savedInstanceState.getInt("originalBrightness") : brightness;
        // When the mode setting is missing, it is treated as manual.
        this.originalBrightnessMode = savedInstanceState != null ? savedInstanceState.getInt("originalBrightnessMode")
                : Settings.System.getInt(this.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        new ScreenLightHelper(this);
        ((AppCompatSeekBar)this.findCachedView(R.id.sbBrightness)).setOnSeekBarChangeListener(new ScreenLightSeekListener(this));
        ((NeumorphCardView)this.findCachedView(R.id.neumorphPaintCardView)).setOnClickListener(new ScreenLightClickListener(0, this));
        ((Button)this.findCachedView(R.id.btnColorPicker)).setOnClickListener(NoopClickListener.INSTANCE);
        ((NeumorphCardView)this.findCachedView(R.id.btnModifySystemSetting)).setOnClickListener(new ScreenLightClickListener(1, this));
        ((NeumorphCardView)this.findCachedView(R.id.neumorphBlinkCardView)).setOnClickListener(new ScreenLightClickListener(2, this));
        NeumorphFloatingActionButton toggleButton = (NeumorphFloatingActionButton)this.findCachedView(R.id.ivMultiColorToggle);
        toggleButton.setOnClickListener(new ScreenLightToggleListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("originalBrightness", this.originalBrightness);
        outState.putInt("originalBrightnessMode", this.originalBrightnessMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a running blink thread exit on its next check.
        this.autoAdjust = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so a grant given in the system screen takes effect as soon as
        // the user comes back.
        if (this.canWriteSettings(this)) {
            // With the grant, the light controls show and the request card is hidden.
            this.setCardsVisibility(View.VISIBLE);
            NeumorphCardView settingsCard = (NeumorphCardView)this.findCachedView(R.id.btnModifySystemSetting);
            settingsCard.setVisibility(View.INVISIBLE);
            TextView valueText = (TextView)this.findCachedView(R.id.tvScreenLightValue);
            valueText.setText(String.valueOf(this.maxBrightness));
            AppCompatSeekBar seekBar = (AppCompatSeekBar)this.findCachedView(R.id.sbBrightness);
            seekBar.setVisibility(View.VISIBLE);
            // The animated setProgress(int, boolean) exists only from API 24; older versions jump
            // without animation.
            if (Build.VERSION.SDK_INT >= 24) {
                ((AppCompatSeekBar)this.findCachedView(R.id.sbBrightness)).setProgress(this.maxBrightness, true);
            } else {
                seekBar = (AppCompatSeekBar)this.findCachedView(R.id.sbBrightness);
                seekBar.setProgress(this.maxBrightness);
            }

            // The slider and the label already show 255 before the setting is written, so the UI
            // and the system agree.
            this.setScreenBrightness(this, this.maxBrightness);
        } else {
            this.setCardsVisibility(View.INVISIBLE);
            NeumorphCardView settingsCard = (NeumorphCardView)this.findCachedView(R.id.btnModifySystemSetting);
            settingsCard.setVisibility(View.VISIBLE);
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

    public final void setScreenBrightness(Context context, int value) {
        try {
            // In automatic mode the system would override the written level, so the mode is
            // switched to manual first. getInt without a default throws when the setting is
            // missing, and the catch below handles that.
            if (Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode") == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }

            Settings.System.putInt(context.getContentResolver(), "screen_brightness", value);
        } catch (Exception e) {
            // Failures are only logged, so callers never see an exception and the brightness may
            // simply stay unchanged.
            Log.e("setupLight", "Exception " + e);
        }

    }

    /**
     * Shows or hides the five light controls as a group; the settings-request card and the seek
     * bar are switched separately in onResume.
     */
    public final void setCardsVisibility(int visibility) {
        NeumorphCardView card = (NeumorphCardView)this.findCachedView(R.id.neumorphBlinkCardView);
        card.setVisibility(visibility);
        card = (NeumorphCardView)this.findCachedView(R.id.neumorphPaintCardView);
        card.setVisibility(visibility);
        ImageButton colorToggle = (NeumorphFloatingActionButton)this.findCachedView(R.id.ivMultiColorToggle);
        colorToggle.setVisibility(visibility);
        FrameLayout seekbarFrame = (FrameLayout)this.findCachedView(R.id.seekbarFrameLayout);
        seekbarFrame.setVisibility(visibility);
        ImageView brightnessIcon = (ImageView)this.findCachedView(R.id.ivBrightness);
        brightnessIcon.setVisibility(visibility);
    }
}
