package app.torch.core.util

import android.content.Context
import android.content.pm.PackageManager

object AppUtils {
    // True when the device has a camera flash to use as a torch.
    @JvmStatic
    fun isFlashAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
}
