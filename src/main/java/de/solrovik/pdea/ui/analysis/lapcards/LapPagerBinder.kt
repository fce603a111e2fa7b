/*
 * Fills a lap pager with one inflated card for each lap of the view model's recording. It also
 * installs a delegate that reacts to page changes and vertical drags. Selecting a page passes the
 * index to the view model and may schedule a delayed haptic tick. The drag position decides
 * whether horizontal paging stays enabled. Cards are added only once, inside bind, so bind must
 * run after the recording is available.
 */
package de.solrovik.pdea.ui.analysis.lapcards

import android.view.LayoutInflater
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.analysis.LapPagerAdapter
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.ui.basic.view.PagerView.PagerPosition
import de.solrovik.pdea.util.AppLogger

class LapPagerBinder {
    companion object {
        private class PagerDelegate(
            private val pager: PagerView,
            private val viewModel: AnalysisViewModel
        ) : PagerView.PagerDelegate {
                /**
                 * The index is reported first. After 250 ms a tick plays unless the view model's
                 * scrolling flag is set; a set flag is cleared and the tick is skipped, so one set
                 * flag suppresses exactly one tick.
                 */
                override fun onPageSelected(index: Int) {
                    viewModel.setSelectedLapIndex(index)
                    if (App.getInstance().preferenceStore.isHapticFeedbackEnabled) {
                        pager.postDelayed(
                            Runnable {
                                if (viewModel.scrolling) {
                                    viewModel.scrolling = false
                                    return@Runnable
                                }
                                ScreenUtils.helper.performTickHaptic()
                            }, 250
                        )
                    }
                }

                /**
                 * Paging is enabled when y is at or before the TOP position and disabled when y is
                 * past MIDDLE (and not at or before TOP). Any other y leaves the last setting
                 * unchanged, so the band between TOP and MIDDLE keeps whatever state was set
                 * before.
                 */
                override fun onPositionChanged(y: Float) {
                    if (y < pager.getPositionY(PagerPosition.BOTTOM) && y > pager.getPositionY(
                            PagerPosition.MIDDLE
                        )
                    ) {
                        pager.setScrollingEnabled(false)
                    } else if (y <= pager.getPositionY(PagerPosition.TOP)) {
                        pager.setScrollingEnabled(true)
                    } else if (!(y <= pager.getPositionY(PagerPosition.MIDDLE))) {
                        pager.setScrollingEnabled(false)
                    }
                }
            }


        fun bind(pager: PagerView, viewModel: AnalysisViewModel) {
            pager.setHeaderHeight(65)
            // The delegate is installed before the adapter and its cards exist.
            pager.setPagerDelegate(PagerDelegate(pager, viewModel))
            val lapPagerAdapter = LapPagerAdapter(
                pager.context, pager
            )
            pager.setAdapter(lapPagerAdapter)
            val inflater = LayoutInflater.from(pager.context)
            // Cards are inflated without a parent and passed to the adapter with a running index
            // that follows the lap list's order. The adapter is notified once after all laps, not
            // after each card.
            if (viewModel.recordingField != null) {
                var index = 0
                for (lap in viewModel.recordingField.get()!!.lapList) {
                    AppLogger.logDebug("inflate start: $index")
                    val cardView = inflater.inflate(R.layout.view_analysis_lap_card, null)
                    lapPagerAdapter.addCard(cardView, index, lap)
                    AppLogger.logDebug("inflate end: $index")
                    index++
                }
                lapPagerAdapter.notifyDataSetChanged()
            }
        }
    }
}
