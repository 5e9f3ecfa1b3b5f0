/*
 * On each widget update, binds a tap on the torch button of every given widget instance to a
 * broadcast to `FlashlightWidgetReceiver`. The broadcast carries the action "COM_FLASHLIGHT" and
 * the widget ids.
 */
package com.draletra.torchapp.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.draletra.torchapp.R;

import kotlin.jvm.internal.Intrinsics;

public final class FlashlightWidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each null argument fails Kotlin's non-null parameter check, which throws before any
        // widget is touched.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        if (appWidgetManager == null) {
            Intrinsics.checkNotNullParameter(appWidgetManager, "appWidgetManager");
            throw null;
        }
        if (appWidgetIds == null) {
            Intrinsics.checkNotNullParameter(appWidgetIds, "appWidgetIds");
            throw null;
        }
        // An explicit component, so only `FlashlightWidgetReceiver` gets the tap; the receiver
        // later reuses this intent as its own tap broadcast.
        Intent intent = new Intent(context, FlashlightWidgetReceiver.class);
        intent.setAction("COM_FLASHLIGHT");
        intent.putExtra("appWidgetIds", appWidgetIds);
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, 0);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.torch_widget_layout);
        remoteViews.setOnClickPendingIntent(R.id.ivTorchButton, broadcast);
        // The id array overload applies the same views to every listed instance in one call.
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }
}
