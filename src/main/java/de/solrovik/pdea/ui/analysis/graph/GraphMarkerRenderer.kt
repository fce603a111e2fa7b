/*
 * Draws min and max markers over a graph. For each enabled signal in the fragment's min/max data
 * it keeps a dot and a value label per range key inside the graph layout, plus a second pair for
 * secondary channels. updateMarkers runs in two passes: the first creates or reuses the views,
 * sets their texts and records a LabelPlacer per key in markerValues. The second converts data
 * values to pixels and lets each placer position the labels. computeScale writes scale, which the
 * placeLabel call after it reads, so those calls must stay paired. clearMarkers drops every view
 * and both maps.
 */
package de.solrovik.pdea.ui.analysis.graph

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.telemetry.graph.Signal
import de.solrovik.pdea.ui.analysis.AnalysisGraphFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import java.text.DecimalFormatSymbols
import java.util.LinkedList

class GraphMarkerRenderer(private val graphFragment: AnalysisGraphFragment, private val graphInnerLayout: RelativeLayout) {
    
    /**
     * Views per range key. They are filled lazily in updateMarkers and emptied only by
     * clearMarkers, so each key's views are created once and then reused.
     */
    private val markerViews = SparseArray<GraphMarkerViews>()
    /**
     * Per range key, a one-element list holding that key's LabelPlacer. The whole map is passed to
     * every placeLabel call.
     */
    private val markerValues = SparseArray<ArrayList<LabelPlacer>>()
    private var scale = 0.0
    var visible = false

    private fun createMarkerImage(color: Int): ImageView {
        val pointImage = ImageView(graphFragment.activity)
        // The dot is built from a layer drawable that has a blur layer and a point layer.
        val layerDrawable = graphFragment.resources.getDrawable(R.drawable.point_min_max, null) as LayerDrawable
        val blur = layerDrawable.findDrawableByLayerId(R.id.blur) as GradientDrawable
        val blurColor = App.getColorById(R.color.porscheBlack_alpha50)
        // The blur layer becomes a gradient running from the marker color to the translucent blur
        // color.
        blur.colors = IntArray(2).also { it[0] = color; it[1] = blurColor }
        val point = layerDrawable.findDrawableByLayerId(R.id.point) as Drawable
        // SRC_IN keeps the point's shape and replaces its pixels with the marker color.
        point.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        pointImage.setImageDrawable(layerDrawable)
        return pointImage
    }

    private fun createMarkerText(color: Int): PAGTextView {
        val maxCrossText= PAGTextView(graphFragment.activity, null)
        maxCrossText.textSize = 10f
        maxCrossText.setTextColor(color)
        val padding = ScreenUtils.helper.dpToPx(2.5f)
        // The padding is 2.5 dp on the left, top and right, with none at the bottom.
        maxCrossText.setPadding(padding,padding,padding, 0)
        maxCrossText.isSingleLine = true
        maxCrossText.setCustomTypeface(Typeface.BOLD)
        maxCrossText.setBackgroundColor(App.getColorById(R.color.porscheDarkGray_alpha75))
        return maxCrossText
    }

    private fun storeMarkerValues(signal: Signal, rangeKey: Int) {
        val placer = LabelPlacer()
        placer.chartState = signal
        // The range key is stored in spacing. The second pass of updateMarkers uses it to find
        // this key's views and data again.
        placer.spacing = rangeKey
        val valueList = ArrayList<LabelPlacer>()
        valueList.add(placer)
        // put replaces any earlier list for this key, so each update starts the key with a fresh
        // placer.
        markerValues.put(rangeKey, valueList)
    }

    private fun formatValue(signal: Signal, valueY: Float): String {
        // Without a signal formatter, the integer format is used with a comma set as its decimal
        // separator. The value is divided by the signal's scale first, so 1500 with scale 10
        // formats as 150.
        val decimalFormat = signal.formatter ?: TimeFormatter.Formats.integerFormat.also {
            val symbols = DecimalFormatSymbols.getInstance()
            symbols.decimalSeparator = ','
            it.decimalFormatSymbols = symbols
        }
        return decimalFormat.format(valueY.toDouble() / signal.scale.toDouble())
    }

