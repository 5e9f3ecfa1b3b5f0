/*
 * Exercises MainActivity, its flashlight widget and the screens its cards open, using three
 * replacement shadows. One shadow posts torch callbacks on their handler and only on real changes.
 * One lets the legacy camera open only once at a time, and one forwards provider-wide widget
 * updates. setUp seeds a single back camera "0" that has a flash and starts with the torch off,
 * and resets the static state so tests don't leak into each other. Tests click views, idle the
 * looper and count torch changes through a callback registered after start, so blink rates are
 * measured as toggles per elapsed real time.
 */
package com.draletra.torchapp

import android.Manifest.permission.CAMERA
import android.appwidget.AppWidgetManager
import android.content.*
import android.content.pm.PackageManager.*
import android.hardware.Camera
import android.hardware.camera2.*
import android.os.*
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.draletra.torchapp.activities.*
import com.draletra.torchapp.widgets.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.*
import org.robolectric.shadows.*
import org.robolectric.util.ReflectionHelpers
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

// Android's camera service: a torch callback hears the state on registering, then only changes,
// posted to its looper. Robolectric's calls it at once on every setTorchMode: endless re-entry.
@Implements(CameraManager::class)
class AndroidTorchService : ShadowCameraManager() {
    companion object {
        /**
         * Keyed by callback, so registering twice keeps one entry; LinkedHashMap keeps delivery in
         * registration order.
         */
        val callbacks = LinkedHashMap<CameraManager.TorchCallback, Handler>()
        /**
         * The last known state per camera id, shared by every CameraManager in the test; setUp
         * resets it to "0" off.
         */
        val torches = HashMap<String, Boolean>()
    }

    @Implementation
    override fun registerTorchCallback(callback: CameraManager.TorchCallback, handler: Handler?) {
        // A null handler falls back to the caller's looper. Current states are posted rather than
        // called, so the registrant hears them only after it returns.
        val h = (handler ?: Handler(Looper.myLooper()!!)).also { callbacks[callback] = it }
        for ((id, on) in torches) h.post { callback.onTorchModeChanged(id, on) }
    }

    @Implementation
    override fun unregisterTorchCallback(callback: CameraManager.TorchCallback) { callbacks.remove(callback) }

    @Implementation
    override fun setTorchMode(cameraId: String, enabled: Boolean) {
        super.setTorchMode(cameraId, enabled)
        // put returns the previous value, so setting the same state again notifies no one. An
        // unseen id returns null and so always notifies.
        if (torches.put(cameraId, enabled) == enabled) return
        // Posting to each callback's handler means an onTorchModeChanged that calls setTorchMode
        // only queues another post instead of recursing.
        for ((cb, h) in callbacks) h.post { cb.onTorchModeChanged(cameraId, enabled) }
    }
}

// Android's legacy camera service: a camera opens once; another open() fails until it is released.
@Implements(Camera::class)
class LegacyCameraService : ShadowCamera() {
    companion object {
        var opened = 0
        @JvmStatic @Implementation(methodName = "open")
        fun openOnce(): Camera {
            // opened counts opens minus releases; any open while one camera is held throws
            // IllegalStateException with that message.
            check(opened++ == 0) { "Fail to connect to camera service" }
            // Camera.open(0) has a different signature from the no-argument open replaced here, so
            // it goes through the normal shadow.
            return Camera.open(0)
        }
    }

    @Implementation
    public override fun release() { super.release(); opened-- }
}

