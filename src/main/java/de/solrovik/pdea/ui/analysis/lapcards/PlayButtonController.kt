/*
 * Handles the lap analysis play button through one shared instance. It acts on the
 * AnalysisViewModel from the app-wide store owner, so it sees the same playback state as every
 * other user of that owner. A tap either restarts playback from the beginning or toggles between
 * play and pause.
 */
package de.solrovik.pdea.ui.analysis.lapcards

import android.content.Context
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.util.services.SingletonHolder

class PlayButtonController private constructor(context: Context?) {
    private val viewModel = ViewModelProvider(
        App.getInstance().viewModelStoreOwner
    ).get(
        AnalysisViewModel::class.java
    )

    private fun refreshPlayState() {
        if (viewModel.playFlag.get()) {
            viewModel.pauseVideo()
        } else {
            viewModel.playVideo()
        }
    }

    fun bindPlayButton(btnPlayState: ImageButton) {
        btnPlayState.setOnClickListener { v: View ->
            if (viewModel.replayVisible.get()) {
                viewModel.seekInVideo(0, true)
                viewModel.playFlag.set(true)
            } else {
                refreshPlayState()
            }
        }
    }

    companion object : SingletonHolder<PlayButtonController, Context>(
        ::PlayButtonController
    )
}