    // Returns the y position of the value and updates the scale used for label placement
    private fun computeScale(signalId: Int, signalValues: HashMap<Int, LinkedList<Double>>, height: Int, maxY: Float?): Float {
        // A null value gives y 0 and leaves scale untouched.
        if(maxY == null)
            return 0F
        val values = signalValues[signalId]
        // scale is reset first, so it stays 0 when the smallest value is 0. values!! throws when
        // the signal has no series, and updateMarkers' catch logs that and ends the update.
        this.scale = 0.0
        var minY = Double.MAX_VALUE
        var minX = -Double.MAX_VALUE
        // After the loop, minY holds the smallest value and minX holds the largest.
        for(i in values!!) {
            minY = minY.coerceAtMost(i)
            minX = minX.coerceAtLeast(i)
        }
        if(0 - minY != 0.0) {
            // For values 2, 4, 10 and height 200: offset = 2 - 10/(-2) = 7, so scale = 200/(3-7) =
            // -50.
            val offset = values.size - 1 - minX / (0 - minY)
            this.scale = height / (values.size - offset)
        }
        // The value is mapped linearly over the value span and shifted by 10 dp. With the same
        // values and maxY 5, this gives 200/8*5 = 125 px plus 10 dp.
        return ((height / (minX - minY)) * maxY).toFloat() + ScreenUtils.helper.dpToPx(10F)
    }

    /**
     * Maps a time to pixels across the view's measured width. Width 1000, range 0 to 50 and maxX
     * 10 give 1000/50*10 = 200. Returns 0 when the value or the fragment's x range is missing.
     */
    fun computeXPosition(view: View, maxX: Float?): Float {
        val xRange = graphFragment.xRange
        if(maxX == null || xRange == null)
            return 0f
        val xStart = xRange.first
        val xEnd = xRange.second
        val timeInterval = xEnd - xStart
        return (view.measuredWidth / timeInterval) * (maxX - xStart)
    }

    /**
     * Removes every marker view from the layout and forgets both maps, so the next updateMarkers
     * recreates all views.
     */
    fun clearMarkers() {
        for(i in 0 until markerViews.size())
            for(v in markerViews[markerViews.keyAt(i)].getViews())
                graphInnerLayout.removeView(v)
        markerViews.clear()
        markerValues.clear()
    }

