/*
 * Fills the video-mode legend from overlay events with tire pressures, water, oil, current time,
 * distance and sector, all taken from the event's video value. For each event, updateLabels runs
 * from top to bottom: it sets a value's text and then shows or hides that label pair. Last, it
 * shows or hides the grey separator line based on the same four vehicle values. It reads two
 * settings from the shared AnalysisViewModel: whether the recording is basic and whether time is
 * shown. Labels keep the state from the last event until a later event changes them.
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
 * There are fourteen lookups, one per widget of layout_video_label_container, and each is resolved
 * on access rather than once.
 */
private val View.currentTimeLabel get() = findViewById<PAGTextView>(R.id.currentTimeLabel)
private val View.currentTimeValue get() = findViewById<PAGTextView>(R.id.currentTimeValue)
private val View.distanceValue get() = findViewById<PAGTextView>(R.id.distanceValue)
private val View.frontTiresPressureLabel get() = findViewById<PAGTextView>(R.id.frontTiresPressureLabel)
private val View.frontTiresPressureValue get() = findViewById<PAGTextView>(R.id.frontTiresPressureValue)
private val View.greyLine get() = findViewById<View>(R.id.greyLine)
private val View.oilLabel get() = findViewById<PAGTextView>(R.id.oilLabel)
private val View.oilValue get() = findViewById<PAGTextView>(R.id.oilValue)
private val View.rearTiresPressureLabel get() = findViewById<PAGTextView>(R.id.rearTiresPressureLabel)
private val View.rearTiresPressureValue get() = findViewById<PAGTextView>(R.id.rearTiresPressureValue)
private val View.sectorLabel get() = findViewById<PAGTextView>(R.id.sectorLabel)
private val View.sectorValue get() = findViewById<PAGTextView>(R.id.sectorValue)
private val View.waterLabel get() = findViewById<PAGTextView>(R.id.waterLabel)
private val View.waterValue get() = findViewById<PAGTextView>(R.id.waterValue)

class AnalysisLegendVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.layout_video_label_container, this)
    }

    // This is obtained after init, because Kotlin runs initializers in declaration order. It comes
    // from the app-wide store owner, so every legend view gets the same instance.
    private val analysisViewModel: AnalysisViewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
        AnalysisViewModel::class.java
    )

    // Precondition: analysisViewModel.recording must be set whenever the event carries a video
    // value, because every basic check dereferences it with !!. A null video value returns without
    // touching any view.
    fun updateLabels(labelEvent: OverlayData) {
        labelEvent.videoValue?.run {
            // tire pressures
            frontTiresPressureValue.text = labelEvent.videoValue!!.frontTirePressure
            // A value pair is hidden while its value is empty and shown again once a later
            // event carries text. A basic recording hides all four
            // vehicle values.
            if (labelEvent.videoValue!!.frontTirePressure.isEmpty() || analysisViewModel.recording!!.basic) {
                // Example: an empty frontTirePressure on a non-basic recording hides the front
                // pair. Its text was still assigned first, so the hidden view holds the empty
                // string.
                frontTiresPressureValue.visibility = View.GONE
                frontTiresPressureLabel.visibility = View.GONE
            } else {
                frontTiresPressureValue.visibility = View.VISIBLE
                frontTiresPressureLabel.visibility = View.VISIBLE
            }

            rearTiresPressureValue.text = labelEvent.videoValue!!.rearTirePressure
            if (labelEvent.videoValue!!.rearTirePressure.isEmpty() || analysisViewModel.recording!!.basic) {
                rearTiresPressureValue.visibility = View.GONE
                rearTiresPressureLabel.visibility = View.GONE
            } else {
                rearTiresPressureValue.visibility = View.VISIBLE
                rearTiresPressureLabel.visibility = View.VISIBLE
            }

            waterValue.text = labelEvent.videoValue!!.water
            if (labelEvent.videoValue!!.water.isEmpty() || analysisViewModel.recording!!.basic) {
                waterValue.visibility = View.GONE
                waterLabel.visibility = View.GONE
            } else {
                waterValue.visibility = View.VISIBLE
                waterLabel.visibility = View.VISIBLE
            }

            oilValue.text = labelEvent.videoValue!!.oil
            if (labelEvent.videoValue!!.oil.isEmpty() || analysisViewModel.recording!!.basic) {
                oilValue.visibility = View.GONE
                oilLabel.visibility = View.GONE
            } else {
                oilValue.visibility = View.VISIBLE
                oilLabel.visibility = View.VISIBLE
            }

            // current time
            if (analysisViewModel.isTimeValueShown) {
                // Unlike the four pairs above, the time pair is only ever hidden here and is never
                // made visible again.
                currentTimeValue.text = labelEvent.videoValue!!.currentTime
            } else {
                currentTimeLabel.visibility = View.GONE
                currentTimeValue.visibility = View.GONE
            }
            // Distance is always written and never hidden by this method. Sector is hidden on an
            // empty string but ignores the basic flag.
            distanceValue.text = labelEvent.videoValue!!.distance
            sectorValue.text = labelEvent.videoValue!!.sector
            if (labelEvent.videoValue!!.sector.isEmpty()) {
                sectorValue.visibility = View.GONE
                sectorLabel.visibility = View.GONE
            } else {
                sectorValue.visibility = View.VISIBLE
                sectorLabel.visibility = View.VISIBLE
            }

            // hide grey line if no label (tire pressure, ...) is available or the recording is basic
            if ((labelEvent.videoValue!!.frontTirePressure.isEmpty()
                && labelEvent.videoValue!!.rearTirePressure.isEmpty()
                && labelEvent.videoValue!!.water.isEmpty()
                && labelEvent.videoValue!!.oil.isEmpty())
                || analysisViewModel.recording!!.basic) {
                // This matches the case where all four value pairs above are hidden. Like them, it
                // is shown again once one of them is.
                greyLine.visibility = View.GONE
            } else {
                // Example: with front, rear and water empty but oil set on a non-basic recording,
                // the oil pair shows and the line stays. If oil is empty as well, the line is
                // hidden.
                greyLine.visibility = View.VISIBLE
            }
        }
    }
}
