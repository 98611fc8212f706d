/*
 * Runs a photo editing screen. Depending on the "selection_type" extra, it takes a photo with the
 * camera or picks one from the gallery, shows it sized to the screen width, and lets the user
 * layer stickers over it. Image and text stickers are StickerViews added to the root layout and
 * tracked in the stickers list, where the last entry counts as the front; before a sticker is put
 * in edit mode, setEditingSticker and the sticker listeners turn edit mode off on the previous
 * selection. Text stickers are composed in a dialog whose preview TextView is drawn into a bitmap
 * and then added like any image sticker. Saving draws the whole root layout to a JPEG, adds a
 * MediaStore row for it and opens the Share screen.
 */
package com.mivetec.photocollageandeditor

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.util.Log
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener
import com.mivetec.photocollageandeditor.view.StickerView
import com.mivetec.photocollageandeditor.view.TextStickerView
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class Editor : AppCompatActivity() {
    /**
     * Display width in pixels, 0 until onCreate reads it. It is used as Glide's target size for
     * the photo and is passed to the color seek bar helper; for example, it is 1080 on a
     * 1080-pixel-wide screen.
     */
    private var screenWidth = 0

    /**
     * Absolute path of the file the camera app is asked to write. Only openCamera sets it, and it
     * must be set before a request-code-2 result reaches onActivityResult, which reads it back.
     */
    private lateinit var cameraImagePath: String
    /**
     * Reassigned on every save; saveAndShareImage opens and closes it within one call.
     */
    private lateinit var outputStream: FileOutputStream
    private lateinit var bannerAd: InMobiBanner
    /**
     * Built once in onCreate around a single inflated view, so the preview text, font and
     * background chosen last time are still there the next time it opens.
     */
    private lateinit var textEditor_Dialog: Dialog
    /**
     * One builder serves every text prompt; each caller sets a fresh view and Ok action before
     * show, and each show builds a new dialog from the builder.
     */
    private lateinit var enterText_Dialog: AlertDialog.Builder
    private lateinit var stickerDialog: Dialog
    private lateinit var selectedImageUri: Uri
    private lateinit var gestureDetector: GestureDetector
    /**
     * Sticker currently in edit mode; null until the first sticker is added.
     */
    private var selectedSticker: StickerView? = null
    private var selectedTextSticker: TextStickerView? = null
    private lateinit var rootLayout: RelativeLayout
    /**
     * Stickers in the stacking order this activity tracks: the last entry is the one most recently
     * added or brought to front.
     */
    private lateinit var stickers: ArrayList<View>

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures folder for the
     * camera to fill, or returns null if the file cannot be created.
     */
    private fun createImageFile(): File? {
        // create image timestamp
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return try {
            val path = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            // createTempFile adds random digits after the timestamp prefix, so two calls in the
            // same second still get different names. If getExternalFilesDir returned null,
            // createTempFile uses the system's default temporary directory instead.
            File.createTempFile(timeStamp, ".jpg", path)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Turns off edit mode on both the image and the text selection before making stickerView the
     * sticker in edit.
     */
    private fun setEditingSticker(stickerView: StickerView) {
        selectedSticker?.setInEdit(false)
        selectedTextSticker?.setInEdit(false)
        selectedSticker = stickerView
        selectedSticker!!.setInEdit(true)

    }

    /**
     * Launches the camera with request code 2 and asks it to write the full-size photo into a new
     * file shared through FileProvider. If no camera app can handle the intent, or the file cannot
     * be created, nothing is launched and no result arrives.
     */
    private fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            val photoFile: File? = createImageFile()
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored before launch because the photo is read back from this path in
                // onActivityResult, not from the result intent.
                cameraImagePath = photoFile.absolutePath
                // The authority must match a FileProvider declared for this app, and the file must
                // lie under one of its configured paths. The content URI lets the camera app write
                // into this app's storage.
                val photoURI: Uri = FileProvider.getUriForFile(
                        applicationContext,
                        "com.mivetec.photocollageandeditor.fileprovider",
                        photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Request code 2 tells onActivityResult to take the image from cameraImagePath.
                startActivityForResult(takePictureIntent, 2)
            }
        }
    }

    /**
     * Adds a sticker showing a drawable resource. The StickerView is placed on the root layout and
     * put in edit at once, while Glide loads the resource and StickerBitmapTarget passes the
     * bitmap to the sticker when it is ready, so the sticker starts out without a bitmap.
     */
    fun addStickerFromResource(resourceId:Int) {
        val sticker = StickerView(this)
        Glide
                .with(this)
                .asBitmap()
                .load(resourceId)
                .into(StickerBitmapTarget(sticker))

        sticker.setOperationListener(object : StickerView.OperationListener {
            // Removes the sticker from both the stacking list and the layout.
            override fun onDelete() {
                stickers.remove(sticker)
                rootLayout.removeView(sticker)
            }

            // Moves the sticker to the end of the list; for example, [A, B, C] with B brought
            // forward becomes [A, C, B]. A sticker that is already last returns early, and only
            // the list order changes here.
            override fun onBringToFront(stickerView: StickerView) {
                val size = stickers.size
                val bringPosition = stickers.indexOf(stickerView)
                if (bringPosition == size - 1) {
                    return
                }
                val bringToFrontView = stickers.removeAt(bringPosition)
                stickers.add(stickers.size, bringToFrontView)
            }

            // Switches edit mode from the previous selections to the tapped sticker, as
            // setEditingSticker does.
            override fun onStickerSelected(stickerView: StickerView) {
                selectedTextSticker?.setInEdit(false)
                selectedSticker!!.setInEdit(false)
                selectedSticker = stickerView
                stickerView.setInEdit(true)
            }
        })
        // The sticker's view covers the whole root layout, photo included.
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.addView(sticker, params)
        stickers.add(sticker)
        // The new sticker takes edit mode from the previous selection.
        setEditingSticker(sticker)
    }

    /**
     * Same as addStickerFromResource, but Glide loads an in-memory bitmap; the done button of the
     * text editor dialog uses it to add the drawn preview as a sticker.
     */
    fun addStickerFromBitmap(b: Bitmap) {
        val sticker = StickerView(this)
        Glide
                .with(this)
                .asBitmap()
                .load(b)
                .into(StickerBitmapTarget(sticker))

        sticker.setOperationListener(object : StickerView.OperationListener {
            override fun onDelete() {
                stickers.remove(sticker)
                rootLayout.removeView(sticker)
            }

            override fun onBringToFront(stickerView: StickerView) {
                val size = stickers.size
                val bringPosition = stickers.indexOf(stickerView)
                if (bringPosition == size - 1) {
                    return
                }
                val bringToFrontView = stickers.removeAt(bringPosition)
                stickers.add(stickers.size, bringToFrontView)
            }

            override fun onStickerSelected(stickerView: StickerView) {
                selectedTextSticker?.setInEdit(false)
                selectedSticker!!.setInEdit(false)
                selectedSticker = stickerView
                stickerView.setInEdit(true)
            }
        })
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.addView(sticker, params)
        stickers.add(sticker)
        setEditingSticker(sticker)
    }

    /**
     * Adds a StickerView with no bitmap, makes it the sticker in edit and then hides it. This
     * takes the previously edited sticker or text sticker out of edit mode. It runs on taps on the
     * photo or root layout and before saving.
     */
    fun addTextSticker() {
        val sticker = StickerView(this)
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.addView(sticker, params)
        stickers.add(sticker)
        setEditingSticker(sticker)
        // A GONE view takes no space in the layout and is not drawn, so it adds nothing to the
        // saved image.
        sticker.visibility = View.GONE
    }

    /**
     * Builds the MediaStore row for a saved JPEG.
     */
    fun buildImageValues(imageFile: File, imageName: String, activity: Activity): ContentValues {
        val image = ContentValues()
        image.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
        image.put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
        image.put(MediaStore.Images.Media.DESCRIPTION, "Fb Page Galley Image - gallery.example | by sample_user")
        image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
        // Orientation 0 records the pixels as already upright, with no rotation to apply.
        image.put(MediaStore.Images.Media.ORIENTATION, 0)
        // The bucket is the file's folder: its id is the String.hashCode of the lowercased folder
        // path, so paths that differ only in case share an id.
        val path = imageFile.parentFile!!.toString().lowercase(Locale.getDefault())
        image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode())
        val name = imageFile.parentFile!!.name.lowercase(Locale.getDefault())
        // The bucket display name is the folder's own name in lowercase; for example, a folder
        // named Text on photo app gives text on photo app.
        image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name)
        // Raw column names: _size holds the file length in bytes and _data its absolute path. The
        // length is final only because this is built after the file has been written and closed.
        image.put("_size", imageFile.length())
        image.put("_data", imageFile.absolutePath)
        return image
    }

    /**
     * Returns 0 if called before onCreate.
     */
    fun getScreenWidth(): Int {
        return screenWidth
    }

    /**
     * Draws root (photo plus stickers) into an ARGB_8888 bitmap and writes it as a quality-100
     * JPEG in the "Text on photo app" folder. It then registers the file with MediaStore and opens
     * Share with its path; if the file cannot be written, it says so and does neither.
     */
    fun saveAndShareImage() {
        val relativeLayout = findViewById<RelativeLayout>(R.id.root)
        // The root layout holds the photo and every sticker view, so the bitmap is the edited
        // picture at the layout's pixel size. drawToBitmap throws if the layout has not been laid
        // out yet.
        val bitmap = relativeLayout.drawToBitmap(Bitmap.Config.ARGB_8888)

        // Create a media file name
        val timeStamp = System.currentTimeMillis()
        // The name is a millisecond timestamp, so a timestamp of 1234 gives 1234.jpg, and saves
        // made in different milliseconds get different names.
        val imageFileName = "$timeStamp.jpg"
        val file = File(Environment.getExternalStorageDirectory().absolutePath + "/Text on photo app/")
        // The result of mkdir is not checked. If the folder is still missing, opening the stream
        // below fails and the method stops with the Could not save message.
        file.mkdir()
        val imagePath = File(file, imageFileName)
        try {
            // A failure here returns before the second try block is entered, so that block's
            // finally never runs on a stream that was not opened.
            outputStream = FileOutputStream(imagePath)
        } catch (e: Exception) {
            Toast.makeText(this, "Could not save", Toast.LENGTH_SHORT).show()
            return
        }
        try {
            // compress returns false, rather than throwing, when the stream cannot be written.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) throw IOException()
            outputStream.flush()
        } catch (e: Exception) {
            Toast.makeText(this, "Could not save", Toast.LENGTH_SHORT).show()
            return
        } finally {
            // Closes the stream on both success and failure, before the method returns.
            outputStream.close()
        }
        Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
        val image = buildImageValues(imagePath, imageFileName, this)
        // Adds a MediaStore row for the saved file; the returned URI is not used.
        this.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image)
        // Share receives the file system path under the extra named path.
        startActivity(Intent(this, Share::class.java).putExtra("path", imagePath.path))
    }

    fun openGallery() {
        // Asks for any image through ACTION_GET_CONTENT with request code 1; the chosen item's URI
        // comes back as the result intent's data.
        val intent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.INTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // With no image chosen, the editor closes.
        if (resultCode == RESULT_CANCELED) {
            finish()
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Gallery result: the picked item's URI is in data, and a null intent or URI here
            // throws.
            selectedImageUri = data!!.data!!
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Camera result: the photo was written to the file created in openCamera, so the URI
            // is built from that path.
            selectedImageUri = Uri.fromFile(File(cameraImagePath))
        }
        // override(screenWidth) gives Glide a square target, for example 1080 by 1080 pixels on a
        // 1080-pixel-wide screen.
        Glide
                .with(this)
                .load(selectedImageUri)
                .apply(RequestOptions().override(screenWidth))
                .into(findViewById(R.id.img))
        Log.d("Editordebug", "selectedImagePath is: $selectedImageUri")
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles the gestures the detector reports for the photo view, which onCreate connects
     * through ZoomTouchListener.
     */
    private inner class EditorGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Called for each event inside a double tap (the down, any moves and the up), so the toast
         * can appear more than once per double tap; super's return value leaves the event
         * unconsumed.
         */
        override fun onDoubleTapEvent(e: MotionEvent): Boolean {
            Toast.makeText(applicationContext, "Double tap", Toast.LENGTH_SHORT).show()
            return super.onDoubleTapEvent(e)
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
        }

        /**
         * A single tap runs addTextSticker, taking the current sticker out of edit mode; returning
         * true marks the tap as handled.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            addTextSticker()
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)

        bannerAd = findViewById(R.id.bannerr_ad)
        // The banner starts loading as the screen opens; BannerAdListener only logs the result.
        bannerAd.load()

        bannerAd.setListener(BannerAdListener())

        // Read before the camera or gallery is launched, because the result handler uses it as
        // Glide's target size.
        screenWidth = resources.displayMetrics.widthPixels
        gestureDetector = GestureDetector(this, EditorGestureListener())

        val img = findViewById<ImageView>(R.id.img)
        img.setOnTouchListener(ZoomTouchListener(gestureDetector))
        // The launching intent chooses the source. Any other value, or none, opens neither, and
        // img stays empty.
        val selectionType = intent.getStringExtra("selection_type")
        when (selectionType) {
            "camera" -> openCamera()
            "gallery" -> openGallery()
        }
        // A click on the root layout runs addTextSticker, just as a single tap on the photo does.
        findViewById<RelativeLayout>(R.id.root).setOnClickListener { addTextSticker() }

        textEditor_Dialog = Dialog(
                this,
                android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar
        )
        val dialogView = layoutInflater.inflate(R.layout.text_editor_dialog, null, false)
        // The color and background panels start hidden. The font, color and background buttons
        // each show one of the three panels and hide the other two.
        dialogView.findViewById<View>(R.id.color_l).visibility = View.INVISIBLE
        dialogView.findViewById<View>(R.id.bkColor_l).visibility = View.INVISIBLE
        dialogView.findViewById<View>(R.id.font_btn).setOnClickListener(FontButtonClickListener(dialogView))
        dialogView.findViewById<View>(R.id.color_btn).setOnClickListener {
            dialogView.findViewById<View>(R.id.font_l).visibility = View.INVISIBLE
            dialogView.findViewById<View>(R.id.bkColor_l).visibility = View.INVISIBLE
            dialogView.findViewById<View>(R.id.color_l).visibility = View.VISIBLE
            val colorSeekBarHelper = ColorSeekBarHelper()
            val seekBar = dialogView.findViewById<SeekBar>(R.id.textcolor_seekbar)
            val textView = dialogView.findViewById<TextView>(R.id.textView)
            // The text color and background color seek bars are set up by the same helper call,
            // with false for text color and true for background; on a 1080-pixel screen the three
            // width arguments are 1080, 135 and 1080.
            colorSeekBarHelper.setupColorSeekBar(seekBar, textView, screenWidth, screenWidth / 8, screenWidth, false)
        }
        dialogView.findViewById<View>(R.id.background_btn).setOnClickListener {
            dialogView.findViewById<View>(R.id.font_l).visibility = View.INVISIBLE
            dialogView.findViewById<View>(R.id.color_l).visibility = View.INVISIBLE
            dialogView.findViewById<View>(R.id.bkColor_l).visibility = View.VISIBLE
            val colorSeekBarHelper = ColorSeekBarHelper()
            val seekBar = dialogView.findViewById<SeekBar>(R.id.text_bk_color_seekbar)
            val textView = dialogView.findViewById<TextView>(R.id.textView)
            colorSeekBarHelper.setupColorSeekBar(seekBar, textView, screenWidth, screenWidth / 8, screenWidth, true)
            dialogView.findViewById<View>(R.id.no_bk_btn).setOnClickListener {
                val textView1 = dialogView.findViewById<TextView>(R.id.textView)
                // setBackgroundColor replaces the preview's background, dropping any color or
                // image chosen before.
                textView1.setBackgroundColor(Color.TRANSPARENT)
            }
            val textViews = arrayOf(
                    dialogView.findViewById<TextView>(R.id.g_1),
                    dialogView.findViewById(R.id.g_2),
                    dialogView.findViewById(R.id.g_3),
                    dialogView.findViewById(R.id.g_4),
                    dialogView.findViewById(R.id.g_5),
                    dialogView.findViewById(R.id.g_6),
                    dialogView.findViewById(R.id.g_7),
                    dialogView.findViewById(R.id.g_8),
                    dialogView.findViewById(R.id.g_9),
                    dialogView.findViewById(R.id.g_10)
            )
            val backgroundImages = intArrayOf(
                    R.drawable.g_1,
                    R.drawable.g_2,
                    R.drawable.g_3,
                    R.drawable.g_4,
                    R.drawable.g_5,
                    R.drawable.g_6,
                    R.drawable.g_7,
                    R.drawable.g_8,
                    R.drawable.g_9,
                    R.drawable.g_10
            )
            // Views and drawables pair by index: tapping g_3 (index 2) sets backgroundImages[2],
            // the g_3 drawable, as the preview's background. Each press of the background button
            // sets these listeners again, replacing the earlier ones.
            for (i in textViews.indices) {
                textViews[i].setOnClickListener {
                    val textView1 = dialogView.findViewById<TextView>(R.id.textView)
                    textView1.setBackgroundResource(backgroundImages[i])
                }
            }
        }
        dialogView.findViewById<View>(R.id.done_btn).setOnClickListener {
            try {
                val textSticker = dialogView.findViewById<TextView>(R.id.textView)
                // drawToBitmap throws if the preview has not been laid out. Any exception here is
                // dropped without adding a sticker, and the dialog still closes.
                val bitmap = textSticker.drawToBitmap(Bitmap.Config.ARGB_8888)
                addStickerFromBitmap(bitmap)
            } catch (ignored: Exception) {
            }
            textEditor_Dialog.dismiss()
        }
        dialogView.findViewById<View>(R.id.textbox_btn).setOnClickListener {
            // Opens the text prompt filled with the preview's current text.
            val inputTextDialog = layoutInflater.inflate(R.layout.enter_text_dialog, null)
            val enterTextDialog = inputTextDialog.findViewById<EditText>(R.id.editText)
            val editableFactory = Editable.Factory.getInstance()
            val tv = dialogView.findViewById<TextView>(R.id.textView)
            val text = editableFactory.newEditable(tv.text)
            enterTextDialog.text = text
            // A new view and Ok action are set on the shared builder each time, so Ok reads the
            // field shown in this prompt.
            enterText_Dialog.setView(inputTextDialog)
            enterText_Dialog.setPositiveButton("Ok") { dialog, which ->
                val textView = dialogView.findViewById<TextView>(R.id.textView)
                val editText = inputTextDialog.findViewById<EditText>(R.id.editText)
                // Trims leading and trailing whitespace, so "  hi " becomes "hi".
                textView.text = editText.text.toString().trim()
            }
            enterText_Dialog.show()
        }
        // fontTextViews[i] pairs with fonts[i]; both hold 21 entries, and some view ids
        // differ from the font names.
        val fontTextViews = arrayOf(
                dialogView.findViewById<TextView>(R.id.abel),
                dialogView.findViewById(R.id.abril_fatface),
                dialogView.findViewById(R.id.aclonica),
                dialogView.findViewById(R.id.adamina),
                dialogView.findViewById(R.id.akronim),
                dialogView.findViewById(R.id.aladin),
                dialogView.findViewById(R.id.alex_brush),
                dialogView.findViewById(R.id.allan),
                dialogView.findViewById(R.id.allura),
                dialogView.findViewById(R.id.almendra_sc),
                dialogView.findViewById(R.id.anie_use_tel),
                dialogView.findViewById(R.id.architects_daughter),
                dialogView.findViewById(R.id.asset),
                dialogView.findViewById(R.id.astloch),
                dialogView.findViewById(R.id.bad_script),
                dialogView.findViewById(R.id.bilbo),
                dialogView.findViewById(R.id.bungee),
                dialogView.findViewById(R.id.lora),
                dialogView.findViewById(R.id.pacifico),
                dialogView.findViewById(R.id.rock_salt),
                dialogView.findViewById(R.id.zeyada)
        )
        val fonts = intArrayOf(
                R.font.abel,
                R.font.abril_fatface,
                R.font.aclonica,
                R.font.adamina,
                R.font.akronim,
                R.font.aladin,
                R.font.alex_brush,
                R.font.allan,
                R.font.allura,
                R.font.almendra_sc,
                R.font.annie_use_your_telescope,
                R.font.architects_daughter,
                R.font.asset,
                R.font.astloch,
                R.font.bad_script,
                R.font.bilbo_swash_caps,
                R.font.bungee_shade,
                R.font.lora,
                R.font.pacifico,
                R.font.rock_salt,
                R.font.zeyada
        )
        // Each font view sets fonts[i] on the preview; for example, index 10 sets
        // annie_use_your_telescope. ResourcesCompat.getFont loads the font synchronously on the
        // click.
        for (i in fontTextViews.indices) {
            fontTextViews[i].setOnClickListener {
                val textView = dialogView.findViewById<TextView>(R.id.textView)
                textView.typeface = ResourcesCompat.getFont(applicationContext, fonts[i])
            }
        }
        textEditor_Dialog.setContentView(dialogView)
        // The textbox listener above reads this builder only on later clicks, which come after
        // this assignment.
        enterText_Dialog = AlertDialog.Builder(this)
        // Shows the editor dialog and the text prompt on top of it. The prompt's field is filled
        // after show, from the preview's current text.
        findViewById<RelativeLayout>(R.id.text).setOnClickListener {
            textEditor_Dialog.show()
            val inputTextDialog = layoutInflater.inflate(R.layout.enter_text_dialog, null)
            enterText_Dialog.setView(inputTextDialog)
            enterText_Dialog.setPositiveButton("Ok") { dialog, which ->
                val textView = dialogView.findViewById<TextView>(R.id.textView)
                val editText = inputTextDialog.findViewById<EditText>(R.id.editText)
                textView.text = editText.text.toString().trim()
            }
            enterText_Dialog.show()
            val editText = inputTextDialog.findViewById<EditText>(R.id.editText)
            val editableFactory = Editable.Factory.getInstance()
            val tv = dialogView.findViewById<TextView>(R.id.textView)
            val text = editableFactory.newEditable(tv.text)
            editText.text = text
        }
        stickerDialog = Dialog(this)
        val stickerDialogView = layoutInflater.inflate(R.layout.sticker_dialog, null)
        val stickerDisplay = stickerDialogView.findViewById<GridView>(R.id.gridView_Stickers)
        stickerDisplay.adapter = ImageAdapter(this, "general")
        stickerDialogView.findViewById<GridView>(R.id.gridView_Stickers).onItemClickListener =
                AdapterView.OnItemClickListener { adapterView, view, i, l ->
                    stickerDialog.dismiss()
                    // The tapped position is looked up in a new ImageAdapter built with the same
                    // "general" argument as the grid's adapter, so both must list the same images
                    // in the same order.
                    addStickerFromResource(ImageAdapter(applicationContext, "general").images[i])
                }
        stickerDialog.setContentView(stickerDialogView)
        // Set last in onCreate. The paths that add stickers start from clicks, dialog actions or
        // gestures, and those run only after onCreate returns.
        rootLayout = findViewById(R.id.root)
        stickers = ArrayList()
        findViewById<RelativeLayout>(R.id.sticker).setOnClickListener { stickerDialog.show() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        return if (id == R.id.action_search) {
            // addTextSticker runs first, so the edited sticker leaves edit mode before the root is
            // drawn and saved.
            addTextSticker()
            saveAndShareImage()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Only logs whether the banner loaded; neither result changes anything else on the screen.
     */
    class BannerAdListener : BannerAdEventListener() {
        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
            Log.d("Editordebug", "Banner ad loaded successfully!!!")
        }

        override fun onAdLoadFailed(inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus) {
            Log.d("Editordebug", "Banner ad loading failed")
        }

    }
}
