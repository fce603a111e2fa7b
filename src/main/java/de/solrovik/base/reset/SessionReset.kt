/*
 * Resets per-session state: clear() fetches four view models from the application-wide
 * ViewModelStoreOwner and has each drop its state. It then resets the live lap controller. Last,
 * on a background thread, it releases the current, reference and external video players and nulls
 * their fields. Instances come from the companion SingletonHolder, which is built with a Context.
 */
package de.solrovik.base.reset

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.services.SingletonHolder
import org.jetbrains.anko.doAsync

class SessionReset private constructor(context: Context) {

  fun clear() {
    AppLogger
        .logDebug("clearViewModels")
    val keeper = App.getInstance()
        .getViewModelStoreOwner()

    // ViewModelProvider returns the instance already stored in the owner for each class, creating
    // one if none exists.
    val vmp = ViewModelProvider(keeper)
    vmp
        .get(de.solrovik.pdea.ui.live.LiveViewModel::class.java)
        .clearState()
    vmp
        .get(de.solrovik.pdea.ui.sync.SyncViewModel::class.java)
        .releaseThumbnails()
    vmp
        .get(de.solrovik.pdea.ui.analysis.AnalysisViewModel::class.java)
        .resetComplete()
    vmp
        .get(de.solrovik.pdea.ui.basic.view.VideoOverlayController.OverlayStateViewModel::class.java)
        .reset()

    App.getInstance().liveManager.lapController.reset()

    // Releases the video players and their tasks in the background
    doAsync {
        // With ?. a null player skips releasePlayer, yet also still runs, so the field ends null
        // either way.
        App.getInstance().currentVideoPlayer?.releasePlayer()
            .also {
                App.getInstance().currentVideoPlayer =
                    null
            }

        App.getInstance().clearVideoTasks()

        App.getInstance().referenceVideoPlayer
            ?.releasePlayer()
            .also {
                App.getInstance().referenceVideoPlayer =
                    null
            }

        App.getInstance().externVideoPlayer
            ?.releasePlayer()
            .also {
                App.getInstance().externVideoPlayer =
                    null
            }
    }
  }

  companion object : SingletonHolder<SessionReset, Context>(::SessionReset)

}
