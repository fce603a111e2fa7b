/*
 * Bundles title and message resource ids with optional container, enabled and highlighted
 * settings.
 */
package de.solrovik.pdea.ui.basic.notification

import com.garnorex.track.precision.R

class OverlayOptions(
    val titleRes: Int,
    val messageRes: Int,
    val containerId: Int? = R.id.notificationContainer,
    val enabled: Boolean? = false,
    val highlighted: Boolean? = false
)
