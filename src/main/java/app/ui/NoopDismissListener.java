/*
 * A single shared PopupWindow dismiss listener that ignores every dismissal.
 */
package app.ui;

import android.widget.PopupWindow;

public final class NoopDismissListener implements PopupWindow.OnDismissListener {
    public static final NoopDismissListener INSTANCE = new NoopDismissListener();

    @Override
    public final void onDismiss() {
    }
}
