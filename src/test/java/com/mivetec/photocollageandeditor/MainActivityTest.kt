/*
 * Clicks each of MainActivity's two buttons in turn and checks that each click launched Editor
 * with the matching selection_type extra.
 */
package com.mivetec.photocollageandeditor

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /** Each button opens Editor with its selection_type. */
    @Test
    fun buttonsOpenEditorWithTheirSelectionType() {
        val activity = Robolectric.setupActivity(MainActivity::class.java)
        for ((button, selectionType) in listOf(R.id.gallery to "gallery", R.id.camera to "camera")) {
            activity.findViewById<View>(button).performClick()
            // nextStartedActivity removes the intent from the queue, so each loop pass checks the
            // intent its own click started.
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(Editor::class.java.name, started.component!!.className)
            assertEquals(selectionType, started.getStringExtra("selection_type"))
        }
    }
}
