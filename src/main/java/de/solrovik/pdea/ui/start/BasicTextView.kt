/*
 * A view that draws a badge: a white horizontal band with the word BASIC cut out of it, cropped to
 * a circle and drawn with an offset. Each onDraw renders into a new bitmap the size of the view,
 * punches the text through the band with a DST_OUT paint, then passes the bitmap through
 * circleCrop before drawing the result on the view's canvas.
 */
package de.solrovik.pdea.ui.start

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.garnorex.toolkit.PorscheTypefaces
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class BasicTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val textPaint = Paint()
    private val backgroundPaint = Paint()
    private val shadowPaint = Paint()

    init {
        textPaint.isAntiAlias = true
        textPaint.color = Color.BLACK
        textPaint.typeface = PorscheTypefaces.getTypeface(context, 7)
        textPaint.textSize = ScreenUtils.dpToPx(12f).toFloat()
        // DST_OUT erases destination pixels where glyphs fall, so the text shows as transparent
        // holes in the band rather than as black ink.
        textPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = App.resolveColor(R.color.porscheWhite)

        shadowPaint.isAntiAlias = true
    }

    /**
     * The output is 12dp narrower and 6dp taller than the input. A circle with a radius of half
     * the output width is centred in it, and SRC_IN then keeps source pixels only where the circle
     * was painted. For a 100x100dp input the output is 88x106dp, and the circle has a radius of
     * 44dp centred at (44, 53).
     */
    private fun circleCrop(bitmapImg: Bitmap): Bitmap {
        val helper = ScreenUtils
        val output = Bitmap.createBitmap(
            bitmapImg.width - helper.dpToPx(12f),
            bitmapImg.height + helper.dpToPx(6f), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(output)
        val paint = Paint()
        val rect = Rect(0, 0, output.width, output.height)
        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        // Under SRC_IN only this paint's coverage and alpha shape the result, not its colour
        // channels.
        paint.color = -0xbdbdbe
        canvas.drawCircle(
            (output.width / 2).toFloat(), (output.height / 2).toFloat(),
            (output.width / 2).toFloat(), paint
        )
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        // Source and destination rects are equal, so the input is copied unscaled from its
        // top-left corner.
        canvas.drawBitmap(bitmapImg, rect, rect, paint)
        return output
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val backgroundCanvas = Canvas(bitmap)

        // Draw a white band and cut the BASIC text out of it
        val textWidth = textPaint.measureText("BASIC")
        val helper = ScreenUtils
        // The band runs from 20dp to 5dp above the bottom edge, and the text baseline at 8dp above
        // the bottom lies inside it.
        backgroundCanvas.drawRect(0f, height.toFloat() - helper.dpToPx(20f),
            width.toFloat(), height.toFloat() - helper.dpToPx(5f), backgroundPaint)
        // The text is centred on the view's width and then moved 8dp to the left.
        backgroundCanvas.drawText("BASIC", width / 2f - textWidth / 2f - helper.dpToPx(8f), height.toFloat() - helper.dpToPx(8f), textPaint)

        // Drawn 6dp from the left edge, which centres the 12dp-narrower crop horizontally in the
        // view.
        canvas?.drawBitmap(circleCrop(bitmap), helper.dpToPx(6f).toFloat(),
            0f, shadowPaint)
    }
}
