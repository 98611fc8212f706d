/*
 * Displays a saved picture and offers it to other apps. The file path arrives as the "path" extra
 * and Glide loads it into the image view. The share button wraps the same file in a content Uri
 * and sends it through the system chooser.
 */
package com.mivetec.photocollageandeditor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import java.io.File

/**
 * Shows the picture Editor saved at the "path" extra and shares it. Other apps get the file as a
 * content Uri from the app's FileProvider, whose paths cover the "Text on photo app" folder.
 */
class Share : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        // The "path" extra is a precondition: without it, the activity throws during creation.
        val file = File(intent.getStringExtra("path")!!)
        Glide.with(this).load(file).into(findViewById(R.id.image))
        findViewById<View>(R.id.share_btn).setOnClickListener {
            val uri = FileProvider.getUriForFile(
                    this,
                    "com.mivetec.photocollageandeditor.fileprovider",
                    file
            )
            // The read flag grants the app that receives the intent read access to this one Uri.
            val send = Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            startActivity(Intent.createChooser(send, "Share"))
        }
    }
}
