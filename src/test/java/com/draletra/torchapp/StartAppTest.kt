package com.draletra.torchapp

import com.draletra.torchapp.activities.SplashActivity
import com.draletra.torchapp.walkthrough.WalkThroughActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Also the README's start command: starts the app from its launcher, lets the splash's delay run
// and prints each screen it reaches; then skips the walk-through and starts the app again.
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @After
    fun tearDown() = stopFirebase()

    @Test
    fun firstStartShowsSplashThenWalkThroughAndSecondStartTheMainScreen() {
        // Firebase starts before the launch; tearDown stops it so the next test can start it
        // again.
        startFirebase()
        val splash = launchApp()
        printScreen(splash)
        assertTrue(splash is SplashActivity)
        // Runs past the splash delay.
        idle(2000)
        assertTrue(splash.isFinishing)
        val walkThrough = next(splash)!!
        printScreen(walkThrough)
        assertTrue(walkThrough is WalkThroughActivity)

        walkThrough.findViewById<android.view.View>(R.id.neumorphSkipCardView).performClick()
        val main = next(walkThrough)!!
        printScreen(main)
        assertEquals(MainActivity::class.java, main.javaClass)
        assertTrue(walkThrough.isFinishing)
        // The default is true, so only a stored false passes.
        assertFalse(walkThrough.getSharedPreferences("MyPref", 0).getBoolean(WalkThroughActivity.SHOW_WALK_THROUGH, true))

        // Same preferences, so this start must skip the walk-through.
        val secondSplash = launchApp()
        printScreen(secondSplash)
        idle(2000)
        val secondMain = next(secondSplash)!!
        printScreen(secondMain)
        assertEquals(MainActivity::class.java, secondMain.javaClass)
    }
}
