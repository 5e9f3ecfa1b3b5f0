/*
 * Adapts a Kotlin no-argument function to a Runnable, so it can be passed to Android APIs that
 * take one; a null callback makes run do nothing.
 */
package app.torch.listeners;

import kotlin.jvm.functions.Function0;

public final class CallbackRunnable implements Runnable {
    public final Function0<?> callback;

    public CallbackRunnable(Function0<?> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        Function0<?> callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
    }
}
