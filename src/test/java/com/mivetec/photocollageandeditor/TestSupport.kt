/*
 * Holds the test helpers shared across the suite: starting Editor, answering its gallery pick,
 * adding stickers from the dialog grid, sending touches, and waiting on asynchronous loads.
 * Helpers that wait poll the main looper through idleUntil instead of sleeping a fixed time.
 * Several of them find their target as root's last child, so they assume the action just performed
 * appended it.
 */
package com.mivetec.photocollageandeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.FileProvider
import com.mivetec.photocollageandeditor.view.StickerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * FileProvider caches its roots per authority in a static map, while each Robolectric test gets a
 * new external-files dir: clear the cache before each test that asks it for a Uri.
 */
fun resetFileProviderCache() {
    val field = FileProvider::class.java.getDeclaredField("sCache")
    field.isAccessible = true
    // The field is static, so get takes null as its receiver.
    val cache = field.get(null) as MutableMap<*, *>
    synchronized(cache) { cache.clear() }
}

/**
 * Glide decodes on background threads: runs the main looper until cond holds, for at most 10 s.
 */
fun idleUntil(what: String, cond: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Idling runs every task queued on the main looper so far, including callbacks that
        // background loads posted back.
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
        // The short sleep gives background threads time between checks. The deadline is tested
        // only after cond, so a condition met at the last moment still passes.
        Thread.sleep(20)
    }
}

/**
 * Starts Editor as MainActivity does, with selectionType as its "selection_type" extra (null: no
 * picker).
 */
fun startEditor(selectionType: String?): Editor {
    val intent = Intent(RuntimeEnvironment.getApplication(), Editor::class.java)
    if (selectionType != null) intent.putExtra("selection_type", selectionType)
    val editor = Robolectric.buildActivity(Editor::class.java, intent).setup().get()
    // One more idle runs any work setup left queued on the main looper before the caller inspects
    // the activity.
    shadowOf(Looper.getMainLooper()).idle()
    return editor
}

/**
 * A real PNG, the app's own g_1 pattern, as the bytes a picker or camera hands over.
 */
fun photoBytes(context: Context): ByteArray =
        context.resources.openRawResource(R.drawable.g_1).use { it.readBytes() }

/**
 * Answers the gallery request of an Editor started with "gallery", and waits for the photo.
 */
fun pickPhoto(editor: Editor) {
    val request = shadowOf(editor).nextStartedActivityForResult
    // The photo goes into a cache file and returns as a file Uri in the result's data, the form in
    // which a gallery hands back a picked image.
    val picked = File(editor.cacheDir, "picked.png")
    picked.writeBytes(photoBytes(editor))
    shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
    val img = editor.findViewById<ImageView>(R.id.img)
    idleUntil("photo in img") { img.drawable != null }
}

/**
 * Adds grid item position of the sticker dialog and waits until its bitmap is in place.
 */
fun addSticker(editor: Editor, position: Int): StickerView {
    editor.findViewById<View>(R.id.sticker).performClick()
    val grid = ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridView_Stickers)
    // The click goes through the grid's item-click listener, which needs only a position and id,
    // not a view.
    grid.performItemClick(null, position, position.toLong())
    val root = editor.findViewById<RelativeLayout>(R.id.root)
    val sticker = root.getChildAt(root.childCount - 1) as StickerView
    // A tap at the centre is taken only once the sticker has a bitmap, because onTouchEvent
    // refuses touches without one. A tap with no movement leaves its placement unchanged.
    idleUntil("sticker bitmap") { tap(sticker, sticker.width / 2f, sticker.height / 2f) }
    return sticker
}

/**
 * Sends one single-finger event to view at (x, y) in its own coordinates; returns whether the
 * view took it.
 */
fun touch(view: View, action: Int, x: Float, y: Float, time: Long = 0): Boolean {
    // The down time is 0 and the event time is time, so tests control gesture timing through time
    // alone.
    val event = MotionEvent.obtain(0, time, action, x, y, 0)
    val taken = view.dispatchTouchEvent(event)
    event.recycle()
    return taken
}

/**
 * A finger down and up at (x, y); returns whether the view took the down.
 */
fun tap(view: View, x: Float, y: Float): Boolean {
    val taken = touch(view, MotionEvent.ACTION_DOWN, x, y)
    touch(view, MotionEvent.ACTION_UP, x, y)
    return taken
}
