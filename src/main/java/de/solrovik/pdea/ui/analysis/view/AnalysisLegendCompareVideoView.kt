/*
 * Shows the current time, distance and sector for video compare mode. init inflates the label
 * layout into this LinearLayout, and the shared AnalysisViewModel comes from the app-wide store
 * owner. updateLabels then copies strings from each overlay event's video value into the text
 * views it finds.
 */
package de.solrovik.pdea.ui.analysis.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.notification.OverlayData
import com.garnorex.toolkit.PAGTextView

/**
 * Each accessor calls findViewById every time it is used, so the lookups only succeed after init
 * has inflated the layout.
 */
private val View.currentTimeLabel get() = findViewById<PAGTextView>(R.id.currentTimeLabel)
private val View.currentTimeValue get() = findViewById<PAGTextView>(R.id.currentTimeValue)
private val View.distanceValue get() = findViewById<PAGTextView>(R.id.distanceValue)
private val View.sectorValue get() = findViewById<PAGTextView>(R.id.sectorValue)

class AnalysisLegendCompareVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_video_compare_label_container, this)
    }

    private val analysisViewModel: AnalysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
        AnalysisViewModel::class.java
    )

    // A null event or a null video value leaves every label unchanged. Once time is switched off,
    // the time label pair is set GONE, and this method never makes it visible again.
    fun updateLabels(labelEvent: OverlayData?) {
        labelEvent?.videoValue?.run {
            // current time
            if (analysisViewModel.isTimeValueShown) {
                currentTimeValue.text = labelEvent.videoValue!!.currentTime
            } else {
                currentTimeLabel.visibility = View.GONE
                currentTimeValue.visibility = View.GONE
            }

            // distance
            distanceValue.text = labelEvent.videoValue!!.distance

            // sector
            sectorValue.text = labelEvent.videoValue!!.sector
        }
    }
}
