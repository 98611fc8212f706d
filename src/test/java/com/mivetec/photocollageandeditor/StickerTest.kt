/*
 * Exercises stickers and the photo's touch handling on a live Editor started with no picker. drag
 * and tap send single-finger events. twoFingers builds a two-pointer event on a horizontal line,
 * so the gap between the fingers is exactly the spread passed. Sticker views fill root, so every
 * coordinate in stickerEditing is measured from root's centre.
 */
package com.mivetec.photocollageandeditor

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mivetec.photocollageandeditor.view.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StickerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Editor.
     */
    private val editor = startEditor(null)
    private val root = editor.findViewById<RelativeLayout>(R.id.root)

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, fromX, fromY))
        touch(view, MotionEvent.ACTION_MOVE, toX, toY)
        touch(view, MotionEvent.ACTION_UP, toX, toY)
    }

    /** Two fingers spread apart along a line through (100, 100). */
    private fun twoFingers(view: View, action: Int, spread: Float) {
        val properties = Array(2) {
            MotionEvent.PointerProperties().apply {
                id = it
                toolType = MotionEvent.TOOL_TYPE_FINGER
            }
        }
        val coords = Array(2) {
            MotionEvent.PointerCoords().apply {
                // Pointer 0 sits spread / 2 left of x 100 and pointer 1 spread / 2 right of it, so
                // spread 100 puts them at 50 and 150.
                x = 100f + (it - 0.5f) * spread
                y = 100f
            }
        }
        val event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /** The sticker dialog's grid item becomes a selected sticker on root with its bitmap. */
    @Test
    fun gridItemAddsSelectedSticker() {
        val count = root.childCount
        val sticker = addSticker(editor, 2)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(count + 1, root.childCount)
        assertTrue(sticker.isEditing)
    }

    /** Move, scale, select and bring to front, delete, and touches that fall through. */
    @Test
    fun stickerEditing() {
        val a = addSticker(editor, 0)
        val cx = a.width / 2f
        val cy = a.height / 2f
        // The placeholder stickers are 96 px squares, centred: their half size is 48.
        drag(a, cx, cy, cx - 80, cy)
        // After the 80 px move, a's centre is at cx - 80. So cx + 40 lies 120 px right of it, off
        // the bitmap, while cx - 120 lies 40 px left of it, on the bitmap.
        assertFalse(tap(a, cx + 40, cy))
        assertTrue(tap(a, cx - 120, cy))
        // The scale handle, bottom right, dragged from 48 to 72 px off the centre: scale 1.5.
        drag(a, cx - 32, cy + 48, cx - 8, cy + 72)
        // At scale 1.5 the half size is 72, so cx - 14, which is 66 px right of a's centre, is now
        // on the bitmap.
        assertTrue(tap(a, cx - 14, cy))

        val b = addSticker(editor, 1)
        assertFalse(a.isEditing)
        // a, now below b, is touched where b has no bitmap.
        assertTrue(tap(root, cx - 120, cy))
        // The tap at cx - 120 missed b, which is centred at cx with half size 48, so root passed
        // it down to a, which selected itself.
        assertTrue(a.isEditing)
        assertFalse(b.isEditing)
        assertSame(a, root.getChildAt(root.childCount - 1))

        // a's delete handle, top left.
        tap(root, cx - 152, cy - 72)
        // That tap hit a's top-left handle: with a's centre at cx - 80 and a half size of 72, that
        // corner sits at (cx - 152, cy - 72).
        assertEquals(-1, root.indexOfChild(a))

        // Off b a tap reaches the photo, whose single tap adds a hidden sticker and so deselects b.
        assertTrue(tap(root, cx, cy))
        assertTrue(b.isEditing)
        val count = root.childCount
        // cx + 100 is off b, so b refuses the down and root hands the next tap to the views
        // beneath.
        assertFalse(tap(b, cx + 100, cy))
        tap(root, cx + 100, cy)
        assertEquals(count + 1, root.childCount)
        assertEquals(View.GONE, root.getChildAt(count).visibility)
        assertFalse(b.isEditing)
    }

    /** A pinch zooms the photo, and its taps still reach the gesture detector. */
    @Test
    fun pinchZoomsPhoto() {
        val img = editor.findViewById<ImageView>(R.id.img)
        // The pointer index in the action's upper bits marks pointer 1 as the finger that goes
        // down and comes up.
        val secondDown = MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        val secondUp = MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT)
        touch(img, MotionEvent.ACTION_DOWN, 50f, 100f)
        twoFingers(img, secondDown, 100f)
        twoFingers(img, MotionEvent.ACTION_MOVE, 200f)
        twoFingers(img, secondUp, 200f)
        touch(img, MotionEvent.ACTION_UP, 0f, 100f)
        // A spread of 100 at scale 1 grows to 200, so the zoom is 200 / 100 = 2.
        assertEquals(2f, img.scaleX, 0.01f)
        assertEquals(2f, img.scaleY, 0.01f)

        // Event times 1000, 1050 and 1150 make a short first tap followed by a second down inside
        // the gesture detector's double-tap window, so Editor's double-tap handler shows its
        // toast.
        touch(img, MotionEvent.ACTION_DOWN, 50f, 50f, 1000)
        touch(img, MotionEvent.ACTION_UP, 50f, 50f, 1050)
        touch(img, MotionEvent.ACTION_DOWN, 50f, 50f, 1150)
        assertEquals("Double tap", ShadowToast.getTextOfLatestToast())
    }
}
