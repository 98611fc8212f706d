/*
 * Handles touches on the photo by first feeding each event to the gesture detector, then using
 * two-finger events for a pinch zoom. When the second finger lands, the current scale is saved
 * along with the finger spread. Each later move sets both axes to that saved scale times the ratio
 * of the new spread to the saved one.
 */
package com.mivetec.photocollageandeditor

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * Touch handler for the photo. Every event goes to the gesture detector, so Editor's taps still
 * fire; while two fingers are down the view is zoomed by the ratio of their spread now to their
 * spread when the second finger touched.
 */
class ZoomTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener {
    private var startSpread = 0f
    private var startScale = 1f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Only exactly two pointers count, so while a third finger is down, moves change nothing.
        if (event.pointerCount == 2) {
            // The coordinates are in the view's own, already zoomed, frame; times its scale they
            // are on-screen distances.
            val spread = hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) * view.scaleX
            when (event.actionMasked) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    startSpread = spread
                    startScale = view.scaleX
                }
                // Worked number: a start spread of 100 at scale 1, followed by a spread of 200,
                // gives scale 2. A zero start spread, with both fingers on one point, leaves the
                // scale alone instead of dividing by zero.
                MotionEvent.ACTION_MOVE -> if (startSpread > 0f) {
                    view.scaleX = startScale * spread / startSpread
                    view.scaleY = view.scaleX
                }
            }
        }
        // The event is always consumed, so the photo keeps receiving the rest of the gesture.
        return true
    }
}
