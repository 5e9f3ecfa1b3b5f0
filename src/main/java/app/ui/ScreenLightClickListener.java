/*
 * Handles clicks on the screen-light cards by branching on a kind fixed at construction. One
 * branch fills a colour popup whose four swatches each get a popup listener carrying their index.
 * Another asks the system's write-settings screen for this package. The last flips
 * activity.autoAdjust, starting a blink thread when it turns on. The host is cast on every click,
 * so any other host class fails with ClassCastException.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.ScreenLightActivity;

import soup.neumorphism.NeumorphCardView;

/**
 * One listener class for the screen light's cards; host must be a ScreenLightActivity. Kind 0
 * opens the colour popup, kind 1 the write-settings screen, kind 2 starts or stops blinking.
 */
public final class ScreenLightClickListener implements View.OnClickListener {
    public final int kind;
    public final Object host;

    @Override
    public final void onClick(View view) {
        ScreenLightActivity activity = (ScreenLightActivity) host;
        switch (kind) {
            case 0: {
                // Inflated with no parent because the PopupWindow holds the view, not a layout.
                View content = LayoutInflater.from(activity).inflate(R.layout.popup_colors, null);
                // The final true makes the popup focusable, so it takes key focus while shown.
                PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                int[] swatches = {R.id.color0, R.id.color1, R.id.color2, R.id.color3};
                // Swatch i shows colour i of getColorsPrimary and its listener carries i, so a tap
                // on color2 passes index 2. The colour array therefore needs at least four
                // entries.
                for (int i = 0; i < swatches.length; i++) {
                    View swatch = content.findViewById(swatches[i]);
                    swatch.setBackgroundColor(activity.getColorsPrimary()[i]);
                    swatch.setOnClickListener(new ScreenLightPopupClickListener(activity, popupWindow, i));
                }
                popupWindow.setOnDismissListener(NoopDismissListener.INSTANCE);
                popupWindow.showAsDropDown(view);
                return;
            }
            case 1: {
                try {
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    // The package: URI points the settings screen at this app; the result comes
                    // back under WRITE_SETTINGS_REQUEST.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityForResult(intent, ScreenLightActivity.WRITE_SETTINGS_REQUEST);
                } catch (Exception e) {
                    // Any failure to start it, such as no activity handling the action, is only
                    // logged and the click ends there.
                    Log.e("requestCanWriteSettings", "requestCanWriteSettings " + e);
                }
                return;
            }
            case 2: {
                NeumorphCardView blinkCard = (NeumorphCardView) activity.findCachedView(R.id.neumorphBlinkCardView);
                // Shape 1 shows the card pressed while the colours blink.
                if (!activity.autoAdjust) {
                    activity.autoAdjust = true;
                    blinkCard.setShapeType(1);
                    // No reference to the thread is kept; the off branch only clears autoAdjust
                    // and restores shape 0.
                    new ScreenLightBlinkThread(activity, activity.getColorsPrimary()).start();
                } else {
                    activity.autoAdjust = false;
                    blinkCard.setShapeType(0);
                }
                return;
            }
            default:
                throw null;
        }
    }

    public ScreenLightClickListener(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }
}
