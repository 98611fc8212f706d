/*
 * Turns a SeekBar into a colour picker whose track is painted with a left-to-right rainbow of
 * seven fully saturated hues. Its listener maps each progress step back to the hue at that point
 * of the track and applies it to a TextView. Both the track and the mapping go through hueColor,
 * so the colour applied matches the colour under the thumb.
 */
package com.mivetec.photocollageandeditor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.SeekBar
import android.widget.TextView

/**
 * Turns a SeekBar into a colour picker for the text editor's preview.
 */
class ColorSeekBarHelper {
    /**
     * Shows a hue spectrum, width by height pixels, as the bar's progress drawable and gives the
     * bar max steps. Moving it to step p picks the spectrum's colour p / max of the way along, as
     * the text colour, or as the background colour when background is true.
     */
    fun setupColorSeekBar(seekBar: SeekBar, textView: TextView, width: Int, height: Int, max: Int, background: Boolean) {
        // Pure hues 60 degrees apart: the gradient between two of them is the hue in between.
        val spectrum = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                IntArray(7) { hueColor(60f * it) }
        )
        spectrum.setSize(width, height)
        seekBar.progressDrawable = spectrum
        seekBar.max = max
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Worked number: with max 100, progress 50 gives hue 360 * 50 / 100 = 180, pure
                // cyan, and progress 100 gives hue 360, red again, the same as progress 0.
                val color = hueColor(360f * progress / max)
                if (background) textView.setBackgroundColor(color) else textView.setTextColor(color)
            }

            // Touch start and stop need no work, because the colour follows every progress change,
            // including changes made from code.
            override fun onStartTrackingTouch(bar: SeekBar) {
            }

            override fun onStopTrackingTouch(bar: SeekBar) {
            }
        })
    }

    private fun hueColor(hue: Float): Int = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
}
