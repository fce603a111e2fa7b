/*
 * Shows one track on a map with a pager of sector cards along the bottom, and keeps the map, the
 * pager and a shared view model in step. The view model comes from the app-wide store owner, so it
 * outlives this fragment, and onDestroyView resets its state. The steps run in this order: the map
 * reports ready, the track is drawn, computeSectorData runs, onTrackCleared posts sectorCardReady,
 * and that observer builds one card per sector. Later, loaded turning true reveals the edit button
 * and rebinds the adapter. Pager movement feeds back into the map's bottom padding, and map
 * gestures toggle the center button.
 */
package de.solrovik.pdea.ui.track.detail

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.garnorex.track.precision.BuildConfig
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.FragmentTrackDetailsMapViewBinding
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.ui.basic.view.PagerView
import de.solrovik.pdea.util.AppLogger

class TrackDetailsMapViewFragment : BaseFragment() {

    /**
     * Navigates up from the nav controller of the view captured at construction, not of the
     * clicked view v.
     */
    private class CloseClickListener(private val view: View) : View.OnClickListener {
        override fun onClick(v: View) {
            Navigation.findNavController(view).navigateUp()
        }
    }

    private lateinit var sectorPagerAdapter: SectorPagerAdapter

    /**
     * Draws a filled white circle, inset 4 px, on a transparent square 44 dp wide; if dpToPx gives
     * 88, the circle sits at 44,44 with radius 40.
     */
    private fun createCircleBitmap(): Bitmap {
        val size = ScreenUtils.helper.dpToPx(44f)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.color = App.get().getColor(R.color.porscheWhite)
        canvas.drawCircle(size/2f, size/2f, size/2f - 4, paint)
        return bmp
    }

    private lateinit var viewModel: TrackDetailViewModel
    private lateinit var binding: FragmentTrackDetailsMapViewBinding

