/*
 * Shows the launcher screen, whose two buttons both start Editor and differ only in the
 * "selection_type" extra, "camera" or "gallery", which picks the source Editor opens first.
 */
package com.mivetec.photocollageandeditor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Launcher screen. Camera and Gallery both open Editor, which starts that picker from its
 * "selection_type" extra.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        findViewById<View>(R.id.camera).setOnClickListener { openEditor("camera") }
        findViewById<View>(R.id.gallery).setOnClickListener { openEditor("gallery") }
    }

    private fun openEditor(selectionType: String) {
        startActivity(Intent(this, Editor::class.java).putExtra("selection_type", selectionType))
    }
}
