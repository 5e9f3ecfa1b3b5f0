/*
 * Sets a view to a given visibility constant, such as View.GONE, when run, then invokes an
 * optional Kotlin callback, so a visibility change and its follow-up can be posted together as one
 * Runnable.
 */
package app.torch.listeners;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ViewVisibilityRunnable implements Runnable {
    public final View view;
    public final int visibility;
    public final Function0<?> callback;

    public ViewVisibilityRunnable(View view, int visibility, Function0<?> callback) {
        this.view = view;
        this.visibility = visibility;
        this.callback = callback;
    }

    @Override
    public final void run() {
        view.setVisibility(visibility);
        Function0<?> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
