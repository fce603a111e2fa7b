/*
 * Loads a reference lap off the UI thread and pushes the result into the analysis view model. Lap
 * data loading and delta preparation against the current lap run first, in the background. Then,
 * on the UI thread, the reference lap is set. For a non-null lap, the car configuration, the video
 * flag and the reference event are updated, and the compare-mode-finished event is posted 500 ms
 * later.
 */
package de.solrovik.pdea.ui.analysis

import de.solrovik.pdea.App
import de.solrovik.pdea.cache.CacheManager
import de.solrovik.pdea.store.model.Lap
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class LoadLapAction(private val viewModel: AnalysisViewModel, private val lap: Lap?) :
   (AnkoAsyncContext<AnalysisViewModel>) -> Unit {

   /**
    * Action for loading a lap.
    */
   override fun invoke(asyncContext: AnkoAsyncContext<AnalysisViewModel>) {
      lap?.loadData()
      CacheManager.getInstance(App.get()).prepareDelta(viewModel.getCurrentLap(), lap)
      asyncContext.uiThread {
         viewModel?.referenceLap?.set(lap)
         lap?.let { nonNullLap ->
            viewModel.selectedConfigurations = (
               viewModel.carRepository.findConfiguration(
                  nonNullLap.recording?.vin, nonNullLap.recording?.carName
               )
            )
            // videoExist is false only when neither the reference recording nor the current lap's
            // recording has video, and true otherwise.
            if (nonNullLap.recording == null || !nonNullLap.recording.hasVideo())
               if (viewModel.getCurrentLap()?.recording?.hasVideo() == true)
                  viewModel?.videoExist?.set(true)
               else
                  viewModel?.videoExist?.set(false)
            else
               viewModel?.videoExist?.set(true)

            viewModel?.referenceEvent?.value = AnalysisViewModel.ReferenceRecording(
               nonNullLap.recording,
               AnalysisViewModel.ReferenceUpdate.REFERENCE_SELECTED
            )

            App.get().mainHandler.postDelayed(
               CompareModeFinishedRunnable,
               500
            )
         }
      }
   }
}
