/*
 * Runs the app the way a launcher would. It asks the package manager for the launch intent, loads
 * the activity class that intent names, then builds and sets it up with that intent. It then walks
 * the window's view tree and prints the class and text of each visible, non-empty TextView.
 */
package com.mivetec.photocollageandeditor

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (mvn -B test -Dtest=StartApp): launches the app as a device's launcher does, from the
 * package manager's launch intent, and prints the texts its first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val screen = Class.forName(launch.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(screen, launch).setup().get()
        println("${launch.component!!.shortClassName} shows:")
        printTexts(activity.window.decorView)
    }

    private fun printTexts(view: View) {
        // A hidden view hides its whole subtree, so returning here skips everything beneath it.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println("  ${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
