/*
 * Tests the text editor dialog that R.id.text opens. This covers the prompt that sets the
 * preview's text, the font, colour and background panels, of which only one shows at a time, and
 * done_btn, which turns the preview into a sticker on root. Each test opens the dialog on a fresh
 * Editor and works through the dialog's own views.
 */
package com.mivetec.photocollageandeditor

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.mivetec.photocollageandeditor.view.StickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TextEditorTest {
    private val editor = startEditor(null)

    /** R.id.text opens the text editor dialog (and the prompt on top of it). */
    private fun openTextEditor(): Dialog {
        editor.findViewById<View>(R.id.text).performClick()
        // Two dialogs are showing at once, so the editor dialog is picked out as the one holding
        // the preview textView, instead of being taken as the latest.
        return ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.textView) != null }
    }

    /** Types text into the open prompt and presses Ok. */
    private fun enterText(text: String) {
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        prompt.findViewById<EditText>(R.id.editText).setText(text)
        // Pressing Ok runs the prompt's listener, and the idle lets any work it posted finish
        // before the asserts.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertOnlyPanel(dialog: Dialog, shown: Int) {
        for (panel in intArrayOf(R.id.font_l, R.id.color_l, R.id.bkColor_l)) {
            // Each panel must be visible exactly when it is the one expected.
            assertEquals(panel == shown, dialog.findViewById<View>(panel).visibility == View.VISIBLE)
        }
    }

    /** Ok puts the trimmed text on the preview; textbox_btn reopens the prompt with it. */
    @Test
    fun promptSetsTrimmedPreviewText() {
        val dialog = openTextEditor()
        // The surrounding spaces must be gone by the time the text reaches the preview.
        enterText("  Hello  ")
        assertEquals("Hello", dialog.findViewById<TextView>(R.id.textView).text.toString())
        dialog.findViewById<View>(R.id.textbox_btn).performClick()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        assertEquals("Hello", prompt.findViewById<EditText>(R.id.editText).text.toString())
    }

    /** font_btn shows the font panel, and each entry sets its own font. */
    @Test
    fun fontEntrySetsItsFont() {
        val dialog = openTextEditor()
        // Opening the colour panel first shows that font_btn hides it again.
        dialog.findViewById<View>(R.id.color_btn).performClick()
        dialog.findViewById<View>(R.id.font_btn).performClick()
        assertOnlyPanel(dialog, R.id.font_l)
        val preview = dialog.findViewById<TextView>(R.id.textView)
        dialog.findViewById<View>(R.id.bilbo).performClick()
        assertSame(ResourcesCompat.getFont(editor.applicationContext, R.font.bilbo_swash_caps), preview.typeface)
        dialog.findViewById<View>(R.id.zeyada).performClick()
        assertSame(ResourcesCompat.getFont(editor.applicationContext, R.font.zeyada), preview.typeface)
    }

    /** The colour bar sets the text colour by position and leaves the background alone. */
    @Test
    fun colorBarSetsTextColor() {
        val dialog = openTextEditor()
        dialog.findViewById<View>(R.id.color_btn).performClick()
        assertOnlyPanel(dialog, R.id.color_l)
        val preview = dialog.findViewById<TextView>(R.id.textView)
        val background = preview.background
        val bar = dialog.findViewById<SeekBar>(R.id.textcolor_seekbar)
        // Halfway along the bar is hue 180, cyan, and the full bar is hue 360, red again.
        bar.progress = bar.max / 2
        assertEquals(Color.CYAN, preview.currentTextColor)
        bar.progress = bar.max
        assertEquals(Color.RED, preview.currentTextColor)
        // assertSame requires the same background drawable object, not just an equal-looking one.
        assertSame(background, preview.background)
    }

    /** The background bar sets a colour, no_bk_btn clears it, and g_3 sets its pattern. */
    @Test
    fun backgroundPanelSetsAndClearsBackground() {
        val dialog = openTextEditor()
        dialog.findViewById<View>(R.id.background_btn).performClick()
        assertOnlyPanel(dialog, R.id.bkColor_l)
        val preview = dialog.findViewById<TextView>(R.id.textView)
        val textColor = preview.currentTextColor
        val bar = dialog.findViewById<SeekBar>(R.id.text_bk_color_seekbar)
        bar.progress = bar.max / 2
        // setBackgroundColor leaves a ColorDrawable, whose color can be read back.
        assertEquals(Color.CYAN, (preview.background as ColorDrawable).color)
        assertEquals(textColor, preview.currentTextColor)
        dialog.findViewById<View>(R.id.no_bk_btn).performClick()
        // no_bk_btn is expected to leave a transparent ColorDrawable instead of no background at
        // all, hence the cast.
        assertEquals(Color.TRANSPARENT, (preview.background as ColorDrawable).color)
        dialog.findViewById<View>(R.id.g_3).performClick()
        // The shadow records which resource id the background drawable was loaded from.
        assertEquals(R.drawable.g_3, shadowOf(preview.background).createdFromResId)
    }

    /** done_btn adds the preview as a selected sticker and closes the dialog. */
    @Test
    fun doneAddsPreviewAsSticker() {
        val dialog = openTextEditor()
        enterText("Hi")
        val root = editor.findViewById<RelativeLayout>(R.id.root)
        val count = root.childCount
        // A bitmap cannot have zero width, so the test waits until the preview is laid out before
        // pressing done_btn.
        idleUntil("preview laid out") { dialog.findViewById<View>(R.id.textView).width > 0 }
        dialog.findViewById<View>(R.id.done_btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(count + 1, root.childCount)
        // The new sticker sits at index count, just after the children root had before.
        val sticker = root.getChildAt(count) as StickerView
        assertTrue(sticker.isEditing)
        // Polling until the centre tap is taken waits for the sticker's text bitmap to be set.
        idleUntil("text bitmap") { tap(sticker, sticker.width / 2f, sticker.height / 2f) }
    }
}
