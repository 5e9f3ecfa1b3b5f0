package app.torch.core.util

import android.content.Context
import android.content.pm.PackageManager
import pub.devrel.easypermissions.EasyPermissions

object AppUtils {
    // True when the device has a camera flash to use as a torch.
    @JvmStatic
    fun isFlashAvailable(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean = EasyPermissions.hasPermissions(context, *perms)

    @JvmStatic
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, vararg receivers: Any) =
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, *receivers)

    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
