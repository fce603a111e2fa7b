/*
 * Callback interface through which a listener receives a newly selected Track.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.store.model.Track

interface OnTrackSelectionCallback {
    fun onNewTrackSelected(track: Track)
}
