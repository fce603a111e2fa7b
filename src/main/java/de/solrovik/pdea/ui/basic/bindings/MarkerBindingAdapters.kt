/*
 * Data-binding adapters for plain views and map markers. A highlight flag picks a gray or a
 * transparent background, and a dp value becomes a bottom margin. A line setup state and a sector
 * count are passed straight to a MapMarker.
 */
@file:JvmName("MarkerBindingAdapters")

package de.solrovik.pdea.ui.basic.bindings

import android.view.View
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.track.via.map.MapMarker
import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel.LineSetupState

@BindingAdapter("highlight")
fun setBackgroundHighlight(view: View, highlight: Boolean) {
    if(highlight) {
        view.setBackgroundColor(App.getColorById(R.color.porscheDarkGray7))
    } else {
        view.setBackgroundColor(App.getColorById(android.R.color.transparent))
    }
}

@BindingAdapter("marginDp")
fun setBottomMargin(view: View, value: Int) {
    val params = view.layoutParams
    // Only views whose layout params carry margins are changed. For any other view the value is
    // dropped, and this attribute sets the bottom margin only.
    if (params is ViewGroup.MarginLayoutParams) {
        params.bottomMargin = ScreenUtils.dpToPx(value.toFloat())
        view.requestLayout()
    }
}
/**
 * The JvmName makes the binding classes call this adapter as setMarkerData, and the sector count
 * adapter below as setSectorCount.
 */
@BindingAdapter("markerState")
@JvmName("setMarkerData")
fun setMarkerState(marker: MapMarker, state: LineSetupState) {
    marker.setMarkerType(state)
}
@BindingAdapter("sections")
@JvmName("setSectorCount")
fun setMarkerSectorCount(marker: MapMarker, sections: Int) {
    marker.setSectorCount(sections)
}
