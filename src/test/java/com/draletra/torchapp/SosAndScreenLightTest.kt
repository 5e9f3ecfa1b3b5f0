/*
 * Robolectric tests of the SOS and screen-light screens, which depend on the write-settings
 * app-op, the system brightness settings and a camera flash, all faked by host. Both screens run
 * background threads, SosColorThread and ScreenLightBlinkThread, that post colour and torch
 * changes; the tests therefore sample with real sleeps plus looper idles, and they allow missed
 * steps when the machine is under load. Every activity opened through open is recorded in
 * controllers, and tearDown stops blinking, destroys any activity still alive and joins its
 * threads, so that no thread outlives its test before Firebase is cleared.
 */
package com.draletra.torchapp

import android.app.Activity
import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import app.torch.core.ui.SosColorThread
import app.ui.ScreenLightBlinkThread
import com.draletra.torchapp.activities.ScreenLightActivity
import com.draletra.torchapp.activities.SosActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCameraCharacteristics
import soup.neumorphism.NeumorphCardView

@RunWith(RobolectricTestRunner::class)
class SosAndScreenLightTest {
    /**
     * JUnit makes a new instance for each test, so controllers starts empty in every test.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private val cameras get() = app.getSystemService(CameraManager::class.java)

    // The host: the user's write-settings grant (an app-op), automatic brightness at a level, a flash.
    private fun host(grant: Boolean, flash: Boolean = true, brightness: Int = 100) {
        // host can run twice in one test, as in
        // backRestoresTheOpeningBrightnessAndModeOnlyWithTheGrant, so Firebase is started only
        // when no app exists yet.
        if (FirebaseApp.getApps(app).isEmpty()) startFirebase()
        // The grant is the WRITE_SETTINGS app-op for this uid and package: allowed with it,
        // errored without it.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
            Process.myUid(), app.packageName, if (grant) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
        Settings.System.putInt(app.contentResolver, "screen_brightness_mode", 1)
        Settings.System.putInt(app.contentResolver, "screen_brightness", brightness)
        // The flash camera is added only once, because after the first call cameraIdList is no
        // longer empty.
        if (flash && cameras.cameraIdList.isEmpty()) {
            shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true)
            shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        }
    }

    /**
     * Every activity made here is kept so that tearDown can finish it and wait for its threads.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().also { controllers.add(it) }.get()
    /**
     * Back is pressed first, the way the user leaves, and then the controller found by identity
     * runs the rest of the lifecycle.
     */
    private fun leave(a: Activity) { a.onBackPressed(); controllers.first { it.get() === a }.pause().stop().destroy() }
    /**
     * getAllStackTraces lists only live threads, so a thread that has ended no longer matches its
     * activity.
     */
    private fun threadsOf(a: Activity) = Thread.getAllStackTraces().keys
        .filter { (it as? SosColorThread)?.activity === a || (it as? ScreenLightBlinkThread)?.activity === a }
    private fun setting(name: String) = Settings.System.getInt(app.contentResolver, name)
    private fun bg(v: View) = (v.background as ColorDrawable).color
    /**
     * Reads two private fields of the view's own class by reflection, since getDeclaredField does
     * not look at superclasses.
     */
    private fun shadows(v: View) = listOf("shadowColorLight", "shadowColorDark").map { f ->
        v.javaClass.getDeclaredField(f).also { it.isAccessible = true }.getInt(v) }

    // Samples a value every 50 ms for the given time, running what the threads posted.
    private fun <T> sample(ms: Long, read: () -> T): List<T> = (0 until ms / 50).map { Thread.sleep(50); idle(); read() }
    /**
     * Counts neighbours that differ, e.g. [a, a, b, a] gives 2.
     */
    private fun changes(xs: List<Any>) = xs.zipWithNext().count { (a, b) -> a != b }
    /**
     * Polls up to 60 times at 50 ms, about 3 seconds, and is true at the first value that passes.
     */
    private fun <T> waitFor(read: () -> T, ok: (T) -> Boolean) = generateSequence { Thread.sleep(50); idle(); read() }.take(60).any(ok)

