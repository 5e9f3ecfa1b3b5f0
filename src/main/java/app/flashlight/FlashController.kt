package app.flashlight

import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log

class FlashController(private val context: Context) {
    private var cameraManager: CameraManager? = null
    private var cameraParameters: Camera.Parameters? = null

    fun turnOff() {
        // From API 23 the torch is switched through CameraManager without opening the camera.
        // Older versions set the flash mode on the legacy Camera and start or stop its preview;
        // the camera that turnOn opens is held until turnOff releases it.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // The first id in cameraIdList is always the one used.
                cameraManager!!.setTorchMode(cameraManager!!.cameraIdList[0], false)
            } catch (e: CameraAccessException) {
                e.printStackTrace()
            }
        } else {
            camera = camera ?: Camera.open()
            cameraParameters = camera!!.parameters
            cameraParameters!!.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera!!.parameters = cameraParameters
            camera!!.stopPreview()
            camera!!.release()
            camera = null
        }
    }

    fun turnOn() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                // Only CameraAccessException is caught here; other exceptions propagate to the
                // caller.
                cameraManager!!.setTorchMode(cameraManager!!.cameraIdList[0], true)
            } catch (e: CameraAccessException) {
                Log.e(TAG, e.toString())
            }
        } else {
            camera = camera ?: Camera.open()
            cameraParameters = camera!!.parameters
            cameraParameters!!.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            camera!!.parameters = cameraParameters
            camera!!.startPreview()
        }
    }

    companion object {
        // Callers make a new controller for each call, so the held camera is shared.
        private var camera: Camera? = null
        private val TAG = FlashController::class.java.simpleName
    }
}
