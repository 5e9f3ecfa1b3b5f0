/*
 * Sets a text view's text and color and fades it in over a given duration, then invokes an
 * optional onEnd callback. The end action is a FadeInEndAction wrapped in a CallbackRunnable,
 * because withEndAction takes a Runnable.
 */
package app.torch.listeners;

import android.view.View;
import android.widget.TextView;

import com.draletra.torchapp.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FadeInText extends Lambda<Unit> implements Function0<Unit> {
    public final MainActivity activity;
    public final TextView view;
    public final String text;
    public final int textColor;
    public final long duration;
    public final Function0<?> onEnd;

    @Override
    public Unit invoke() {
        this.view.setText(text);
        this.view.setTextColor(textColor);
        View view = this.view;
        long duration = this.duration;
        FadeInEndAction endAction = new FadeInEndAction(this);
        // Fade the view in from fully transparent, then run the end action
        view.setAlpha(0.0F);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0F).setDuration(duration).withEndAction(new CallbackRunnable(endAction));
        return Unit.INSTANCE;
    }

    public FadeInText(MainActivity activity, TextView view, String text, int textColor, long duration, Function0<?> onEnd) {
        super(0);
        this.activity = activity;
        this.view = view;
        this.text = text;
        this.textColor = textColor;
        this.duration = duration;
        this.onEnd = onEnd;
    }
}
