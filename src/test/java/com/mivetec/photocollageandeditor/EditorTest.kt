/*
 * Drives Editor's picker flow under Robolectric. Each test starts Editor with a selection_type,
 * inspects the activity it asked a result from, and answers that request as a gallery or camera
 * would. The FileProvider cache is cleared first, because the camera request carries a provider
 * Uri.
 */
package com.mivetec.photocollageandeditor

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.MediaStore
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    @Before
    fun setUp() = resetFileProviderCache()

    /** The gallery pick asks GET_CONTENT for any image type, and the picked image lands in img. */
    @Test
    fun galleryPickLoadsIntoPhoto() {
        val editor = startEditor("gallery")
        // The peek leaves the request queued, so pickPhoto can still take it with
        // nextStartedActivityForResult.
        val request = shadowOf(editor).peekNextStartedActivityForResult()
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        assertEquals("image/*", request.intent.type)
        assertEquals(1, request.requestCode)
        pickPhoto(editor)
    }

    /** The camera writes into a FileProvider Uri, and that file then lands in img. */
    @Test
    fun cameraPhotoLoadsIntoPhoto() {
        // The device's part: one camera app that answers IMAGE_CAPTURE.
        val camera = ComponentName("com.example.camera", "com.example.camera.Capture")
        // The camera activity gets an intent filter with the default category, so implicit
        // IMAGE_CAPTURE intents resolve to it.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        packageManager.addActivityIfNotPresent(camera)
        val filter = IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE)
        filter.addCategory(Intent.CATEGORY_DEFAULT)
        packageManager.addIntentFilterForActivity(camera, filter)

        val editor = startEditor("camera")
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        assertEquals(2, request.requestCode)
        val output = request.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        assertEquals("com.mivetec.photocollageandeditor.fileprovider", output.authority)
        // Does the camera app's part: it writes the photo bytes through the Uri Editor supplied,
        // then delivers RESULT_OK with no data, since the output already sits behind that Uri.
        editor.contentResolver.openOutputStream(output)!!.use { it.write(photoBytes(editor)) }
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null)
        val img = editor.findViewById<ImageView>(R.id.img)
        // Loading is asynchronous, so the test polls until img holds a drawable.
        idleUntil("camera photo in img") { img.drawable != null }
    }

    /** A cancelled pick closes the editor. */
    @Test
    fun cancelledPickFinishesEditor() {
        val editor = startEditor("gallery")
        val request = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(editor.isFinishing)
    }

    /** The banner loads, and Editor's listener logs that no ad came. */
    @Test
    fun bannerOutcomeIsLogged() {
        startEditor(null)
        // The test expects the failure branch, because under Robolectric the banner gets no ad.
        assertTrue(ShadowLog.getLogsForTag("Editordebug").any { it.msg == "Banner ad loading failed" })
    }
}
