package app.torch.core.util;

import com.draletra.torchapp.activities.ScreenLightActivity;

/**
 * Made once in ScreenLightActivity.onCreate and not kept; the screen light needs nothing more of it.
 */
public final class ScreenLightHelper {
    /**
     * Final reference to the owning activity, set once by the constructor.
     */
    public final ScreenLightActivity activity;

    public ScreenLightHelper(ScreenLightActivity activity) {
        this.activity = activity;
    }
}
