/*
 * Shows the font panel of the text editor dialog and hides the color and background panels, so
 * only the font panel is visible after a tap.
 */
package com.mivetec.photocollageandeditor

import android.view.View

internal class FontButtonClickListener(private val dialogView: View) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogView.findViewById<View>(R.id.font_l).visibility = View.VISIBLE
        dialogView.findViewById<View>(R.id.color_l).visibility = View.INVISIBLE
        dialogView.findViewById<View>(R.id.bkColor_l).visibility = View.INVISIBLE
    }
}
