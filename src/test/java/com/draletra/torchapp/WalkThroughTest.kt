/*
 * Robolectric tests drive WalkThroughActivity through its Next, Previous and Skip cards, then
 * check the pager page, the Next label, the cards' shape types, the activity started next and the
 * saved preference. Each test starts Firebase and builds a fresh activity first, and stops
 * Firebase afterwards.
 */
package com.draletra.torchapp

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.draletra.torchapp.walkthrough.WalkThroughActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import soup.neumorphism.NeumorphCardView

@RunWith(RobolectricTestRunner::class)
class WalkThroughTest {
    private lateinit var activity: WalkThroughActivity
    /**
     * Both getters look the view up again on each read, so they show the state after the latest
     * click.
     */
    private val pager get() = activity.findViewById<ViewPager>(R.id.viewPager)
    private val label get() = activity.findViewById<TextView>(R.id.tvNextButton).text.toString()

    @Before
    fun setUp() {
        startFirebase()
        activity = Robolectric.buildActivity(WalkThroughActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = stopFirebase()

    /**
     * Each click is followed by idle(500) before any assertion reads the state.
     */
    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle(500)
    }

    @Test
    fun nextStepsToTheLastPageReadingFinishThenOpensTheMainScreen() {
        click(R.id.neumorphNextCardView)
        assertEquals(1, pager.currentItem)
        assertEquals("Next", label)
        click(R.id.neumorphNextCardView)
        assertEquals(2, pager.currentItem)
        assertEquals("Finish", label)
        // On the last page the label reads Finish, but nothing has been started yet.
        assertNull(next(activity))

        click(R.id.neumorphNextCardView)
        assertEquals(MainActivity::class.java, next(activity)!!.javaClass)
        assertTrue(activity.isFinishing)
        // The default of true means a missing key would fail this check, so the flag must be
        // written as false.
        assertFalse(activity.getSharedPreferences("MyPref", 0).getBoolean(WalkThroughActivity.SHOW_WALK_THROUGH, true))
    }

    @Test
    fun previousStepsBackAndStaysOnTheFirstPage() {
        val previousCard = activity.findViewById<NeumorphCardView>(R.id.neumorphPreviousCardView)
        click(R.id.neumorphNextCardView)
        click(R.id.neumorphNextCardView)
        click(R.id.neumorphPreviousCardView)
        assertEquals(1, pager.currentItem)
        assertEquals("Next", label)
        // Back on page 1, Previous is flat (0) again.
        assertEquals(0, previousCard.shapeType)

        // From page 1, one click reaches page 0 and the second finds nowhere to go, so Previous
        // stays pressed (1) and the activity is not finished.
        click(R.id.neumorphPreviousCardView)
        click(R.id.neumorphPreviousCardView)
        assertEquals(0, pager.currentItem)
        assertEquals(1, previousCard.shapeType)
        assertEquals(0, activity.findViewById<NeumorphCardView>(R.id.neumorphNextCardView).shapeType)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aSavedSmsUserLeavesTheStartWorking() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0)
        val user = "{\"name\":\"Ann\",\"mobile\":\"+919876543210\",\"countryCode\":\"+91\",\"email\":\"t\"}"
        // commit() writes synchronously, so the saved user is there before the app launches.
        prefs.edit().putString("FIRST_TIME_USER", user).commit()

        val splash = launchApp()
        idle(2000)
        val walkThrough = next(splash)!!
        walkThrough.findViewById<View>(R.id.neumorphSkipCardView).performClick()
        idle()
        // Skip leaves the stored user JSON unchanged, and the second launch then goes straight to
        // MainActivity.
        assertEquals(user, prefs.getString("FIRST_TIME_USER", null))
        val secondSplash = launchApp()
        idle(2000)
        assertEquals(MainActivity::class.java, next(secondSplash)!!.javaClass)
    }
}
