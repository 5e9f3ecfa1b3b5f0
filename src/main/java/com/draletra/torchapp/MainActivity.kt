/*
 * Runs a flashlight screen. onCreate wires listener objects to cached views, registers a
 * CameraManager torch callback and then asks for the permissions in Constants.PERMISSIONS. A
 * battery receiver maps each level broadcast to one of ten battery icons, and it is registered in
 * onResume and unregistered in onPause. startBlink drives the flash from a Timer whose ticks
 * toggle it on the UI thread, and blinkTimer holds that Timer so it can be stopped again. The
 * companion's static helpers take the activity as an argument and share its view cache, and they
 * also update the LED button tag, the status text and the icons.
 */
package com.draletra.torchapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.camera2.CameraManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.flashlight.FlashController
import app.torch.core.util.AppUtils
import app.torch.listeners.BatteryLevelClickListener
import app.torch.listeners.BlinkCounterListener
import app.torch.listeners.FadeInText
import app.torch.listeners.MainClickListener
import app.torch.listeners.ScreenLightButtonListener
import app.torch.listeners.SosButtonListener
import app.torch.listeners.TorchModeCallback
import app.torch.listeners.ViewVisibilityRunnable
import com.draletra.torchapp.utils.Constants

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

import soup.neumorphism.NeumorphCardView
import soup.neumorphism.NeumorphFloatingActionButton

/**
 * Silences deprecation warnings for calls such as the no-argument Handler constructor and
 * Resources.getColor used below.
 */
