/*
 * Toggles the camera flash each time the widget broadcast arrives, and swaps the widget button's
 * image to match. The on/off state lives only in the static `isTorchOn`, shared by all widget
 * instances. The widget is redrawn before the flash is switched, and the flag is updated after it.
 */
package com.draletra.torchapp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.draletra.torchapp.R;

import app.flashlight.FlashController;
import app.torch.core.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

public final class FlashlightWidgetReceiver extends BroadcastReceiver
{
    /**
     * Java's default is false, so the first tap in a new process turns the torch on whatever the
     * hardware's state.
     */
    public static boolean isTorchOn;

    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (intent == null) {
            Intrinsics.checkNotNullParameter(intent, "intent");
            throw null;
        }
        // Without a flash unit a tap changes nothing.
        if (!AppUtils.isFlashAvailable(context)) {
            return;
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.torch_widget_layout);
        // The image shows the state after the toggle. If `isTorchOn` is true, the off icon is set
        // and the torch is then turned off.
        remoteViews.setImageViewResource(R.id.ivTorchButton, isTorchOn ? R.drawable.ic_torch_off : R.drawable.ic_torch_on);
        // These views replace the widget's whole views, so they carry the tap's broadcast again.
        remoteViews.setOnClickPendingIntent(R.id.ivTorchButton, PendingIntent.getBroadcast(context, 0, intent, 0));
        // Targets every instance of `FlashlightWidgetProvider`, not just the ids carried by the
        // intent.
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, FlashlightWidgetProvider.class), remoteViews);
        // `isTorchOn` changes only after the `FlashController` call returns, so a throw leaves the
        // flag as it was.
        if (isTorchOn) {
            new FlashController(context).turnOff();
            isTorchOn = false;
            return;
        }
        new FlashController(context).turnOn();
        isTorchOn = true;
    }
}