    /**
     * Inflates one card per entry of viewModel.sectors and passes the card, its index and the
     * sector to the adapter. Any exception is logged and swallowed, so some cards may already have
     * been added when it stops.
     */
    private fun initSectorCards() {
        AppLogger.logDebug("initSectorCards")
        val inflater = LayoutInflater.from(context)
        try {
            AppLogger.logDebug("create views")
            for ((index, stint) in viewModel.sectors.withIndex()) {
                val v = inflater.inflate(
                    R.layout.view_trackdetails_sector_card,
                    null
                )
                sectorPagerAdapter.addSector(v, index, stint)
            }
            AppLogger.logDebug("start notify")
            sectorPagerAdapter.notifyDataSetChanged()
            AppLogger.logDebug("update pager limit")
            val pager = binding.sectorPagerView.pager
            // Sets the offscreen limit to the card count so every card stays built while the user
            // swipes.
            pager.offscreenPageLimit = sectorPagerAdapter.count
            viewModel.hasStints.set(true)
            // After 300 ms, the pager slides to its BOTTOM position; the 100 passed to animateTo
            // is its duration argument.
            view?.postDelayed({
                AppLogger.logDebug("move pager")
                binding.sectorPagerView.animateTo(
                    binding.sectorPagerView.getPositionY(PagerView.PagerPosition.BOTTOM),
                    100
                )
            }, 300)
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Locks the activity to portrait before the layout is inflated.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_track_details_map_view,
            container,
            false
        )
        // This view model is scoped to the app, not to this fragment, so its values survive
        // between visits until onDestroyView clears them.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(
            TrackDetailViewModel::class.java
        )
        binding.viewModel = viewModel
        // The track is loaded again by its id, and updateKdTree then runs on that fresh copy.
        viewModel.track?.let {
            viewModel.track = trackDao.load(it.id)
            viewModel.updateKdTree()
        }
        // The notch height is stored here and later added to the close button's top margin on
        // right-notch screens.
        viewModel.displayCutMargin = ScreenUtils.helper.getNotchHeight()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.mapView).onDestroyMapView()
        // Resets the shared view model, so the next view starts with null events and no sectors
        // and does not replay old values.
        viewModel.sectorCardReady.value = null
        viewModel.loaded.value = null
        viewModel.sectors.clear()
        viewModel.hasStints.set(false)
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView).onResumeMapView()
        ScreenUtils.helper.enableImmersiveCutoutMode(activity)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView).onPauseMapView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses view?. because this can be called when there is no view.
        view?.findViewById<MapView>(R.id.mapView)?.onSaveMapViewState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppLogger.logDebug("onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        // Hides the contrast button in the lite flavor.
        if(BuildConfig.FLAVOR == "lite"){
            requireView().findViewById<ImageView>(R.id.btnContrast).visibility = View.GONE
        }
        requireView().findViewById<MapView>(R.id.mapView).onCreateMapView(savedInstanceState)
        requireView().findViewById<MapView>(R.id.mapView)
            .setMapViewDelegate(object : MapView.MapViewDelegate {
                // Does nothing without a track; otherwise it draws the track and starts the sector
                // computation that leads to onTrackCleared.
                override fun onMapReady() {
                    viewModel.track?.let {
                        requireView().findViewById<MapView>(R.id.mapView).setPadding(80f)
                        requireView().findViewById<MapView>(R.id.mapView).showTrack(it, true, true)
                        viewModel.computeSectorData()
                    }
                }

                override fun onMarkerClicked(name: String) {
                    // Marker names are sector indexes; a non-numeric name makes toInt throw.
                    val sector = name.toInt()
                    AppLogger.logDebug("On marker click. Sector: ${sector}1")
                    binding.sectorPagerView.setCurrentItem(sector)
                }

                // The center button is shown when a bounds or sector fit is cancelled, and hidden
                // when one finishes or while the map animates.
                override fun onBoundsCancelled() {
                    binding.btnCenter.visibility = View.VISIBLE
                }

                override fun onBoundsFinished() {
                    binding.btnCenter.visibility = View.GONE
                }

                override fun onAnimatingChanged(flag: Boolean) {
                    if(flag)binding.btnCenter.visibility=View.GONE
                    else binding.btnCenter.visibility=View.VISIBLE
                }

                override fun onSectorCancelled() {
                    binding.btnCenter.visibility = View.VISIBLE
                }

                override fun onSectorFinished() {
                    binding.btnCenter.visibility = View.GONE

                }

                override fun onTrackCleared() {
                    AppLogger.logDebug("onSectorsReady")
                    // postValue hands the event to the main thread, where the sectorCardReady
                    // observer below builds the cards.
                    viewModel.sectorCardReady.postValue(true)
                }
            })
        if(ScreenUtils.helper.isNotchRight()){
            val params = binding.btnClose.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = params.topMargin + viewModel.displayCutMargin
            binding.btnClose.layoutParams = params
        }
        binding.btnClose.setOnClickListener(CloseClickListener(view))
        binding.btnContrast.background = BitmapDrawable(resources, createCircleBitmap())
        binding.btnContrast.setOnClickListener {
            // The icon turns 180 degrees on each tap, so its angle flips each time the mask is
            // toggled.
            it.rotation = it.rotation + 180
            requireView().findViewById<MapView>(R.id.mapView).toggleMask()
        }
        binding.btnCenter.background = BitmapDrawable(resources, createCircleBitmap())
        binding.btnCenter.visibility = View.GONE
        binding.btnCenter.setOnClickListener {
            // Hides itself first; it comes back only through the cancel and animation callbacks.
            it.visibility = View.GONE
            requireView().findViewById<MapView>(R.id.mapView).fitSectorBounds()
        }
        // The edit button is shown only when loaded is true, that is once the sector data is done;
        // the cards, made before, are then made again with its figures.
        binding.btnEdit.visibility = View.GONE
        // LiveData calls this observer only after the view lifecycle has started, which is after
        // sectorPagerAdapter is assigned further down.
        viewModel.loaded.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != true) return@Observer
            binding.btnEdit.visibility = View.VISIBLE
            // Setting the adapter again makes the pager rebuild its pages, and the current index
            // is restored without animation.
            val pager = binding.sectorPagerView.pager
            val current = pager.currentItem
            pager.adapter = sectorPagerAdapter
            pager.setCurrentItem(current, false)
        })
        binding.btnEdit.background = BitmapDrawable(resources, createCircleBitmap())
        // Requires a loaded track; its id goes to the add-track-via-map screen, marked as coming
        // from track details.
        binding.btnEdit.setOnClickListener {
            navController.navigate(
                TrackDetailsMapViewFragmentDirections.actionTrackDetailsMapViewFragmentToAddTrackViaMapFragment()
                    .setTrackId(viewModel.track!!.id)
                    .setFromTrackDetails(true)
            )
        }
        val height = ScreenUtils.helper.dpToPx(80f).toFloat()
        // Holds the last pager distance from the screen bottom that was applied as padding; it
        // starts at 80 dp in pixels.
        var bottomMargin = height
        binding.sectorPagerView.setPagerDelegate(object : PagerView.PagerDelegate {

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MapView>(R.id.mapView).selectSector(position)
                requireView().findViewById<MapView>(R.id.mapView).postDelayed({
                    if(sharedPreferencesHelper.isHapticFeedbackEnabled()) ScreenUtils.helper.performTickHaptic()
                }, 250)
            }

            override fun onPositionChanged(y: Float) {
                if(activity==null)return
                // For example, with a 2000 px screen, bottomMargin 160 and y 1830, the distance is
                // 170 and delta is -10, so the padding updates; y 1842 gives delta 2 and is
                // skipped.
                val delta = (bottomMargin - ((ScreenUtils.helper.getDisplayMetrics(activity!!).heightPixels - y)))
                // only update the map padding when the pager moved noticeably
                if (delta > 3 || delta < -3) {
                    requireView().findViewById<MapView>(R.id.mapView).setBottomPadding(y)
                    bottomMargin = (ScreenUtils.helper.getDisplayMetrics(App.get().currentActivity).heightPixels - y)
                }
            }
        })
        // The adapter is created only here; initSectorCards depends on it.
        sectorPagerAdapter = SectorPagerAdapter(requireContext(), binding.sectorPagerView)
        binding.sectorPagerView.setAdapter(sectorPagerAdapter)
        binding.sectorPagerView.setHeaderHeight(1)
        viewModel.sectorCardReady.observe(
            viewLifecycleOwner,
            Observer<Boolean> {
                AppLogger.logDebug("sectorCardReady call: $it")
                if (it == null) return@Observer
                if (it) {
                    // The header guideline is the fraction of screen height above an 80 dp strip;
                    // an 80 dp strip of 160 px on a 2000 px screen gives 0.92.
                    val headerHeight = (1f) - (ScreenUtils.helper.dpToPx(80f).toFloat() / ScreenUtils.helper.getDisplayMetrics(
                        requireActivity()
                    ).heightPixels)
                    // The other two guidelines are 0.39 when the view model has recordings and
                    // 0.74 otherwise.
                    if (viewModel.hasRecordings()) {
                        binding.sectorPagerView.setGuidelines(headerHeight, 0.39f, 0.39f)
                    } else {
                        binding.sectorPagerView.setGuidelines(headerHeight, 0.74f, 0.74f)
                    }
                    initSectorCards()
                    // Clearing the event stops a later re-observe from adding the cards a second
                    // time.
                    viewModel.sectorCardReady.value = null
                }
            })
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Forwards low memory to the map only when a view exists.
        view?.findViewById<MapView>(R.id.mapView)?.onLowMemoryMapView()
    }
}