    fun updateMarkers() {
        // Any exception ends the whole update and is only logged, and markers placed earlier keep
        // their positions.
        try {
            val signalValues = graphFragment.getSignalValues()
            val height = graphInnerLayout.height
            val markerData = graphFragment.getMinMaxData()
            for(data in markerData) {
                val signal = data.signal
                // Disabled signals get no new views and no placer, and views made earlier for them
                // are left as they are.
                if(!signal.isEnabled)
                    continue
                // This local shadows the field, which is why the store below uses the qualified
                // name.
                var markerViews = markerViews[data.rangeKey]
                if(markerViews == null) {
                    markerViews = GraphMarkerViews()
                    val maxCrossImage = createMarkerImage(data.color)
                    markerViews.maxCrossImage = maxCrossImage
                    val maxCrossText = createMarkerText(data.color)
                    markerViews.maxCrossText = maxCrossText
                    val layoutParamsImage = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    val layoutParamsText = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    graphInnerLayout.addView(maxCrossImage, layoutParamsImage)
                    graphInnerLayout.addView(maxCrossText, layoutParamsText)
                        // Only secondary channels get the second (min) dot and label. For the rest
                        // both min fields stay null, and the ?. calls below then skip them.
                        if(TimeFormatter.TelemetryChannel.secondaryChannels.contains(signal.type)) {
                        val minCrossImage = createMarkerImage(data.color)
                        markerViews.minCrossImage = minCrossImage
                        val minCrossText = createMarkerText(data.color)
                        markerViews.minCrossText = minCrossText
                        val layoutParamsText2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        graphInnerLayout.addView(minCrossImage, layoutParamsImage)
                        graphInnerLayout.addView(minCrossText, layoutParamsText2)
                    }
                    this@GraphMarkerRenderer.markerViews.put(data.rangeKey, markerViews)
                }
                markerViews.maxCrossText.text = formatValue(signal, data.yValue)
                markerViews.minCrossText?.text = formatValue(signal, data.secondYValue)

                storeMarkerValues(signal, data.rangeKey)
            }
            for (i in 0 until markerValues.size()) {
                val markerValue = markerValues[markerValues.keyAt(i)]
                for (markerValueItem in markerValue) {
                    val markerItem = markerViews[markerValueItem.spacing]
                    val maxCrossText = markerItem.maxCrossText
                    val maxCrossImage = markerItem.maxCrossImage
                    // The entry is looked up in markerData at the index stored in spacing, which
                    // is the range key.
                    val markerValues = markerData[markerValueItem.spacing]
                    val maxX = markerValues.xValue
                    val maxY = markerValues.yValue
                    val xPosition = computeXPosition(graphInnerLayout, maxX)
                    // computeScale also refreshes scale, which the placeLabel call below passes
                    // on.
                    val yScale = computeScale(markerValues.signal.index, signalValues, height, maxY)
                    markerValueItem.maxX = xPosition
                    markerValueItem.maxY = yScale
                    markerValueItem.placeLabel(this.markerValues, height, graphInnerLayout.measuredWidth,
                            ScreenUtils.helper.dpToPx(10F), ScreenUtils.helper.dpToPx(10F), maxCrossText.measuredWidth, markerItem.minCrossImage != null, this.scale)
                    // A left edge below -100 px hides the max dot and label instead of moving
                    // them.
                    if(markerValueItem.leftEdge < -100F) {
                        maxCrossImage.visibility = View.GONE
                        maxCrossText.visibility = View.GONE
                    } else {
                        maxCrossImage.visibility = View.VISIBLE
                        maxCrossText.visibility = View.VISIBLE
                        maxCrossImage.x = markerValueItem.leftEdge
                        maxCrossText.x = markerValueItem.labelX
                    }
                    // When there is a min pair, the max pair is placed first. The min values are
                    // then converted, and placeLabel runs a second time on the same placer for the
                    // min label.
                    if(markerItem.minCrossImage != null) {
                        maxCrossImage.y = markerValueItem.labelTopY
                        maxCrossText.y = markerValueItem.labelBottomY
                        val minX = markerValues.secondXValue
                        val minY = markerValues.secondYValue
                        val xMinPosition = computeXPosition(graphInnerLayout, minX)
                        val minYPosition = computeScale(markerValues.signal.index, signalValues, height, minY)
                        markerValueItem.minX = xMinPosition
                        markerValueItem.minY = minYPosition
                        val minCrossImage = markerItem.minCrossImage
                        val minCrossText = markerItem.minCrossText
                        markerValueItem.placeLabel(this.markerValues, height, graphInnerLayout.measuredWidth,
                                ScreenUtils.helper.dpToPx(10F), ScreenUtils.helper.dpToPx(10F), maxCrossText.measuredWidth, minCrossImage != null, this.scale)
                        // The min pair is hidden on the same -100 px threshold, tested here on
                        // labelStartX.
                        if(markerValueItem.labelStartX < -100F) {
                            minCrossImage?.visibility = View.GONE
                            minCrossText?.visibility = View.GONE
                        } else {
                            minCrossImage?.visibility = View.VISIBLE
                            minCrossText?.visibility = View.VISIBLE
                            minCrossImage?.x = markerValueItem.labelStartX
                            minCrossText?.x = markerValueItem.secondLabelX
                        }
                        minCrossImage?.y = markerValueItem.secondLabelTopY
                        minCrossText?.y = markerValueItem.secondLabelBottomY
                    } else {
                        // Without a min pair, only the max pair's y is set, taken from the single
                        // placement.
                        maxCrossImage.y = markerValueItem.labelTopY
                        maxCrossText.y = markerValueItem.labelBottomY

                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.logDebug(e.message)
        }
    }

}
