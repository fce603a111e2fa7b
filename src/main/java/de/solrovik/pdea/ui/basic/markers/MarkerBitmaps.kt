/*
 * Renders map marker images as ARGB_8888 bitmaps by compositing drawables onto new canvases. The
 * text variants first paint white, shadowed, horizontally centered labels into a transparent
 * bitmap and wrap it in a BitmapDrawable. They then draw that layer and a resource icon onto a
 * second bitmap, icon last so it sits on top. The icon is always centered horizontally; the one-
 * and two-line icons also center it vertically, while buildLabelBitmap and startFinishIcon pin its
 * top 20 dp down. Every call builds its own Paint and bitmaps and reads resources through
 * App.getInstance(), so nothing is shared between calls but that instance.
 */
package de.solrovik.pdea.ui.basic.markers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.garnorex.track.precision.R
import com.garnorex.toolkit.PorscheTypefaces

import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

/**
 * Holds only companion functions and no instance state, so callers use it as
 * MarkerBitmaps.createOneLineIcon(...) without constructing it.
 */
class MarkerBitmaps {
    companion object {
        /**
         * Return text icon with the text drawn in one line and the icon image centered on it
         * @param text: String, text of the line
         * @param iconRes: Int, id of drawable icon
         * @return Bitmap
         */
        fun createOneLineIcon(text: String, @DrawableRes iconRes: Int): Bitmap {

            // Side of the square text canvas in pixels; the final bitmap takes its size from the
            // BitmapDrawable wrapping this canvas.
            val size = ScreenUtils.dpToPx(90f)

            val textPaint = Paint()
            textPaint.apply {
                style = Paint.Style.FILL
                color = Color.WHITE
                textSize = ScreenUtils.dpToPx(18f).toFloat()
                // The blur radius is converted from dp, but both offsets are 0, so the shadow
                // spreads evenly around the glyphs.
                setShadowLayer(ScreenUtils.dpToPx(4f).toFloat(), 0f, 0f, Color.parseColor("#80000000"))
                typeface = PorscheTypefaces.getTypeface(App.getInstance(), 3)
            }
            val textWidth = textPaint.measureText(text)

            // draw text first
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888) // this creates a MUTABLE bitmap
            val canvas = Canvas(bitmap)
            // x = (W - textWidth) / 2 centers the run; for example, W = 270 and textWidth = 100
            // give x = 85. Text wider than the bitmap gets a negative x and is cut at both edges.
            // y is the baseline at 70 dp, low in the square beneath the vertically centered icon.
            canvas.drawText(text, (bitmap.width - textWidth) / 2, ScreenUtils.dpToPx(70f).toFloat(), textPaint)

            // then draw marker icon
            val textBitmapDrawable = BitmapDrawable(App.getInstance().resources, bitmap)
            // A drawable draws nothing until it has bounds, so they are set to its full intrinsic
            // size before it is used for centering and drawing.
            textBitmapDrawable.setBounds(0, 0, textBitmapDrawable.intrinsicWidth, textBitmapDrawable.intrinsicHeight)
            // This is null when the resource can't be loaded; every use below then treats the icon
            // size as 0 or skips drawing, leaving only the text.
            val markerResource = ContextCompat.getDrawable(App.getInstance(), iconRes)
            // Centers the icon on the square: left = W/2 - w/2, top = H/2 - h/2, and right and
            // bottom add w and h. With integer division, W = 270 and w = 41 give left = 135 - 20 =
            // 115 and right = 156.
            val bounds = Rect(
                    textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                            ?: 0) / 2,
                    textBitmapDrawable.intrinsicHeight / 2 - (markerResource?.intrinsicHeight
                            ?: 0) / 2,
                    (markerResource?.intrinsicWidth
                            ?: 0) + (textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                            ?: 0) / 2),
                    (markerResource?.intrinsicHeight
                            ?: 0) + (textBitmapDrawable.intrinsicHeight / 2 - (markerResource?.intrinsicHeight
                            ?: 0) / 2)
            )
            markerResource?.bounds = bounds

            // A second bitmap receives both layers. Because the text layer is drawn first and the
            // icon after, the icon covers any text it overlaps.
            val finalBitmap = Bitmap.createBitmap(
                    textBitmapDrawable.intrinsicWidth,
                    textBitmapDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888 // this creates a MUTABLE bitmap
            )

            val finalCanvas = Canvas(finalBitmap)
            textBitmapDrawable.draw(finalCanvas)
            markerResource?.draw(finalCanvas)

            return finalBitmap
        }

        /**
         * Return text icon with the texts drawn in two lines and the icon image centered on them
         * @param text: String, text of first line
         * @param text2: String, text of second line
         * @param iconRes: Int, id of drawable icon
         * @return Bitmap
         */
        fun createTwoLineIcon(text: String, text2: String, @DrawableRes iconRes: Int): Bitmap {

            val size = ScreenUtils.dpToPx(90f)

            val textPaint = Paint()
            textPaint.apply {
                style = Paint.Style.FILL
                color = Color.WHITE
                textSize = ScreenUtils.dpToPx(18f).toFloat()
                // Unlike the one-line variant, the shadow is shifted 4 raw pixels down, since dy
                // is not converted from dp.
                setShadowLayer(ScreenUtils.dpToPx(4f).toFloat(), 0f, 4f, Color.parseColor("#80000000"))
                typeface = PorscheTypefaces.getTypeface(App.getInstance(), 3)
            }
            val textWidth = textPaint.measureText(text)

            // draw text first
            val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888) // this creates a MUTABLE bitmap
            val canvas = Canvas(bitmap)
            canvas.drawText(text, (bitmap.width - textWidth) / 2, ScreenUtils.dpToPx(70f).toFloat(), textPaint)

            val textWidthTwo = textPaint.measureText(text2)
            // The second line is centered on its own width, and its baseline sits 16 dp below the
            // first one, at 86 dp of the 90 dp square.
            canvas.drawText(text2, (bitmap.width - textWidthTwo) / 2, ScreenUtils.dpToPx(86f).toFloat(), textPaint)

            // then draw marker icon
            val textBitmapDrawable = BitmapDrawable(App.getInstance().resources, bitmap)
            textBitmapDrawable.setBounds(0, 0, textBitmapDrawable.intrinsicWidth, textBitmapDrawable.intrinsicHeight)
            val markerResource = ContextCompat.getDrawable(App.getInstance(), iconRes)
            // This uses the same centering as createOneLineIcon, so the icon's center is the
            // square's center whatever the two text lines contain.
            val bounds = Rect(
                    textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                            ?: 0) / 2,
                    textBitmapDrawable.intrinsicHeight / 2 - (markerResource?.intrinsicHeight
                            ?: 0) / 2,
                    (markerResource?.intrinsicWidth
                            ?: 0) + (textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                            ?: 0) / 2),
                    (markerResource?.intrinsicHeight
                            ?: 0) + (textBitmapDrawable.intrinsicHeight / 2 - (markerResource?.intrinsicHeight
                            ?: 0) / 2)
            )
            markerResource?.bounds = bounds

            val finalBitmap = Bitmap.createBitmap(
                    textBitmapDrawable.intrinsicWidth,
                    textBitmapDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888 // this creates a MUTABLE bitmap
            )

            val finalCanvas = Canvas(finalBitmap)
            textBitmapDrawable.draw(finalCanvas)
            markerResource?.draw(finalCanvas)

            return finalBitmap
        }

        /**
         * Return text icon according to marker icon drawable, with the label drawn
         * @param text: string text to draw in marker
         * @param iconRes: Int, id of drawable icon
         * @return Bitmap?
         */
        fun createTextIcon(text: String, @DrawableRes iconRes: Int): Bitmap? {
            // Delegates with labels on and the default 63 x 93 dp canvas and 18 dp text. The
            // nullable result comes from buildLabelBitmap catching any exception.
            return buildLabelBitmap(true, text, iconRes)
        }

        /**
         * @return Bitmap with the start/finish labels and icon
         */
        fun createStartFinishLineDefaultIcon(): Bitmap {
            return startFinishIcon(true)
        }

        /**
         * @param withShadow: whether the labels are drawn (with shadow) or left out
         * @return Bitmap with the start/finish labels and icon
         */
        fun startFinishIcon(withShadow: Boolean?): Bitmap {
            // Both labels are looked up from string resources on every call.
            val start = App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddStart_Edit_StartLineOnTrack_Label_Start)
            val finish = App.getInstance().getStringById(R.string.Drive_NewTrack_ViaMap_AddFinish_Edit_FinishLineOnTrack_Label_Finish)
            // The label layer is a fixed 63 x 93 dp bitmap with baselines at 68 and 84 dp. Passing
            // false or null leaves it transparent, so the result is the icon alone on an empty
            // canvas of that size.
            val textIconDrawable  = twoLineDrawable(withShadow, start, finish)
            textIconDrawable.setBounds(0, 0, textIconDrawable.intrinsicWidth, textIconDrawable.intrinsicHeight)
            val markerResource = ContextCompat.getDrawable(App.getInstance(), R.drawable.ic_createtrack_startfinish_inactive_63_x_50)
            // The icon is centered horizontally, but its top is fixed at 20 dp rather than
            // centered, so its position does not depend on the label bitmap's height.
            val bounds = Rect(textIconDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth ?: 0) / 2, ScreenUtils.dpToPx(20f), (markerResource?.intrinsicWidth
                    ?: 0) + (textIconDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth ?: 0) / 2), ScreenUtils.dpToPx(20f) + (markerResource?.intrinsicHeight ?: 0))
            markerResource?.bounds = bounds
            // There is no try/catch here, unlike buildLabelBitmap, so any exception reaches the
            // caller.
            val icon = Bitmap.createBitmap(textIconDrawable.intrinsicWidth, textIconDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(icon)
            textIconDrawable.draw(canvas)
            markerResource?.draw(canvas)
            return icon
        }

        /**
         * Rasterizes a drawable at its intrinsic pixel size and returns null when the resource
         * can't be resolved. Drawables without an intrinsic size report -1, which
         * Bitmap.createBitmap rejects with an exception.
         */
        fun markerVectorBitmap(@DrawableRes drawable: Int): Bitmap? {
            val vectorDrawable = ContextCompat.getDrawable(App.getInstance(), drawable)
            if (vectorDrawable != null) {
                vectorDrawable.setBounds(0, 0, vectorDrawable.intrinsicWidth,
                        vectorDrawable.intrinsicHeight)
                val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth,
                        vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                vectorDrawable.draw(canvas)
                return bitmap
            }
            return null
        }

        /**
         * This works like the one-argument overload but stretches the drawable to width x height
         * pixels, both of which must be positive for createBitmap.
         */
        fun markerVectorBitmap(@DrawableRes drawable: Int, width: Int, height: Int): Bitmap? {
            val vectorDrawable = ContextCompat.getDrawable(App.getInstance(), drawable)
            if (vectorDrawable != null) {
                vectorDrawable.setBounds(0, 0, width, height)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                vectorDrawable.draw(canvas)
                return bitmap
            }
            return null
        }

        /**
         * Draws the icon centered on a filled 44 dp circle, and the result has the circle's size.
         * An icon larger than the circle gets a negative left or top and is clipped at the edges.
         */
        fun markerCircleBitmap(@DrawableRes drawable: Int): Bitmap {
            val oval = getOval(
                    ScreenUtils.dpToPx(44f),
                    ScreenUtils.dpToPx(44f),
                    Color.parseColor("#66ffffff")
            )
            oval.setBounds(0, 0, oval.intrinsicWidth, oval.intrinsicHeight)
            val image = ContextCompat.getDrawable(App.getInstance(), drawable)

            val bounds = Rect(
                    oval.bounds.right / 2 - (image?.intrinsicWidth ?: 0) / 2,
                    oval.bounds.bottom / 2 - (image?.intrinsicHeight ?: 0) / 2,
                    (image?.intrinsicWidth ?: 0) + (oval.bounds.right / 2 - (image?.intrinsicWidth ?: 0) / 2),
                    (image?.intrinsicHeight ?: 0) + (oval.bounds.bottom / 2 - (image?.intrinsicHeight ?: 0) / 2))
            // If the drawable can't be loaded, this throws NullPointerException, so callers get no
            // bitmap in that case.
            image!!.bounds = bounds

            val resultBitmap = Bitmap.createBitmap(oval.intrinsicWidth, oval.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)

            // The circle is drawn first so the icon paints over it.
            oval.draw(canvas)
            image.draw(canvas)

            return resultBitmap


        }

        /**
         * Generic function for simple oval shape
         * @param width: Int, intrinsic width of the oval
         * @param height: Int, intrinsic height of the oval
         * @param color: Int, fill color of the oval
         * @return ShapeDrawable
         */
        fun getOval(width: Int, height: Int, color: Int): ShapeDrawable {
            // The intrinsic sizes are set so callers can size bounds and bitmaps from
            // intrinsicWidth and intrinsicHeight, as markerCircleBitmap does.
            val oval = ShapeDrawable(OvalShape())
            oval.intrinsicHeight = height
            oval.intrinsicWidth = width
            val paint = oval.paint
            // The color goes on this drawable's own paint, so each returned oval keeps its own
            // fill.
            paint.color = color
            return oval
        }

        /**
         * width, height and textSize are in dp and converted inside labelDrawable. Any exception
         * while building the bitmap is logged and turned into null, so callers must handle a
         * missing result.
         */
        fun buildLabelBitmap(withShadow: Boolean? = true, text: String, @DrawableRes image: Int, width: Float = 63f, height: Float = 93f, textSize: Float = 18f ): Bitmap? {
            try {
                val textBitmapDrawable = labelDrawable(withShadow, text, width, height, textSize)
                textBitmapDrawable.setBounds(0, 0, textBitmapDrawable.intrinsicWidth, textBitmapDrawable.intrinsicHeight)
                val markerResource = ContextCompat.getDrawable(App.getInstance(), image)
                // Same horizontal centering as the other icons, with the top pinned at 20 dp: an
                // icon of height h covers 20 dp to 20 dp + h.
                val bounds = Rect(textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                        ?: 0) / 2,
                        ScreenUtils.dpToPx(20f),
                        (markerResource?.intrinsicWidth
                                ?: 0) + (textBitmapDrawable.bounds.right / 2 - (markerResource?.intrinsicWidth
                                ?: 0) / 2),
                        ScreenUtils.dpToPx(20f) + (markerResource?.intrinsicHeight
                                ?: 0))
                markerResource?.bounds = bounds

                val icon = Bitmap.createBitmap(textBitmapDrawable.intrinsicWidth, textBitmapDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(icon)
                textBitmapDrawable.draw(canvas)
                markerResource?.draw(canvas)
                return icon
            } catch (ex: Exception) {
                AppLogger.logException(ex)
                return null
            }
        }

        // The label is only drawn when withShadow is true
        private fun labelDrawable(withShadow: Boolean?, label: String, width: Float, height: Float, textSize: Float): BitmapDrawable {
            // The canvas is width x height dp converted to pixels and starts fully transparent, so
            // with no label only empty space is returned.
            val bm = Bitmap.createBitmap(ScreenUtils.dpToPx(width), ScreenUtils.dpToPx(height), Bitmap.Config.ARGB_8888)
            if(withShadow != null && withShadow){
                val textPaint = Paint()
                textPaint.apply {
                    style = Paint.Style.FILL
                    color = Color.WHITE
                    // this.textSize refers to Paint's property, because inside apply the bare name
                    // resolves to the dp parameter.
                    this.textSize = ScreenUtils.dpToPx(textSize).toFloat()
                    setShadowLayer(ScreenUtils.dpToPx(4f).toFloat(), 0f, 0f, Color.parseColor("#80000000"))
                    typeface = PorscheTypefaces.getTypeface(App.getInstance(), 3)
                }
                val textWidth = textPaint.measureText(label)
                val canvas = Canvas(bm)
                // The baseline is fixed at 68 dp whatever height is passed, so a label canvas
                // shorter than that leaves the text outside the bitmap.
                canvas.drawText(label, (bm.width-textWidth)/2, ScreenUtils.dpToPx(68f).toFloat(), textPaint)
            }

            return BitmapDrawable(App.getInstance().resources, bm)
        }

        // The labels are only drawn when withShadow is true
        private fun twoLineDrawable(withShadow: Boolean?, label1: String, label2: String): BitmapDrawable {
            // This is the same fixed 63 x 93 dp canvas that buildLabelBitmap uses by default, so
            // both kinds of icon line up in size.
            val bm = Bitmap.createBitmap(ScreenUtils.dpToPx(63f), ScreenUtils.dpToPx(93f), Bitmap.Config.ARGB_8888)
            if(withShadow != null && withShadow){
                val textPaint = Paint()
                textPaint.apply {
                    style = Paint.Style.FILL
                    color = Color.WHITE
                    textSize = ScreenUtils.dpToPx(18f).toFloat()
                    setShadowLayer(ScreenUtils.dpToPx(4f).toFloat(), 0f, 4f, Color.parseColor("#80000000"))
                    typeface = PorscheTypefaces.getTypeface(App.getInstance(), 3)
                }
                val textWidth = textPaint.measureText(label1)
                val canvas = Canvas(bm)
                canvas.drawText(label1, (bm.width-textWidth)/2, ScreenUtils.dpToPx(68f).toFloat(), textPaint)

                val textWidthTwo = textPaint.measureText(label2)
                // The second label is centered on its own width, with its baseline 16 dp below the
                // first, at 84 dp.
                canvas.drawText(label2, (bm.width-textWidthTwo)/2, ScreenUtils.dpToPx(84f).toFloat(), textPaint)
            }
            return BitmapDrawable(App.getInstance().resources, bm)
        }
    }
}
