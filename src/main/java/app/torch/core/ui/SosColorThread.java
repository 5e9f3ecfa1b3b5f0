package app.torch.core.ui;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draletra.torchapp.R;
import com.draletra.torchapp.activities.SosActivity;

/**
 * Steps the SOS screen's background through the colours every blinkDelay ms until the activity is
 * finishing. activity.count holds the index of the colour shown.
 */
public final class SosColorThread extends Thread {
    public final SosActivity activity;
    public final int[] colors;

    public SosColorThread(SosActivity activity, int[] colors) {
        this.activity = activity;
        this.colors = colors;
    }

    @Override
    public void run() {
        try {
            while (!activity.isFinishing()) {
                // Needs a non-empty colors array and count below its length on entry; the modulo
                // below then keeps it in range, e.g. three colours cycle 0, 1, 2, 0.
                final int color = colors[activity.count];
                // This loop runs off the main thread, so the view change is posted to the UI
                // thread.
                activity.runOnUiThread(() ->
                        ((ConstraintLayout) activity.findCachedView(R.id.rootLayoutSOS)).setBackgroundColor(color));
                activity.count = (activity.count + 1) % colors.length;
                sleep(activity.blinkDelay);
            }
        } catch (InterruptedException e) {
            // interrupted: stop stepping
        }
    }
}
