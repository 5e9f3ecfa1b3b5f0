/*
 * Runs as the end action of a FadeInText animation and invokes that owner's onEnd callback when
 * one was given, returning Unit either way.
 */
package app.torch.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FadeInEndAction extends Lambda<Unit> implements Function0<Unit> {
    public final FadeInText owner;

    @Override
    public Unit invoke() {
        Function0<?> onEnd = owner.onEnd;
        if (onEnd != null) {
            onEnd.invoke();
        }
        return Unit.INSTANCE;
    }

    public FadeInEndAction(FadeInText owner) {
        super(0);
        this.owner = owner;
    }
}
