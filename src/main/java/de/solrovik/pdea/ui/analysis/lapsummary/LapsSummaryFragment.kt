/*
 * Builds the laps summary screen. It has a lap column, a header row of sector and start lines, a
 * row of best sector times, and a grid holding each lap's time or delta per sector. Laps and
 * markers are copied from the shared AnalysisViewModel recording in onViewCreated, and the order
 * of steps there matters. The column width is computed before the adapters capture it, and best
 * sectors are collected before the ideal lap sum and grid strings use them. Scrolling
 * sectorTimeList or sectorList scrolls idealLapList by the same delta.
 */
package de.solrovik.pdea.ui.analysis.lapsummary

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.AnalysisBinding
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils

class LapsSummaryFragment : SystemBarsFragment() {
    private lateinit var binding: AnalysisBinding
    private lateinit var viewModel: AnalysisViewModel
    /**
     * Pixel width of one sector column. It stays 0 when the recording has no track markers, and
     * adapters receive it by value.
     */
    var idealLapColumnWidth = 0
        private set
    /**
     * ObservableBoolean notifies only when its value changes, so set(false) on a flag that is
     * already false leaves the container width untouched.
     */
    val wideLapFlag = ObservableBoolean(false)

    private val minColumnDp = 90;
    private val bestSectors = ArrayList<Sector>()
    private val laps = ArrayList<Lap>()
    private val sectorMarkers = ArrayList<TrackMarker>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_laps_summary, container, false)
        // Fetched from the app-wide store owner, so screens that use that owner share this
        // instance.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.bindAnalysis(viewModel)
        return binding.root
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.toolbar);



        // With no recording or lap list, laps stays empty and sectorList gets no adapter.
        viewModel.recording?.lapList?.apply {
            laps.addAll(this)
            binding.sectorList.adapter = LapListAdapter(laps, requireContext())
            binding.sectorList.layoutManager = WrapContentLinearLayoutManager(context)
            val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            itemDecorator.setDrawable(App.get().getDrawable(R.drawable.white_divider)!!)
            binding.sectorList.addItemDecoration(itemDecorator)
        }


        wideLapFlag.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (wideLapFlag.get()) {
                    binding.container.layoutParams.width = idealLapColumnWidth
                } else {
                    binding.container.layoutParams.width = ScreenUtils.helper.dpToPx(86f).toInt()
                }
            }
        })

        // The start line counts as a column too, so sectorMarkers.size is the number of cells per
        // lap row.
        viewModel.recording?.track?.trackMarkerList?.apply {
            sectorMarkers.addAll(this
                    .filter { marker -> marker.type == TrackMarker.MarkerType.SECTOR_LINE || marker.type == TrackMarker.MarkerType.START_LINE }
            )

            var hasSectorNames = false
            for (i in 0 until sectorMarkers.size) {
                // Only non-empty names count; null names do not.
                if (sectorMarkers[i].name?.isEmpty() == false) {
                    hasSectorNames = true
                }
            }
            val sectors = sectorMarkers
            // Must run before the adapters below, which copy idealLapColumnWidth when they are
            // created.
            updateColumnWidth(sectors)
            binding.sectorTimeList.adapter = SectorListAdapter(sectorMarkers, idealLapColumnWidth, hasSectorNames, requireContext())
            binding.sectorTimeList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }

        // Needs laps and sectorMarkers filled, and adds exactly one entry per marker.
        collectBestSectors()

        binding.lapList.adapter = SectorTimeAdapter(bestSectors, idealLapColumnWidth, requireContext())
        binding.lapList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Best times of 30.1, 28.4 and 32.0 s sum to 90.5 s. Null times count as 0, and a sum of 0
        // shows --.
        var idealLapTime: Long = 0
        for (sector in bestSectors) {
            idealLapTime += sector.sectorTime ?: 0
        }
        if (idealLapTime != 0L) {
            binding.idealSectorTime.text = TimeFormatter.formatLapTimeForRecording(viewModel.recording, idealLapTime)
        } else {
            binding.idealSectorTime.text = "--"
        }

        // Filled row by row, with one string per best sector for each lap. For example, 5 laps and
        // 3 columns give 15 strings, which the grid wraps into rows of sectorMarkers.size.
        var allSectorTimes = ArrayList<String>()
        fillSectorTimes(allSectorTimes)

        val lapLayoutManager = FixedGridLayoutManager()
        lapLayoutManager.setTotalColumnCount(sectorMarkers.size)
        binding.idealLapList.layoutManager = lapLayoutManager
        val itemDecoratorIdealLapList = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecoratorIdealLapList.setDrawable(App.get().getDrawable(R.drawable.light_grey_divider)!!)
        binding.idealLapList.addItemDecoration(itemDecoratorIdealLapList)
        binding.idealLapList.adapter = SectorTimeChartAdapter(allSectorTimes, idealLapColumnWidth, requireContext())

        // A SnapHelper serves a single RecyclerView, so each list gets its own.
        SectorSnapHelper().attachToRecyclerView(binding.sectorTimeList)
        SectorSnapHelper().attachToRecyclerView(binding.lapList)
        SectorSnapHelper().attachToRecyclerView(binding.sectorList)

        // keep the chart scrolled along with the header lists
        binding.sectorTimeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                binding.idealLapList.scrollBy(dx, dy)
            }
        })

        binding.sectorList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                binding.idealLapList.scrollBy(dx, dy)
            }
        })

        // forward touches to the lists so they scroll together
        binding.backButton.setOnTouchListener { v, event ->
            binding.sectorTimeList.dispatchTouchEvent(event)
            binding.lapList.dispatchTouchEvent(event)
            binding.sectorList.dispatchTouchEvent(event)
            // Consuming the event keeps the back button's own touch and click handling from
            // running.
            true
        }
    }

    /**
     * Takes the screen width minus the 86 dp lap column and divides it among as many columns as
     * fit. At 1080 px and 3 px per dp, 822 px remain. Four sectors would get 205 px each, under
     * the 270 px minimum, so three columns of 274 px are used. One marker gets half the screen
     * width and sets the wide flag; no markers leave the width unchanged.
     */
    private fun updateColumnWidth(sectorList: List<TrackMarker?>) {
        val displayMetrics = ScreenUtils.helper.getDisplayMetrics(requireActivity())
        val maxSectorWidth = displayMetrics.widthPixels - ScreenUtils.helper.dpToPx(86f).toInt()
        if (sectorList.size == 1) {
            idealLapColumnWidth = displayMetrics.widthPixels / 2
            wideLapFlag.set(true)
        } else if (sectorList.size >= 2) {
            idealLapColumnWidth = maxSectorWidth / fitColumnCount(maxSectorWidth, sectorList.size)
            wideLapFlag.set(false)
        }
    }

    /**
     * Recurses with one column fewer until each column reaches minColumnDp or only one column is
     * left.
     */
    fun fitColumnCount(px: Int, columnCount: Int): Int {
        var columnCount = columnCount
        if (px / columnCount < ScreenUtils.helper.dpToPx(minColumnDp.toFloat())) {
            if (columnCount > 1) {
                columnCount = fitColumnCount(px, --columnCount)
            } else {
                columnCount = 1
            }
        }
        return columnCount
    }

    /**
     * For each marker index, keeps the sector at that index with the lowest time among valid laps;
     * on a tie the earlier lap wins. A lap with fewer sectors throws at that index, is logged and
     * skipped. When no valid lap has the sector, a filler with id -1 keeps the list aligned with
     * the markers.
     */
    private fun collectBestSectors() {
        for (i in 0 until sectorMarkers.size) {
            var fastestLapSector: Sector? = null
            for (lap in laps) {
                try {
                    val currentSector = lap.sectorList[i]
                    val currentLap: Lap = currentSector.lap
                    if (!currentLap.isValid) {
                        continue  // do not add to best sectors
                    }
                    if (fastestLapSector != null) {
                        if (fastestLapSector.sectorTime > currentSector.sectorTime) {
                            fastestLapSector = currentSector
                        }
                    } else {
                        fastestLapSector = currentSector
                    }
                } catch (e: IndexOutOfBoundsException) {
                    AppLogger.logException(e)
                }
            }
            if (fastestLapSector != null) {
                this@LapsSummaryFragment.bestSectors.add(fastestLapSector)
            } else {
                val fillSector = Sector()
                fillSector.id = -1L
                this@LapsSummaryFragment.bestSectors.add(fillSector)
            }
        }
    }

    /**
     * Matches sectors by sectorNumber, not by index. The sector that is itself the best (same id)
     * shows its time. Other laps show the delta, so 28.950 s against a best of 28.400 s gives 550
     * ms. A negative delta, which an invalid lap faster than the best can produce, shows --, as do
     * filler columns and sectors a lap lacks.
     */
    private fun fillSectorTimes(allSectorTimes: ArrayList<String>) {
        for (lap in laps) {
            for (bestSector in bestSectors) {
                var sectorFound = false
                for (currentSector in lap.sectorList) {
                    if (bestSector.sectorNumber == currentSector.sectorNumber) {
                        if (bestSector.id != null && bestSector.id == -1L) {
                            allSectorTimes.add("--")
                        } else {
                            if (bestSector.id == currentSector.id) {
                                allSectorTimes.add(TimeFormatter.formatLapTimeTrimmed(currentSector.sectorTime))
                            } else {
                                // add delta
                                val deltaSectorTime = currentSector.sectorTime - bestSector.sectorTime
                                if (deltaSectorTime >= 0) {
                                    allSectorTimes.add(TimeFormatter.formatSignedLapDelta(deltaSectorTime))
                                } else {
                                    allSectorTimes.add("--")
                                }
                            }
                        }
                        sectorFound = true
                        break
                    }
                }
                if (!sectorFound) {
                    allSectorTimes.add("--")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
