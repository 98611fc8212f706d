/*
 * Receives the bitmap that Glide loads for a sticker and hands it to that StickerView through
 * setBitmap once the load finishes.
 */
package com.mivetec.photocollageandeditor

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.mivetec.photocollageandeditor.view.StickerView

class StickerBitmapTarget(private val sticker: StickerView) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        sticker.setBitmap(resource)
    }

    /**
     * Does nothing, so a cleared load leaves the sticker's bitmap as it was.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
