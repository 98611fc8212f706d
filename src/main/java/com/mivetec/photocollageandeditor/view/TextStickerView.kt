package com.mivetec.photocollageandeditor.view

import android.content.Context

/**
 * A sticker made of text. Editor draws the text into a bitmap, so a text sticker behaves as a
 * plain StickerView; this type only names it.
 */
class TextStickerView(context: Context) : StickerView(context)
