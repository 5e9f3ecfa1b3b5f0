package com.draletra.torchapp.utils

import android.Manifest

/**
 * PERMISSIONS is one shared array, so writing into it changes it for every later reader.
 */
object Constants {
    // Asked for at start by MainActivity.permissionTask; the torch needs the camera.
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
}
