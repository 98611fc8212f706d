/*
 * Feeds the sticker dialog's grid one ImageView per sticker drawable. The grid asks getCount for
 * the number of cells and getView for each cell, and getItem hands back the drawable id itself.
 * Any category other than "general" yields an empty array and so an empty grid.
 */
package com.mivetec.photocollageandeditor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

/**
 * Grid adapter for the sticker dialog. images holds the drawable ids of the sticker set named by
 * category, in grid order, so images[position] is the sticker shown in that cell.
 */
class ImageAdapter(private val context: Context, category: String) : BaseAdapter() {
    val images: IntArray = when (category) {
        "general" -> intArrayOf(
                R.drawable.sticker_circle,
                R.drawable.sticker_square,
                R.drawable.sticker_triangle,
                R.drawable.sticker_diamond
        )
        else -> IntArray(0)
    }

    override fun getCount(): Int = images.size

    override fun getItem(position: Int): Any = images[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is reused only if it is an ImageView, otherwise a new one is made, and
        // either way its image is replaced.
        val imageView = convertView as? ImageView ?: ImageView(context)
        imageView.setImageResource(images[position])
        return imageView
    }
}
