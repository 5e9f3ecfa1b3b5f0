package com.draletra.torchapp

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// What the host does before the app's code runs: Android starts the manifest's providers first.
fun startFirebase() {
    // The authority must match the one the app registers, or Firebase is not initialised.
    Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.draletra.torchapp.firebaseinitprovider")
}

/**
 * Clears Firebase instances so the next test's startFirebase creates them again.
 */
fun stopFirebase() = FirebaseApp.clearInstancesForTest()

/**
 * Advances the main looper's clock by millis and runs what falls due; 0 runs only what is due now.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

// Starts the activity an intent names, as Android would, up to resumed.
fun launch(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

// The launcher activity of the manifest.
fun launchApp(): Activity {
    val context = RuntimeEnvironment.getApplication()
    // Throws if the package has no launcher activity.
    return launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
}

// Starts whatever the activity started last, if anything.
fun next(activity: Activity): Activity? = shadowOf(activity).nextStartedActivity?.let { launch(it) }

fun visibleTexts(activity: Activity): List<String> {
    val texts = ArrayList<String>()
    fun walk(view: View) {
        // A hidden or gone view hides its children too, so the walk stops there.
        if (view.visibility != View.VISIBLE) return
        // Skips blank text and text clipped entirely off screen.
        if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(Rect())) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}

/**
 * A debugging aid that prints what visibleTexts sees.
 */
fun printScreen(activity: Activity) =
    println("[${activity.javaClass.simpleName}] " + visibleTexts(activity).joinToString(" | "))