    private fun assertWriteSettingsOpened(a: Activity) = shadowOf(a).nextStartedActivity.let {
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS to "package:com.draletra.torchapp", it.action to it.dataString) }

    @After
    fun tearDown() {
        for (c in controllers) {
            val a = c.get()
            (a as? ScreenLightActivity)?.autoAdjust = false
            if (!a.isDestroyed) { a.finish(); c.pause().stop().destroy() }
            // Each thread gets at most 3 seconds to end, so a stuck thread cannot hang the run.
            threadsOf(a).forEach { it.join(3000) }
        }
        // The sleep and idle let any last posts from ending threads run before Firebase is
        // cleared.
        Thread.sleep(400); idle(400)
        stopFirebase()
    }

    @Test
    fun sosWithGrantStepsColoursAndFlashAtFullBrightnessAndLeavingStopsAll() {
        host(grant = true)
        val sos = open(SosActivity::class.java)
        val root = sos.findViewById<View>(R.id.rootLayoutSOS)
        assertEquals(View.VISIBLE, root.visibility)
        // With the grant, the request frame is gone and the screen switches to manual mode at full
        // brightness.
        assertEquals(View.GONE, sos.findViewById<View>(R.id.frameModifySettings).visibility)
        assertEquals(0, setting("screen_brightness_mode"))
        assertEquals(255, setting("screen_brightness"))

        val colours = app.resources.getIntArray(R.array.colorss)
        val start = System.currentTimeMillis()
        // 1800 ms at one sample per 50 ms gives 36 samples; periods counts the 300 ms steps that
        // really passed, e.g. 1850 ms gives 6.
        val seen = sample(1800) { bg(root) to shadowOf(cameras).getTorchMode("0") }
        val periods = (System.currentTimeMillis() - start) / 300
        assertEquals(colours.toSet(), seen.map { it.first }.toSet())
        assertEquals(setOf(true, false), seen.map { it.second }.toSet())
        // 300 ms steps: one change of colour and of flash each period (fewer under load)
        for (xs in listOf(seen.map { it.first }, seen.map { it.second }))
            // At least two changes must appear, and no more than one per period plus one for a
            // step caught at the edge.
            assertTrue("${changes(xs)} in $periods", changes(xs) in 2..periods + 1)

        leave(sos)
        // Leaving puts automatic mode back, and once the thread has ended the colour stays fixed
        // with the torch off.
        assertEquals(1, setting("screen_brightness_mode"))
        Thread.sleep(700); idle(200)
        assertTrue(threadsOf(sos).isEmpty())
        val after = sample(900) { bg(root) to shadowOf(cameras).getTorchMode("0") }
        assertEquals(setOf(bg(root) to false), after.toSet())
    }

    @Test
    fun sosWithoutGrantShowsOnlyTheRequestWhichOpensWriteSettings() {
        host(grant = false)
        val sos = open(SosActivity::class.java)
        assertEquals(View.GONE, sos.findViewById<View>(R.id.rootLayoutSOS).visibility)
        assertEquals(View.VISIBLE, sos.findViewById<View>(R.id.frameModifySettings).visibility)
        // Without the grant, the mode and brightness stay as host set them.
        assertEquals(1, setting("screen_brightness_mode"))
        assertEquals(100, setting("screen_brightness"))

        sos.findViewById<View>(R.id.btnModifySystemSettings).performClick()
        assertWriteSettingsOpened(sos)
    }

    @Test
    fun sosWithoutFlashStillStepsColoursAndLeavesCleanly() {
        host(grant = true, flash = false)
        val sos = open(SosActivity::class.java)
        val root = sos.findViewById<View>(R.id.rootLayoutSOS)
        // With no flash camera, the colour thread still runs and shows exactly two distinct
        // backgrounds in 900 ms.
        assertEquals(2, sample(900) { bg(root) }.toSet().size)
        leave(sos)
        Thread.sleep(700); idle(300)
        assertTrue(threadsOf(sos).isEmpty())
    }

    @Test
    fun screenLightWithGrantShowsControlsAtFullBrightnessAndTheSeekBarSetsIt() {
        host(grant = true)
        val light = open(ScreenLightActivity::class.java)
        for (id in listOf(R.id.neumorphBlinkCardView, R.id.neumorphPaintCardView, R.id.ivMultiColorToggle,
                R.id.seekbarFrameLayout, R.id.ivBrightness, R.id.sbBrightness))
            assertEquals(View.VISIBLE, light.findViewById<View>(id).visibility)
        // The request card is INVISIBLE rather than GONE when the grant exists.
        assertEquals(View.INVISIBLE, light.findViewById<View>(R.id.btnModifySystemSetting).visibility)
        val label = light.findViewById<TextView>(R.id.tvScreenLightValue)
        val seek = light.findViewById<SeekBar>(R.id.sbBrightness)
        assertEquals("255", label.text.toString())
        assertEquals(255, seek.progress)
        assertEquals(255, setting("screen_brightness"))
        assertEquals(0, setting("screen_brightness_mode"))

        // Setting the progress runs the bar's listener at once, updating both the label and the
        // system setting.
        seek.progress = 80
        assertEquals("80", label.text.toString())
        assertEquals(80, setting("screen_brightness"))
    }

    @Test
    fun screenLightWithoutGrantHidesControlsAndTheRequestCardOpensWriteSettings() {
        host(grant = false)
        val light = open(ScreenLightActivity::class.java)
        for (id in listOf(R.id.neumorphBlinkCardView, R.id.neumorphPaintCardView, R.id.ivMultiColorToggle,
                R.id.seekbarFrameLayout, R.id.ivBrightness))
            assertEquals(View.INVISIBLE, light.findViewById<View>(id).visibility)
        val card = light.findViewById<View>(R.id.btnModifySystemSetting)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(100, setting("screen_brightness"))

        card.performClick()
        assertWriteSettingsOpened(light)
    }

    @Test
    fun backRestoresTheOpeningBrightnessAndModeOnlyWithTheGrant() {
        host(grant = true, brightness = 40)
        open(ScreenLightActivity::class.java)
        assertEquals(255, setting("screen_brightness"))
        // A rotation makes the screen anew while it holds full manual brightness.
        val light = controllers.last().recreate().get()
        light.onBackPressed()
        assertEquals(40, setting("screen_brightness"))
        assertEquals(1, setting("screen_brightness_mode"))
        assertTrue(light.isFinishing)

        host(grant = false, brightness = 70)
        val denied = open(ScreenLightActivity::class.java)
        // Without the grant, back leaves alone a brightness the test wrote in the meantime.
        Settings.System.putInt(app.contentResolver, "screen_brightness", 90)
        denied.onBackPressed()
        assertEquals(90, setting("screen_brightness"))
        assertTrue(denied.isFinishing)
    }

    // Background and the shadows of the toggle and both cards, as colour indexes of the arrays.
    private fun look(a: ScreenLightActivity): List<Int> {
        // Seven indexes: the background in colorsPrimary, then light and dark shadows of three
        // views; an index is -1 when the colour is in neither array.
        val root = bg(a.findViewById(R.id.clRoot))
        val sh = listOf(R.id.ivMultiColorToggle, R.id.neumorphPaintCardView, R.id.neumorphBlinkCardView)
            .flatMap { shadows(a.findViewById(it)) }
        return listOf(a.colorsPrimary.indexOf(root)) +
            sh.chunked(2).flatMap { (l, d) -> listOf(a.colorsLight.indexOf(l), a.colorsDark.indexOf(d)) }
    }
    /**
     * Seven equal indexes mean every part shows colour i.
     */
    private fun all(i: Int) = List(7) { i }
    private fun blinkCard(a: Activity) = a.findViewById<NeumorphCardView>(R.id.neumorphBlinkCardView)

    @Test
    fun blinkCardStepsTheColoursInOrderUntilPressedAgain() {
        host(grant = true)
        val light = open(ScreenLightActivity::class.java)
        assertEquals(0, look(light)[0])
        blinkCard(light).performClick()
        // The pressed card reports shapeType 1 while it blinks and 0 once stopped.
        assertEquals(1, blinkCard(light).shapeType)
        val seen = sample(2400) { look(light) }
        // Once the first change arrives, every sample must show all parts on the same colour.
        seen.dropWhile { it[0] == 0 }.forEach { assertEquals(all(it[0]), it) }
        val steps = seen.map { it[0] }.filterIndexed { i, x -> i == 0 || x != seen[i - 1][0] }
        // Only the first sample and each change are kept, so the steps list the colours in the
        // order they appeared.
        assertEquals("$steps", 4, steps.toSet().size)
        // each step is the next colour (a sample may miss one under load)
        steps.zipWithNext().forEach { (a, b) -> assertTrue("$steps", b == (a + 1) % 4 || b == (a + 2) % 4) }

        blinkCard(light).performClick()
        assertEquals(0, blinkCard(light).shapeType)
        // After the stop, a pause lets any last step land, and the look must then stay the same
        // for 900 ms.
        Thread.sleep(700); idle()
        assertEquals(1, sample(900) { look(light) }.toSet().size)

        // Leaving while it blinks ends the blink thread.
        blinkCard(light).performClick()
        // The controller is destroyed without pressing back, and the blink thread must still end
        // within 700 ms.
        controllers.last().pause().stop().destroy()
        Thread.sleep(700)
        assertTrue(threadsOf(light).isEmpty())
    }

    @Test
    fun toggleGoesBackToTheFirstColourAtOnceOrAfterStoppingTheBlink() {
        host(grant = true)
        val light = open(ScreenLightActivity::class.java)
        val toggle = light.findViewById<View>(R.id.ivMultiColorToggle)
        light.findViewById<View>(R.id.neumorphPaintCardView).performClick()
        // Picking the third swatch puts every part on index 2, and the toggle resets them to index
        // 0 at once.
        shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.color2).performClick()
        idle(300)
        assertEquals(all(2), look(light))
        toggle.performClick()
        assertEquals(all(0), look(light))

        blinkCard(light).performClick()
        assertTrue(waitFor({ look(light) }) { it != all(0) })
        // Toggling during a blink stops it, clearing autoAdjust and the card's pressed shape, and
        // after an idle the look settles on index 0.
        toggle.performClick()
        assertFalse(light.autoAdjust)
        assertEquals(0, blinkCard(light).shapeType)
        idle(300)
        assertEquals(all(0), look(light))
        assertEquals(setOf(all(0)), sample(900) { look(light) }.toSet())
    }

    @Test
    fun paintCardOffersTheColoursAndAChoiceStopsTheBlinkAndAppliesIt() {
        host(grant = true)
        val light = open(ScreenLightActivity::class.java)
        blinkCard(light).performClick()
        light.findViewById<View>(R.id.neumorphPaintCardView).performClick()
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        val swatches = listOf(R.id.color0, R.id.color1, R.id.color2, R.id.color3).map { popup.contentView.findViewById<View>(it) }
        // The popup's four swatches show colorsPrimary in order.
        assertEquals(light.colorsPrimary.toList(), swatches.map { bg(it) })

        // Choosing a swatch closes the popup, stops the blink, and holds every part on index 3.
        swatches[3].performClick()
        assertFalse(popup.isShowing)
        assertFalse(light.autoAdjust)
        assertEquals(0, blinkCard(light).shapeType)
        idle(300)
        assertEquals(all(3), look(light))
        assertEquals(setOf(all(3)), sample(900) { look(light) }.toSet())
    }
}
