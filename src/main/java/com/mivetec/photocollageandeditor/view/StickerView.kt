/*
 * Draws one bitmap at an offset, scale and angle about the view's centre, and lets the user edit
 * it by touch. The placement matrix is shared by onDraw, corners and onBitmap, so the drawn image,
 * the handles and the hit test always agree. On a down, the delete handle asks the listener to
 * delete, while the scale handle or the bitmap sets the mode that later moves apply. A sticker not
 * yet in edit mode first asks to be selected and brought to front.
 */
package com.mivetec.photocollageandeditor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * One sticker on the editor's root layout. The view covers the whole layout but draws and takes
 * touches only on its bitmap, so touches elsewhere reach the views below it. In edit mode it draws
 * a frame round the bitmap with two handles on its corners: delete at the top left, and scale and
 * rotate at the bottom right.
 */
open class StickerView(context: Context) : View(context) {
    /**
     * What the sticker asks of its owner: to be removed, to be moved to the top of the owner's
     * list, and to become the one selected sticker.
     */
    interface OperationListener {
        /**
         * Called when the delete handle is pressed, because the sticker does not remove itself.
         */
        fun onDelete()
        fun onBringToFront(stickerView: StickerView)
        fun onStickerSelected(stickerView: StickerView)
    }

    /**
     * True while the frame and handles show; set through setInEdit.
     */
    var isEditing = false
        private set
    private var bitmap: Bitmap? = null
    private var operationListener: OperationListener? = null

    // The bitmap's centre as an offset from the view's centre, and its scale and rotation about
    // that centre. An offset rather than a position keeps a new sticker centred before layout.
    private var offsetX = 0f
    private var offsetY = 0f
    private var scale = 1f
    private var angle = 0f

    /**
     * Says which drag the current gesture does, NONE, MOVE or SCALE_ROTATE; it is set on the down
     * and cleared on up or cancel.
     */
    private var mode = NONE
    private var lastX = 0f
    private var lastY = 0f
    /**
     * These hold the finger's distance and angle from the centre, plus the scale and rotation, all
     * captured on the down. Scale-rotate moves are computed from these values instead of being
     * accumulated, so the same finger position always gives the same result.
     */
    private var startSpread = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    private val density = resources.displayMetrics.density
    /**
     * Sizes are in dp times density, so the handles keep their physical size: 12 dp is 36 px at
     * density 3.
     */
    private val handleRadius = 12 * density
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }
    private val deletePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private val scalePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    fun setInEdit(inEdit: Boolean) {
        isEditing = inEdit
        invalidate()
    }

    fun setOperationListener(operationListener: OperationListener) {
        this.operationListener = operationListener
    }

    private fun centerX() = width / 2f + offsetX

    private fun centerY() = height / 2f + offsetY

    /**
     * Maps bitmap coordinates to view coordinates.
     */
    private fun placement(bitmap: Bitmap): Matrix {
        val matrix = Matrix()
        // Order matters here: the bitmap's centre goes to the origin first, so the scale and
        // rotation act about that centre, and only then is it moved to the sticker's centre in the
        // view.
        matrix.setTranslate(-bitmap.width / 2f, -bitmap.height / 2f)
        matrix.postScale(scale, scale)
        matrix.postRotate(angle)
        matrix.postTranslate(centerX(), centerY())
        return matrix
    }

    /**
     * The bitmap's four corners in view coordinates, clockwise from the top left, as x, y pairs.
     */
    private fun corners(bitmap: Bitmap): FloatArray {
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        val points = floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h)
        placement(bitmap).mapPoints(points)
        return points
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = bitmap ?: return
        canvas.drawBitmap(bitmap, placement(bitmap), null)
        if (!isEditing) {
            return
        }
        val c = corners(bitmap)
        for (i in 0 until 4) {
            // Each side joins corner i to the next corner, and modulo 8 wraps the last side back
            // to the top-left corner.
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], framePaint)
        }
        // The pair c[0], c[1] is the top-left corner and c[4], c[5] the bottom-right one, which
        // are the same points onTouchEvent hit-tests.
        canvas.drawCircle(c[0], c[1], handleRadius, deletePaint)
        canvas.drawCircle(c[4], c[5], handleRadius, scalePaint)
    }

    /**
     * Returns false for a touch that starts off the bitmap and off the handles, so the parent
     * hands it to the views below.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = bitmap ?: return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val c = corners(bitmap)
                // The delete handle is tested first, so where the two handles overlap on a tiny
                // sticker, delete wins. Because mode is NONE, the rest of that gesture does
                // nothing.
                if (isEditing && hypot(x - c[0], y - c[1]) <= handleRadius) {
                    mode = NONE
                    operationListener?.onDelete()
                    return true
                }
                mode = if (isEditing && hypot(x - c[4], y - c[5]) <= handleRadius) {
                    SCALE_ROTATE
                } else if (onBitmap(bitmap, x, y)) {
                    MOVE
                } else {
                    // Returning false from the down means the rest of this gesture is not sent to
                    // this view.
                    return false
                }
                // Only a sticker that is not already being edited asks to be selected, and then it
                // raises itself both in the view tree and in the owner's list.
                if (!isEditing) {
                    operationListener?.onStickerSelected(this)
                    bringToFront()
                    operationListener?.onBringToFront(this)
                }
                lastX = x
                lastY = y
                startSpread = hypot(x - centerX(), y - centerY())
                startAngle = angleTo(x, y)
                startScale = scale
                startRotation = angle
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == MOVE) {
                    offsetX += x - lastX
                    offsetY += y - lastY
                    lastX = x
                    lastY = y
                } else if (mode == SCALE_ROTATE && startSpread > 0f) {
                    // Worked number: on a 96 px square at scale 1, the scale handle is about 68 px
                    // from the centre. Dragging it outward along the same diagonal to about 102 px
                    // gives scale 1.5 with no rotation.
                    scale = startScale * hypot(x - centerX(), y - centerY()) / startSpread
                    angle = startRotation + angleTo(x, y) - startAngle
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mode = NONE
        }
        return true
    }

    private fun onBitmap(bitmap: Bitmap, x: Float, y: Float): Boolean {
        val inverse = Matrix()
        // The inverse maps the touch back into bitmap pixels, so the hit test follows the rotated,
        // scaled shape exactly instead of a bounding box.
        placement(bitmap).invert(inverse)
        val point = floatArrayOf(x, y)
        inverse.mapPoints(point)
        return point[0] in 0f..bitmap.width.toFloat() && point[1] in 0f..bitmap.height.toFloat()
    }

    private fun angleTo(x: Float, y: Float): Float =
            Math.toDegrees(atan2(y - centerY(), x - centerX()).toDouble()).toFloat()

    private companion object {
        const val NONE = 0
        const val MOVE = 1
        const val SCALE_ROTATE = 2
    }
}
