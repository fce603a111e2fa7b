/*
 * Sizes a SurfaceView to a set width-to-height ratio. setAspectRatio stores the ratio, fixes the
 * surface buffer size and requests layout. onMeasure then grows one side of the size the parent
 * offers so the view matches that ratio, or keeps the offered size while no ratio is set.
 */
package de.solrovik.pdea.ui.basic.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView
import android.view.View
import kotlin.math.roundToInt

class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attributeSet, defStyle) {
    companion object {
        private val TAG = AutoFitSurfaceView::class.java.simpleName
    }

    /**
     * Zero means no ratio has been set yet, and onMeasure then uses the spec sizes unchanged.
     */
    private var aspectRatio = 0f

    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height
        holder.setFixedSize(width, height)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)

        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
        } else {
            // When the space is wider than tall the ratio is used as is, otherwise it is inverted.
            // Example: ratio 4/3 at 1000x600 gives 1000 >= 600*1.333=800, so height becomes
            // 1000/1.333=750 and the result is 1000x750.
            val actualRatio = if (width > height) aspectRatio else 1f / aspectRatio
            if (width < height * actualRatio) {
                width = (height * actualRatio).roundToInt()
            } else {
                height = (width / actualRatio).roundToInt()
            }

            Log.d(TAG, "Measured dimensions set: $width x $height")
            setMeasuredDimension(width, height)
        }
    }
}
