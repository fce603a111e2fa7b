/*
 * Holds the selected track, null when none is selected, and a flag, as observable fields for data
 * binding.
 */
package de.solrovik.pdea.ui.start.track

import androidx.databinding.ObservableField
import androidx.databinding.ObservableBoolean
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.display.ObservableViewModel

class SelectedTrackViewModel : ObservableViewModel() {
    val selectedTrack = ObservableField<Track?>()
    val trackFlag = ObservableBoolean()
}
