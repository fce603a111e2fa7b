/*
 * Collects what one overlay update shows: a list of labels, value strings split between the
 * selected lap and the reference lap, and an optional set of video readouts. Callers fill it
 * through the add methods and reset the lists separately, since clearLabels and clearValues each
 * touch only their own lists and neither resets videoValue.
 */
package de.solrovik.pdea.ui.basic.notification

class OverlayData {
    val labels = arrayListOf<Label>()
    val selectedLapValues = arrayListOf<Value>()
    val referenceLapValues = arrayListOf<Value>()
    var videoValue: VideoValue? = null

    fun addLabel(title: String?, titleLong: String?, available: Boolean, labelColor: Int, color: Int, referenceColor: Int) {
        // Every label added here is created with visible set to true.
        labels.add(Label(title, titleLong, available, true, labelColor, color, referenceColor))
    }

    fun addValue(type: LapType, color: Int?, value: String) {
        // Any type other than SELECTED_LAP, NONE included, lands in referenceLapValues.
        if (type == LapType.SELECTED_LAP) {
            selectedLapValues.add(Value(type, color, value))
        }
        else {
            referenceLapValues.add(Value(type, color, value))
        }
    }

    fun clearLabels() {
        labels.clear()
    }

    fun clearValues() {
        selectedLapValues.clear()
        referenceLapValues.clear()
    }

    data class Label(
        val title: String?,
        val titleLong: String?,
        val available: Boolean,
        val visible: Boolean,
        val labelColor: Int,
        val color: Int,
        val referenceColor: Int)

    data class Value(
        val type: LapType,
        val color: Int?,
        val value: String
    )

    data class VideoValue(
        val frontTirePressure: String,
        val rearTirePressure: String,
        val water: String,
        val oil: String,
        val currentTime: String,
        val distance: String,
        val sector: String
    )

    enum class LapType {
        NONE,
        SELECTED_LAP,
        REFERENCE_LAP
    }
}
