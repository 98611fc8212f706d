/*
 * Tests saving and sharing. Save, bound to the action_search menu item, should write the root
 * layout as a JPEG into the "Text on photo app" folder on external storage, insert a MediaStore
 * row for it and open Share with its path. A blocked folder must stop all three. Share is tested
 * on its own, using a file written by the test.
 */
package com.mivetec.photocollageandeditor

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveShareTest {
    private val folder = File(Environment.getExternalStorageDirectory(), "Text on photo app")

    @Before
    fun setUp() = resetFileProviderCache()

    /** Save writes root as a JPEG, registers it with MediaStore and opens Share with it. */
    @Test
    fun saveWritesRegistersAndOpensShare() {
        val editor = startEditor("gallery")
        pickPhoto(editor)
        addSticker(editor, 0)
        shadowOf(editor).clickMenuItem(R.id.action_search)

        // single() fails unless the save wrote exactly one file.
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".jpg"))
        assertTrue(saved.length() > 0)
        // insertStatements records each insert the resolver saw, and the last one must be the
        // image row, whose _data and _size columns give the file's path and length.
        val row = shadowOf(editor.contentResolver).insertStatements.last()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.uri)
        assertEquals(saved.absolutePath, row.contentValues.getAsString("_data"))
        assertEquals(saved.length(), row.contentValues.getAsLong("_size"))
        val share = shadowOf(editor).nextStartedActivity
        assertEquals(Share::class.java.name, share.component!!.className)
        assertEquals(saved.path, share.getStringExtra("path"))
    }

    /** When the save folder cannot be made, Save reports it and registers and shares nothing. */
    @Test
    fun saveIntoUnwritableFolderReportsFailure() {
        // A plain file with the folder's name makes creating the folder fail, which is the failure
        // this test needs.
        folder.parentFile!!.mkdirs()
        folder.writeText("a file where the folder should be")
        val editor = startEditor("gallery")
        pickPhoto(editor)
        shadowOf(editor).clickMenuItem(R.id.action_search)

        // This only rules out the success toast, so the failure message itself is not pinned.
        assertNotEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(editor.contentResolver).insertStatements.isEmpty())
        // With ?. the check also passes when no activity was started at all.
        assertNotEquals(Share::class.java.name, shadowOf(editor).nextStartedActivity?.component?.className)
    }

    /** Share shows the saved picture and sends it as a FileProvider Uri. */
    @Test
    fun shareSendsPictureThroughFileProvider() {
        folder.mkdirs()
        val file = File(folder, "1.jpg")
        file.writeBytes(photoBytes(RuntimeEnvironment.getApplication()))
        // Share is built directly with a path extra, in the form Editor passes after a save.
        val share = Robolectric.buildActivity(Share::class.java, Intent().putExtra("path", file.path)).setup().get()
        val image = share.findViewById<ImageView>(R.id.image)
        idleUntil("saved picture shown") { image.drawable != null }

        share.findViewById<View>(R.id.share_btn).performClick()
        val chooser = shadowOf(share).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/jpeg", send.type)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.mivetec.photocollageandeditor.fileprovider", uri.authority)
        // Reading the sent Uri back through the resolver shows that the provider maps it onto the
        // very file written above.
        val sent = share.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(file.readBytes(), sent)
    }
}