// Android's widget service updates each widget of a provider named by its ComponentName; the
// shadow leaves that call out.
@Implements(AppWidgetManager::class)
class ProviderWidgetService : ShadowAppWidgetManager() {
    @Implementation
    fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AndroidTorchService::class, ProviderWidgetService::class, LegacyCameraService::class])
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val cameras get() = app.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * The controllers are kept so tearDown can cancel each activity's blink timer.
     */
    private val started = ArrayList<ActivityController<MainActivity>>()
    /**
     * Torch changes heard since the last reset; tests zero it before each measured span.
     */
    private var changes = 0

    @Before
    fun setUp() {
        startFirebase()
        // These statics on MainActivity and the widget receiver outlive a test, so each one is
        // reset here.
        MainActivity.blinkCount = 0
        LegacyCameraService.opened = 0
        FlashlightWidgetReceiver.isTorchOn = false
        AndroidTorchService.callbacks.clear()
        // Camera "0" starts off, so the first setTorchMode(true) counts as a change and notifies.
        AndroidTorchService.torches.run { clear(); put("0", false) }
        val back = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(cameras).addCamera("0", back)
        // The package manager reports a flash, matching the camera added above.
        shadowOf(app.packageManager).setSystemFeature(FEATURE_CAMERA_FLASH, true)
    }

    @After
    fun tearDown() {
        started.forEach { MainActivity.cancelBlinkTimer(it.get()) }
        stopFirebase()
    }

    // Starts the main screen; the torch's changes are counted from then on.
    private fun start(granted: Boolean = true): MainActivity {
        if (granted) shadowOf(app).grantPermissions(CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { started.add(it) }.get()
        // Lets start-up work settle before the counting callback is registered.
        idle(500)
        cameras.registerTorchCallback(object : CameraManager.TorchCallback() {
            override fun onTorchModeChanged(id: String, on: Boolean) { changes++ }
        }, null)
        // Runs the posted initial-state report, which zeroing changes then discards.
        idle()
        changes = 0
        return main
    }

    private fun torch() = shadowOf(cameras).getTorchMode("0")
    private fun MainActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MainActivity.led() = findViewById<View>(R.id.ivLedOnOff).tag
    private fun MainActivity.statusColor() = findViewById<TextView>(R.id.tvFlashLightStatus).currentTextColor
    private fun MainActivity.image(id: Int) = image(findViewById(id))
    private fun image(v: View) = shadowOf((v as ImageView).drawable).createdFromResId
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    // The flash toggles counted over `ms` ms of blinking fit a period of `period` ms.
    private fun assertBlinkPeriod(period: Long, ms: Long) {
        // Accepts from half the expected toggles up to two more. For example, 1000 ms at a 100 ms
        // period gives 10 ticks, so 5 to 12 toggles pass, leaving room for jitter in real sleeps.
        val ticks = (ms / period).toInt()
        assertTrue("$changes toggles in $ms ms", changes in ticks / 2..ticks + 2)
    }

    private fun blinkFor(ms: Long, from: Long = System.nanoTime()): Long {
        Thread.sleep(ms)
        // The elapsed milliseconds are measured before idling, and the idle then runs the posted
        // callbacks that raise changes.
        return ((System.nanoTime() - from) / 1_000_000).also { idle() }
    }

    @Test
    fun powerButtonTurnsTheFlashOnAndTheTextCardTurnsItOff() {
        val main = start()
        main.click(R.id.ivLedOnOff)
        // The torch is already on right after the click, while the status text only shows after
        // the idle.
        assertTrue(torch())
        assertEquals("on", main.led())
        assertEquals(R.drawable.ic_power_on, main.image(R.id.ivLedOnOff))
        idle(1000)
        assertTrue("POWER ON" in visibleTexts(main))
        assertEquals(app.getColor(R.color.pink), main.statusColor())
        assertEquals(R.drawable.ic_power_on, main.image(R.id.ivFlashLightStatus))

        // The text card turns the torch off as well, not only the power button.
        main.click(R.id.neumorphTextCardView)
        assertFalse(torch())
        idle(1000)
        assertEquals("off", main.led())
        assertTrue("POWER OFF" in visibleTexts(main))
        assertEquals(app.getColor(R.color.text_view_color), main.statusColor())
        assertEquals(R.drawable.ic_power_off, main.image(R.id.ivFlashLightStatus))
        assertEquals(R.drawable.ic_power_off, main.image(R.id.ivLedOnOff))
    }

    @Test
    fun withoutACameraFlashThePowerButtonTurnsNothingOnAndTheOtherCardsWork() {
        // A device with no camera, so no camera flash.
        shadowOf(cameras).removeCamera("0")
        // With no camera left, no torch state is reported to callbacks.
        AndroidTorchService.torches.clear()
        shadowOf(app.packageManager).setSystemFeature(FEATURE_CAMERA_FLASH, false)
        val main = start()
        main.click(R.id.ivLedOnOff)
        idle(1000)
        assertEquals("off", main.led())
        assertEquals(R.drawable.ic_power_off, main.image(R.id.ivLedOnOff))
        assertTrue("POWER OFF" in visibleTexts(main))

        for (card in listOf(R.id.neumorphBlinkCardView, R.id.neumorphSOSCardView, R.id.neumorphDeviceCardView,
                R.id.neumorphSettingsCardView)) main.click(card)
        idle(500)
        // The screens started, the latest first.
        assertEquals(listOf(SettingsActivity::class.java, ScreenLightActivity::class.java, SosActivity::class.java).map { it.name },
            generateSequence { shadowOf(main).nextStartedActivity }.map { it.component!!.className }.toList())

        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(FlashlightWidgetProvider::class.java, R.layout.torch_widget_layout)
        // The widget path also leaves the receiver's isTorchOn false when there is no flash.
        widgets.getViewFor(id).findViewById<View>(R.id.ivTorchButton).performClick()
        idle()
        assertFalse(FlashlightWidgetReceiver.isTorchOn)
    }

    @Test
    fun blinkCardBlinksTheFlashEvery100MsForACountOfOne() {
        val main = start()
        // t0 is taken before the click, so the measured span includes the start of the blink.
        val t0 = System.nanoTime()
        main.click(R.id.neumorphBlinkCardView)
        val ms = blinkFor(1000, t0)
        // One press shows a count of 1, and the toggles fit a 100 ms period.
        assertEquals("1", main.text(R.id.tvBlinkCount))
        assertBlinkPeriod(100, ms)
    }

    @Test
    fun leavingTheMainScreenStopsTheBlink() {
        val main = start()
        main.click(R.id.neumorphBlinkCardView)
        blinkFor(300)
        // The activity is fully torn down, and changes is zeroed after the idle so only toggles
        // after destroy count.
        started.last().pause().stop().destroy()
        idle()
        changes = 0
        blinkFor(500)
        assertEquals(0, changes)
    }

    @Test
    fun belowApi23TheFlashHoldsOneCameraWhileOnAndReleasesItWhenOff() {
        val main = start()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to 22 so the flash goes through android.hardware.Camera. Each on must
        // hold exactly one open camera and each off must release it, as the LegacyCameraService
        // counter shows.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 22)
        try {
            for (on in listOf(true, false, true, false)) {
                main.click(R.id.ivLedOnOff)
                assertEquals(if (on) 1 else 0, LegacyCameraService.opened)
                assertEquals(if (on) "on" else "off", main.led())
            }
        } finally {
            // Restored in finally because SDK_INT is a static field that later tests read.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun blinkCountRisesToFiveThenTheSixthPressStopsWithTheLedOff() {
        val main = start()
        for (n in 1..5) {
            main.click(R.id.neumorphBlinkCardView)
            idle()
            assertEquals("$n", main.text(R.id.tvBlinkCount))
        }
        changes = 0
        // At a count of 5 the toggles fit a 500 ms period: 1600 ms gives 3 ticks, so 1 to 5
        // toggles pass.
        assertBlinkPeriod(500, blinkFor(1600))

        // A sixth press wraps the count to 0, stops the blink and leaves the torch and LED off.
        // Then 700 ms with no change shows no timer is left running.
        main.click(R.id.neumorphBlinkCardView)
        idle(500)
        assertEquals("0", main.text(R.id.tvBlinkCount))
        assertEquals("off", main.led())
        assertFalse(torch())
        changes = 0
        blinkFor(700)
        assertEquals(0, changes)
    }

    /**
     * Only EXTRA_LEVEL is sent; the activity picks its battery icon from that value alone.
     */
    private fun battery(level: Int) =
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level))

    @Test
    fun batteryBroadcastPicksTheIconAndTheCardShowsTheLevelForThreeSeconds() {
        val main = start()
        battery(55)
        idle()
        assertEquals(R.drawable.ic_battery_six, main.image(R.id.ivBattery))
        main.click(R.id.neumorphBatteryCardView)
        idle(100)
        // The level shows for about three seconds: still visible 2.9 s after the click and gone by
        // 3.1 s.
        assertTrue("55% charged" in visibleTexts(main))
        idle(2800)
        assertTrue("55% charged" in visibleTexts(main))
        idle(200)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_battery_level).visibility)
    }

    @Test
    fun batteryIconFollowsEachTenPercentBand() {
        val main = start()
        val names = "one two three four five six seven eight nine ten".split(" ")
        // Both ends of each band are checked. For example, band 5 sends 51 and 60, both expecting
        // ic_battery_six, while band 0 starts at 0 instead of 1.
        for (band in 0..9) for (level in listOf(if (band == 0) 0 else band * 10 + 1, band * 10 + 10)) {
            battery(level)
            idle()
            // getIdentifier builds the expected drawable id from the band's name.
            val icon = app.resources.getIdentifier("ic_battery_${names[band]}", "drawable", app.packageName)
            assertEquals("level $level", icon, main.image(R.id.ivBattery))
        }
    }

    @Test
    fun torchTurnedOnElsewhereShowsPowerOn() {
        val main = start()
        // Set through CameraManager directly, so the screen learns of the change only through its
        // torch callback.
        cameras.setTorchMode("0", true)
        idle(1000)
        assertEquals("POWER ON", main.text(R.id.tvFlashLightStatus))
        assertEquals(app.getColor(R.color.pink), main.statusColor())
        assertEquals(R.drawable.ic_power_on, main.image(R.id.ivFlashLightStatus))
    }

    @Test
    fun torchTurnedOffElsewhereReturnsTheLedAndStatusToOff() {
        val main = start()
        main.click(R.id.ivLedOnOff)
        idle(1000)
        app.getSystemService(CameraManager::class.java).setTorchMode("0", false)
        idle(1000)
        assertEquals("off", main.led())
        assertEquals(R.drawable.ic_power_off, main.image(R.id.ivLedOnOff))
        assertEquals("POWER OFF", main.text(R.id.tvFlashLightStatus))
        assertEquals(R.drawable.ic_power_off, main.image(R.id.ivFlashLightStatus))
    }

    @Test
    fun atStartTheCameraIsAskedForAndTheGrantRegistersTheBatteryReceiver() {
        val main = start(granted = false)
        val request = shadowOf(main).lastRequestedPermission
        // 100 is the request code the activity uses for the camera request.
        assertEquals(100, request.requestCode)
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // Counts only registrations of the activity's own batteryReceiver, so the one added by the
        // grant is what changes the number.
        val receivers = { shadowOf(app).registeredReceivers.count { it.broadcastReceiver === main.batteryReceiver } }
        val before = receivers()
        shadowOf(app).grantPermissions(CAMERA)
        // The grant is recorded before the result is delivered by hand.
        main.onRequestPermissionsResult(100, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(before + 1, receivers())
    }

    @Test
    fun heldAsksNothingDeniedBeforeShowsTheRationaleDeniedForGoodOpensAppSettings() {
        // With CAMERA already held, start makes no request at all.
        assertNull(shadowOf(start()).lastRequestedPermission)

        shadowOf(app).denyPermissions(CAMERA)
        // Denied before and rationale allowed: the app shows its own dialog instead of requesting
        // right away.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        val main = start(granted = false)
        assertNull(shadowOf(main).lastRequestedPermission)
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.all_permissions), message(rationale))
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The rationale's positive button is what triggers the request.
        assertEquals(100, shadowOf(main).lastRequestedPermission.requestCode)

        // Drains the intents started for result, such as the system's request screen, so later
        // checks see only new ones.
        while (shadowOf(main).nextStartedActivityForResult != null) Unit // the system's request screen
        val denied = intArrayOf(PERMISSION_DENIED)
        main.onRequestPermissionsResult(100, arrayOf(CAMERA), denied)
        // A denial while the rationale is still allowed opens nothing.
        assertNull(shadowOf(main).nextStartedActivityForResult)
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        // Once the rationale is no longer allowed, the same denial opens the app-settings holder
        // activity under request code 16061.
        main.onRequestPermissionsResult(100, arrayOf(CAMERA), denied)
        val settings = shadowOf(main).nextStartedActivityForResult
        assertEquals(16061, settings.requestCode)
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, settings.intent.component!!.className)
        // Starting that intent shows a dialog with the rationale_ask_again text.
        launch(settings.intent)
        assertEquals(main.getString(R.string.rationale_ask_again), message(ShadowDialog.getLatestDialog() as AlertDialog))
    }

    @Test
    fun sosDeviceAndSettingsCardsTurnTheLedOffAndOpenTheirScreens() {
        val main = start()
        for ((card, screen) in listOf(R.id.neumorphSOSCardView to SosActivity::class.java,
                R.id.neumorphDeviceCardView to ScreenLightActivity::class.java,
                R.id.neumorphSettingsCardView to SettingsActivity::class.java)) {
            // Each round turns the torch on first, so every card is shown to switch it off before
            // its screen opens.
            main.click(R.id.ivLedOnOff)
            idle(500)
            assertTrue(torch())
            main.click(card)
            idle(500)
            assertFalse(torch())
            assertEquals("off", main.led())
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun widgetButtonTogglesTheTorchAndItsIcon() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(FlashlightWidgetProvider::class.java, R.layout.torch_widget_layout)
        // The first click turns the torch on with ic_torch_on, and the second turns it off with
        // ic_torch_off.
        for ((on, icon) in listOf(true to R.drawable.ic_torch_on, false to R.drawable.ic_torch_off)) {
            widgets.getViewFor(id).findViewById<View>(R.id.ivTorchButton).performClick()
            idle()
            assertEquals(on, torch())
            assertEquals(icon, image(widgets.getViewFor(id).findViewById(R.id.ivTorchButton)))
            // The home screen may build the widget again from its last views.
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(id)
        }
    }
}
