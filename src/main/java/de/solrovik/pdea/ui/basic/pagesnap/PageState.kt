package de.solrovik.pdea.ui.basic.pagesnap

import android.view.View

/**
 * Pooled and overwritten on every scroll pass; don't hold references.
 */
data class PageState(
    var index : Int,
    var view : View,
    var viewCenterX : Int,

    // Offset of the view center from the RecyclerView center in pixels; 0 when centered
    var distanceToSettledPixels : Int,
    var distanceToSettled : Float
)
