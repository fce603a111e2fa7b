/*
 * Holds the views of one marker: the max dot and label always, and the min dot and label only for
 * secondary channels. getViews returns the views present, which clearMarkers removes.
 */
package de.solrovik.pdea.ui.analysis.graph

import android.view.View
import android.widget.ImageView
import com.garnorex.toolkit.PAGTextView

class GraphMarkerViews  {
    lateinit var maxCrossImage: ImageView
    lateinit var maxCrossText: PAGTextView

    var minCrossImage: ImageView? = null
    var minCrossText: PAGTextView? = null

    fun getViews(): ArrayList<View?> {
        val result = ArrayList<View?>()
        result.add(maxCrossImage)
        result.add(maxCrossText)
        if(minCrossImage != null) {
            result.add(minCrossImage!!)
            result.add(minCrossText)
        }
        return result
    }

}