@Suppress("DEPRECATION")
class MainActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Maps view ids to views and is created lazily by findCachedView. A failed lookup stores null,
     * and null is treated as missing, so that id is searched again on its next use.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Holds the Timer of the blink run that is current or most recent. startBlink cancels it
     * before starting another one, and cancelBlinkTimer cancels it without clearing the field.
     */
    var blinkTimer: Timer? = null
    lateinit var cm: CameraManager
    lateinit var torchCallback: CameraManager.TorchCallback
    @JvmField var batteryLevel: Int = 0
    /**
     * The no-argument constructor binds to the looper of the constructing thread, which is the
     * main thread for an activity.
     */
    @JvmField val handler = Handler()

    /**
     * setContentView must come first, because findCachedView would otherwise return and cache null
     * for every id and the casts below would fail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val ivLedOnOff = findCachedView(R.id.ivLedOnOff) as NeumorphFloatingActionButton
        // The tag "off" or "on" records the LED state for the click listeners. startBlink sets it
        // to "on" while it blinks and turnOffLed sets it to "off".
        ivLedOnOff.tag = "off"
        (findCachedView(R.id.neumorphTextCardView) as NeumorphCardView)
            .setOnClickListener(MainClickListener(0, this))
        (findCachedView(R.id.ivLedOnOff) as NeumorphFloatingActionButton)
            .setOnClickListener(MainClickListener(1, this))
        (findCachedView(R.id.neumorphSOSCardView) as NeumorphCardView)
            .setOnClickListener(SosButtonListener(this))
        (findCachedView(R.id.neumorphSettingsCardView) as NeumorphCardView)
            .setOnClickListener(MainClickListener(2, this))
        (findCachedView(R.id.neumorphDeviceCardView) as NeumorphCardView)
            .setOnClickListener(ScreenLightButtonListener(this))
        (findCachedView(R.id.neumorphBlinkCardView) as NeumorphCardView)
            .setOnClickListener(BlinkCounterListener(this))
        (findCachedView(R.id.neumorphBatteryCardView) as NeumorphCardView)
            .setOnClickListener(BatteryLevelClickListener(this))
        torchCallback = TorchModeCallback(this)
        cm = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // A null handler delivers torch callbacks on the calling thread's looper, which here is
        // the main thread. onDestroy unregisters this same instance.
        cm.registerTorchCallback(torchCallback, null)
        // Runs last, so all listeners are in place before a permission dialog can appear.
        permissionTask()
    }

    // Invoked again by the permission library once request code 100 is granted
    @AfterPermissionGranted(100)
    private fun permissionTask() {
        val permissions = Constants.PERMISSIONS
        // With every permission already held, battery updates start at once.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        } else {
            val rationale: String? = getString(R.string.all_permissions)
            val helper = PermissionHelper.newInstance(this)
            val message = rationale ?: helper.context.getString(R.string.rationale_ask)
            val positiveButton = helper.context.getString(android.R.string.ok)
            val negativeButton = helper.context.getString(android.R.string.cancel)
            if (!EasyPermissions.hasPermissions(helper.context, *permissions)) {
                // If any permission needs an explanation, a rationale dialog asks first. Otherwise
                // the system request goes out directly, and either way the result returns with
                // request code 100.
                if (permissions.any { helper.shouldShowRequestPermissionRationale(it) }) {
                    helper.showRequestPermissionRationale(message, positiveButton, negativeButton, -1, 100, *permissions)
                } else {
                    helper.directRequestPermissions(100, *permissions)
                }
            } else {
                // Everything is already granted, so report the request as successful
                EasyPermissions.onRequestPermissionsResult(100, permissions.clone(), IntArray(permissions.size), helper.host)
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops CameraManager from calling back into a destroyed activity. The blink
        // timer is cancelled so its ticks stop toggling the flash.
        cm.unregisterTorchCallback(torchCallback)
        cancelBlinkTimer(this)
    }

    override fun onPause() {
        super.onPause()
        // Together with onResume, this keeps battery updates limited to the time the activity is
        // in the foreground.
        this.unregisterReceiver(batteryReceiver);
    }

    override fun onResume() {
        super.onResume()
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // to onReceive right away.
        this.registerReceiver(batteryReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        val helper = PermissionHelper.newInstance(this)
        if (perms.any { !helper.shouldShowRequestPermissionRationale(it) }) {
            val rationale = getString(R.string.rationale_ask_again)
            val title = getString(R.string.title_settings_dialog)
            val positiveButton = getString(android.R.string.ok)
            val negativeButton = getString(android.R.string.cancel)
            // 16061 is the request code the settings screen result comes back with.
            val settingsDialog = AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title)
                .setPositiveButton(positiveButton).setNegativeButton(negativeButton).setRequestCode(16061).build()
            // Shows the settings dialog by starting the library's holder activity with the built
            // dialog as an extra.
            val intent = Intent(this, AppSettingsDialogHolderActivity::class.java)
            intent.putExtra("extra_app_settings", settingsDialog)
            // The result comes back to this activity, which started the request.
            startActivityForResult(intent, 16061)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed on to EasyPermissions, so it can call onPermissionsGranted or
        // onPermissionsDenied on this activity and rerun the method marked with request code 100.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Starts or stops blinking. "0" stops it, and any other string is parsed by toLong, so a
     * non-number throws NumberFormatException. For example, "5" gives a period of 500 ms: the
     * flash turns on at 0 ms, off at 500 ms and on again at 1000 ms. Without a flash unit nothing
     * changes, not even the tag.
     */
    fun startBlink(count: String) {
        if (AppUtils.isFlashAvailable(this)) {
            val ivLedOnOff = findCachedView(R.id.ivLedOnOff) as NeumorphFloatingActionButton
            ivLedOnOff.tag = if (count != "0") "on" else "off"
            // Stopping the previous timer and forcing the flash off means at most one timer
            // toggles it, and each run starts from a known off state.
            blinkTimer?.run {
                cancel()
                purge()
            }
            FlashController(this).turnOff()

            if (count != "0") {
                // The flash starts off; every tick toggles it
                var flashOff = true
                val delay = 100L
                val period = delay * count.toLong()
                // The timer thread is not a daemon thread. It keeps running until cancelled, at
                // the latest in onDestroy.
                val timer = Timer("timer", false)
                // A zero delay makes the first tick fire at once. Fixed-rate scheduling keeps
                // ticks aligned to the start time even if one runs late.
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        // Ticks arrive on the timer thread, but flashOff and the flash are only
                        // touched on the UI thread, so the flag needs no locking.
                        runOnUiThread {
                            when {
                                flashOff -> {
                                    flashOff = false
                                    FlashController(this@MainActivity).turnOn()
                                }
                                else -> {
                                    flashOff = true
                                    FlashController(this@MainActivity).turnOff()
                                }
                            }
                        }
                    }
                }, 0, period)
                // Stored so the next startBlink, cancelBlinkTimer or onDestroy can stop this run.
                blinkTimer = timer
            }
        }
    }

    val batteryReceiver = object : BroadcastReceiver() {
        // EXTRA_LEVEL is matched against ten ranges, so for example 45 selects ic_battery_five. A
        // value outside 0..100 matches no branch and leaves the icon unchanged.
        override fun onReceive(context: Context?, intent: Intent) {
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            when (batteryLevel) {
                in 0..10 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_one))
                in 11..20 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_two))
                in 21..30 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_three))
                in 31..40 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_four))
                in 41..50 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_five))
                in 51..60 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_six))
                in 61..70 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_seven))
                in 71..80 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_eight))
                in 81..90 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_nine))
                in 91..100 ->
                    (findCachedView(R.id.ivBattery) as ImageView)
                        .setImageDrawable(getDrawable(R.drawable.ic_battery_ten))
            }
        }
    }

    /**
     * Returns the cached view, looking it up and storing it on the first request for an id. It
     * must run after setContentView.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap();
        }
        var cacheItem = viewCache!![id]
        if (cacheItem == null) {
            cacheItem = findViewById(id)
            viewCache!![id] = cacheItem
        }
        return cacheItem
    }

    /**
     * Fades the view out over 200 ms, then after 200 ms swaps the drawable and fades it back in.
     * The new Handler binds to the caller's looper, so this must be called from a looper thread.
     */
    fun swapImageWithFade(imageView: ImageView, drawable: Int) {
        imageView.animate().alpha(0.0f).duration = 200
        Handler().postDelayed({
            imageView.animate().alpha(1.0f).duration = 200
            imageView.setImageDrawable(getDrawable(drawable))
        }, 200)
    }

    companion object {
        /**
         * A static field, so the count is shared by every MainActivity instance and outlives any
         * one of them.
         */
        @JvmField var blinkCount: Int = 0

        /**
         * startBlink("0") cancels any running timer, turns the flash off and sets the LED tag to
         * "off". The counter text is then shown as 0.
         */
        @JvmStatic fun resetBlinkCount(mainActivity: MainActivity) {
            blinkCount = 0
            mainActivity.startBlink("0")
            val tvBlinkCount = (mainActivity.findCachedView(R.id.tvBlinkCount) as TextView)
            tvBlinkCount.text = "$blinkCount"
        }

        /**
         * Sets the tag first, so the click listeners see "off" even when there is no flash to turn
         * off.
         */
        @JvmStatic fun turnOffLed(mainActivity: MainActivity) {
            (mainActivity.findCachedView(R.id.ivLedOnOff) as NeumorphFloatingActionButton).tag = "off"
            (mainActivity.findCachedView(R.id.ivLedOnOff) as NeumorphFloatingActionButton)
                .setImageResource(R.drawable.ic_power_off);
            // Without a flash unit there is nothing to turn off (and no camera id to use).
            if (AppUtils.isFlashAvailable(mainActivity)) FlashController(mainActivity).turnOff()
        }

        /**
         * true shows "POWER ON" in pink with the power-on icon, and false shows "POWER OFF" in the
         * normal text color with the power-off icon. Both the text and the icon change through
         * fades.
         */
        @JvmStatic fun updateFlashLightStatus(mainActivity: MainActivity, flashStatus: Boolean) {
            if (flashStatus) {
                val tvFlashLightStatus = (mainActivity.findCachedView(R.id.tvFlashLightStatus) as TextView)
                showStatusText(mainContext = mainActivity, tvFlashLightStatus, "POWER ON", 200, mainActivity.resources.getColor(R.color.pink))
                val ivFlashLightStatus = (mainActivity.findCachedView(R.id.ivFlashLightStatus) as ImageView)
                mainActivity.swapImageWithFade(ivFlashLightStatus, R.drawable.ic_power_on)
            } else {
                val ivFlashLightStatus = (mainActivity.findCachedView(R.id.ivFlashLightStatus) as ImageView)
                mainActivity.swapImageWithFade(ivFlashLightStatus, R.drawable.ic_power_off)
                val tvFlashLightStatus = (mainActivity.findCachedView(R.id.tvFlashLightStatus) as TextView)
                showStatusText(mainContext = mainActivity, tvFlashLightStatus, "POWER OFF", 200, mainActivity.resources.getColor(R.color.text_view_color))
            }
        }

        @JvmStatic fun cancelBlinkTimer(mainActivity: MainActivity) {
            // cancel stops further scheduling and purge removes cancelled tasks from the queue. A
            // tick that was already posted through runOnUiThread can still toggle the flash once.
            mainActivity.blinkTimer?.let {
                it.cancel()
                it.purge()
            }
        }

        /**
         * startDelay is used as the fade-out duration, not as a delay.
         */
        fun showStatusText(mainContext: MainActivity, v: TextView, st: String, startDelay: Long = 200, color: Int, endAction: (() -> Unit)? = null) {
            // Fade the text out, then let the updater apply the new text and color
            val textUpdate = FadeInText(mainContext, v, st, color, startDelay, endAction)
            // withEndAction runs only when the fade ends normally. If this animation is cancelled,
            // the new text and color are never applied.
            v.animate()
                .alpha(0f)
                .setDuration(startDelay)
                .withEndAction(ViewVisibilityRunnable(v, View.INVISIBLE, textUpdate))
        }
    }
}
