/*
 * Builds a shareable image of a recorded session. It loads a recording, or one lap and its
 * recording, from the navigation arguments, then fills a header and four stat cards. One second
 * after the view appears, and only if the connection check passes, it draws the fastest lap's
 * track on a satellite map in a nested map fragment. When the map has loaded, its snapshot is
 * merged with captures of the map container and the card area into one bitmap, which is shown on
 * screen and written as a PNG. The share button stays disabled until that file is written. The
 * activity is held in portrait from onCreate to onDestroy.
 */
package de.solrovik.pdea.ui.share

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.MapBaseBinding
import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.display.SharePictureModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.StoragePaths
import de.solrovik.pdea.util.UnitSettings

import java.io.File
import java.io.FileOutputStream
import java.util.HashMap
import java.util.LinkedList

/**
 * Fields are filled in lifecycle order: bundle in onCreate, binding and recording in onCreateView,
 * and mapFragment in initMap. Later callbacks rely on that order.
 */
class SharePictureFragment : Fragment() {

    /**
     * Assigned in onCreateView. Every later method, including the map callbacks and
     * saveAndShowShare, reads it, so none of them may run before the view is inflated.
     */
    private lateinit var binding: MapBaseBinding

    /**
     * Stays null when neither argument id resolves. In that case onCreateView stops early and
     * nothing else is filled.
     */
    private var recording: Recording? = null
    /**
     * Parsed once in onCreate, so onCreateView can read recordingId and lapId without touching the
     * arguments again.
     */
    private lateinit var bundle : SharePictureFragmentArgs
    /**
     * Holds the activity's orientation from before this screen forced portrait. onDestroy writes
     * it back.
     */
    private var previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Points at the map fragment added to the activity's fragment manager. It is kept so
     * onDestroyView can remove that fragment, which is not a child of this one.
     */
    private var mapFragment: SupportMapFragment? = null

    /**
     * Saves the current requested orientation before forcing portrait. The captured layout and map
     * snapshot are therefore always laid out in portrait while this fragment exists.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = SharePictureFragmentArgs.fromBundle(requireArguments())

        // With no attached activity this falls back to UNSPECIFIED, so onDestroy then restores
        // "unspecified" rather than a real prior value.
        previousOrientation = activity?.requestedOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Loads the data, picks one of four card layouts and wires the share button. The layout is
     * chosen by whether the recording is in basic mode and whether a single lap was requested.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_share_picture, container,
            false
        )

        // Hidden until saveAndShowShare puts the merged image into it and makes it visible.
        binding.markerIcon.visibility = View.GONE

        // -1 marks an id that was not passed.
        if(bundle.recordingId != -1L){
            recording =  App.get().recordingDao.load(bundle.recordingId)
        }

        var lap : Lap? = null

        // When a lap id is given, the lap's own recording replaces any recording loaded above.
        // Example: recordingId 5 with lapId 9 ends up showing the recording that owns lap 9.
        if(bundle.lapId != -1L) {
            lap =  App.get().lapDao.load(bundle.lapId)
            recording = lap.recording
        }

        // Nothing below is filled and the share listener is never attached when no recording was
        // found.
        if(recording == null){
            AppLogger.logInfo("recording is null")
            return view
        }

        // All header texts, card values and labels come from this model built on the loaded
        // recording.
        val smodel = SharePictureModel(recording!!)

        binding.headerShadow.findViewById<PAGTextView>(R.id.title).text = smodel.trackName

        binding.headerShadow.findViewById<PAGTextView>(R.id.variant).text = smodel.trackVariant

        binding.headerShadow.findViewById<PAGTextView>(R.id.date).text = smodel.dateTime

        binding.headerShadow.findViewById<PAGTextView>(R.id.driver).text = smodel.driverName

        // The fastest valid lap is preferred. A recording with only invalid laps still gets its
        // best invalid lap, and with no laps at all the method returns before the car name, cards
        // and share button are set.
        var fastestLap = recording?.fastestValidLap
        if (fastestLap == null) fastestLap = recording?.fastestInValidLap

        if (fastestLap == null) {
            AppLogger.logInfo("no lap")
            return binding.root
        }

        binding.headerShadow.findViewById<PAGTextView>(R.id.car).text = smodel.carName

        // Basic-mode recordings get a fixed header label and a credit line. Their cards show top
        // speed where the other modes show the drive-on-limit score.
        if (recording!!.basic) {
            binding.headerShadow.findViewById<PAGTextView>(R.id.laps).text =
                App.get().getStringById(R.string.Analysis_ExportPicture_StintSummary_StintOverview_Basic_Label_inPicture_BasicMode)

            // Basic mode with one lap: lap time, g-force, top speed and the lap's label.
            if (lap != null) {
                // Statistics limited to the requested lap, not to the whole recording.
                val cardSel = smodel.getLapStatistics(lap!!)
                // Unlike the non-basic branches, basic mode drops the first character of the lap
                // time text.
                binding.divider.findViewById<CardView>(R.id.card1)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_laptime_black_24,
                            smodel.getLapTimeText(lap!!).drop(1),
                            getString(R.string.Analysis_SharePicture_Label_LapTime),
                            null
                        )
                    )
                binding.divider.findViewById<CardView>(R.id.card2)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_gforce_black_24,
                            cardSel.maxLatLng,
                            getString(R.string.Analysis_SharePicture_Label_Gforce),
                            null
                        )
                    )
                binding.divider.findViewById<CardView>(R.id.card3)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_top_speed_black_24, cardSel.maxSpeed,
                            App.get().getString(
                                R.string.Analysis_SharePicture_Label_TopSpeed,
                                UnitSettings.getDistanceSuffix()
                            ),
                            null
                        )
                    )
                binding.divider.findViewById<CardView>(R.id.card4).bindData(
                    CardView.CardItem(
                        R.drawable.ic_lap_circuit_black_72,
                        smodel.getLapPointerLabel(lap!!),
                        getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_Graph_Label_Lap, ""),
                        null
                    )
                )
            } else {
                // Basic mode without a lap: whole-recording statistics, with the fastest lap as
                // the first card.
                val cardSel = smodel.statistics
                val laps = recording!!.lapList
                binding.divider.findViewById<CardView>(R.id.card1)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_best_lap_black_24,
                            smodel.getLapTimeText(fastestLap).drop(1),
                            smodel.getBestLapLabel(fastestLap),
                            null
                        )
                    )
                binding.divider.findViewById<CardView>(R.id.card2)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_gforce_black_24,
                            cardSel.maxLatLng,
                            getString(R.string.Analysis_SharePicture_Label_Gforce),
                            null
                        )
                    )
                binding.divider.findViewById<CardView>(R.id.card3)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_top_speed_black_24,
                            cardSel.maxSpeed,
                            App.get().getString(
                                R.string.Analysis_SharePicture_Label_TopSpeed,
                                UnitSettings.getDistanceSuffix()
                            ),
                            null
                        )
                    )
                // The last card shows the number of laps. The label is the singular lap label for
                // exactly one lap and the plural label otherwise, so 0 and 3 laps both get the
                // plural.
                binding.divider.findViewById<CardView>(R.id.card4)
                    .bindData(
                        CardView.CardItem(
                            R.drawable.ic_lap_circuit_black_72,
                            laps.size.toString(),
                            if (laps.size == 1) {
                                getString(R.string.Analysis_SingleLap_LapCardExpanded_Default_Graph_Label_Lap, "")
                            } else {
                                getString(R.string.LiveView_ShortStintSummary_OfficialTrack_Normal_Label_7_Laps)
                            },
                            null
                        )
                    )
            }

            binding.divider.findViewById<PAGTextView>(R.id.porscheText).text =
                App.get().getStringById(R.string.Analysis_ExportPicture_StintSummary_StintOverview_Basic_Credit)
        } else if (lap != null) {
            binding.headerShadow.findViewById<PAGTextView>(R.id.laps).text =
                smodel.getLapPointerLabel(lap!!)

            // Here the third card shows the drive-on-limit score instead of top speed, and top
            // speed moves to the fourth card.
            val cardSel = smodel.getLapStatistics(lap!!)
            binding.divider.findViewById<CardView>(R.id.card1)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_laptime_black_24,
                        smodel.getLapTimeText(lap!!),
                        getString(R.string.Analysis_SharePicture_Label_LapTime),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card2)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_gforce_black_24,
                        cardSel.maxLatLng,
                        getString(R.string.Analysis_SharePicture_Label_Gforce),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card3)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_drive_on_limit_black_24,
                        cardSel.performanceScore,
                        getString(R.string.Analysis_SharePicture_Label_DriveOnLimit),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card4)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_top_speed_black_24,
                        cardSel.maxSpeed,
                        App.get().getString(
                            R.string.Analysis_SharePicture_Label_TopSpeed,
                            UnitSettings.getDistanceSuffix()
                        ),
                        null
                    )
                )
        } else {
            binding.headerShadow.findViewById<PAGTextView>(R.id.laps).text =
                smodel.getLapCountText(false)

            val cardSel = smodel.statistics
            binding.divider.findViewById<CardView>(R.id.card1)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_best_lap_black_24,
                        smodel.getLapTimeText(fastestLap),
                        smodel.getBestLapLabel(fastestLap),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card2)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_gforce_black_24,
                        cardSel.maxLatLng,
                        getString(R.string.Analysis_SharePicture_Label_Gforce),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card3)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_drive_on_limit_black_24,
                        cardSel.performanceScore,
                        getString(R.string.Analysis_SharePicture_Label_DriveOnLimit),
                        null
                    )
                )
            binding.divider.findViewById<CardView>(R.id.card4)
                .bindData(
                    CardView.CardItem(
                        R.drawable.ic_top_speed_black_24,
                        cardSel.maxSpeed,
                        App.get().getString(
                            R.string.Analysis_SharePicture_Label_TopSpeed,
                            UnitSettings.getDistanceSuffix()
                        ),
                        null
                    )
                )
        }

        // Kept disabled until saveAndShowShare has written the PNG this listener shares.
        binding.closeButton.isEnabled = false
        binding.closeButton.setOnClickListener {
            // This path must match the one saveAndShowShare writes: the same directory and the
            // "share_" + start timestamp + ".png" name.
            val file = File(
                StoragePaths.getDownloadExportDir(),
                "share_" + recording?.getTimestampStart() + ".png"
            )

            val intent = Intent()
            // Lets the app picked in the chooser read the content URI without a storage permission
            // of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_SEND

            // The file is exposed through the FileProvider whose authority is the package name
            // plus ".provider". getUriForFile throws if that provider does not cover the export
            // directory.
            intent.putExtra(
                Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    this.requireContext(),
                    App.get().packageName + ".provider", file
                )
            )
            intent.type = "image/png"

            startActivity(
                Intent.createChooser(
                    intent,
                    resources.getText(R.string.Analysis_SingleLap_LapCardExpanded_Default_ActionButton_Share)
                )
            )
        }

        return binding.root
    }

    /**
     * Installs the toolbar as the action bar, titles it with the current navigation destination's
     * label, and starts the map setup after a delay.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Looked up through findViewCached, which reads the fragment's root view. That root is
        // only set once onCreateView has returned, so this lookup works here but not earlier.
        val toolbar: PAGToolbar = findViewCached<PAGToolbar>(R.id.toolbar)!!
        toolbar.setTitle(NavHostFragment.findNavController(this).currentDestination?.label ?: "")

        (activity as AppCompatActivity).setSupportActionBar(findViewCached<PAGToolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The map starts one second after layout, and only after the connection check. When
        // offline, the map is never created and the share button stays disabled.
        view.postDelayed({
            if (checkConnection()) {
                retryInitMap()
            }
        }, 1000)
    }

    private fun retryInitMap() {
        initMap()
    }

    /**
     * Adds a fresh map fragment in a new container and, once the map is ready, draws the track and
     * registers the snapshot that ends in saveAndShowShare. Any exception on this path is logged,
     * not thrown.
     */
    private fun initMap(): Boolean {
        try {
            // The container gets a generated id so a fragment transaction can target it inside
            // binding.mapView.
            val mapContainer = FrameLayout(binding.mapView.context)
            mapContainer.id = View.generateViewId()
            mapContainer.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            binding.mapView.addView(mapContainer)

            // The map fragment is placed through the activity's fragment manager, so it outlives
            // this fragment unless onDestroyView removes it.
            var supportManager = (App.get().currentActivity as FragmentActivity).supportFragmentManager
            var mapFrag = SupportMapFragment.newInstance()
            mapFragment = mapFrag
            // commitNow runs the transaction right away, so mapFrag.view can be checked on the
            // next line.
            supportManager.beginTransaction().replace(mapContainer.id, mapFrag).commitNowAllowingStateLoss()

            if(mapFrag.view == null)
                return true


            // The map is delivered asynchronously on the main thread. Everything inside runs only
            // after this method has already returned false.
            mapFrag.getMapAsync(object : OnMapReadyCallback {
                override fun onMapReady(googleMap: GoogleMap) {
                    try {
                        AppLogger.logInfo("prepare map: ${recording}")

                        // Clears the map, removes padding and switches to satellite imagery before
                        // the track is drawn.
                        googleMap.clear()
                        googleMap.setPadding(0, 0, 0, 0)
                        googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE)

                        // As in onCreateView: the fastest valid lap, else the fastest invalid one.
                        var fastestLap = recording?.fastestValidLap ?: recording?.fastestInValidLap

                        // One polyline and one bounds builder are filled from the same points, so
                        // the camera fits exactly the drawn track.
                        val polyLineOptions =
                            PolylineOptions()
                                .color(App.getColorById(R.color.porscheWhite_alpha40))
                                .width(8f)
                                .zIndex(.5f)

                        // Every sample needs a latitude and longitude. The !! makes a missing one
                        // throw, and the catch below logs it.
                        val vehicleDataList: LinkedList<DeprecatedVehicleData> =
                            fastestLap!!.vehicleDataList
                        // With an empty sample list, build() below throws because the builder has
                        // no points. The catch then logs it and no snapshot is taken.
                        var builder = LatLngBounds.builder()

                        vehicleDataList.forEach {
                            val latLng = LatLng(it.latitude!!, it.longitude!!)
                            polyLineOptions.add(latLng)
                            builder.include(latLng)
                        }

                        googleMap.addPolyline(polyLineOptions)

                        // Fits the track's bounds with a 20 dp margin on each side. moveCamera
                        // applies at once, so the visible region read further down is already the
                        // framed one.
                        googleMap.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(builder.build(), ScreenUtils.dpToPx(20f))
                        )

                        AppLogger.logInfo("start taking snapshot")

                        // The snapshot waits for the map to finish loading tiles, so the saved
                        // image has no blank tiles. This callback is registered here but fires
                        // only after the overlay below has been added.
                        googleMap.setOnMapLoadedCallback(object : GoogleMap.OnMapLoadedCallback {
                            override fun onMapLoaded() {
                                AppLogger.logInfo("onMapLoaded")
                                googleMap.snapshot(object : GoogleMap.SnapshotReadyCallback {
                                    override fun onSnapshotReady(bitmap: Bitmap?) {
                                        try {
                                            AppLogger.logInfo("snapshot preparingDone: $bitmap $recording")

                                            // A null snapshot throws on !! and is only logged. The
                                            // share button then stays disabled.
                                            saveAndShowShare(bitmap!!)
                                        } catch (e: Exception) {
                                            AppLogger.logThrowable(e)
                                        }
                                    }
                                })
                            }
                        })

                        // translucent dark overlay over the visible map region
                        val pin = createColorBitmap(
                            100,
                            100,
                            App.getColorById(R.color.porscheBlack_alpha70)
                        )

                        // A 100x100 single-color bitmap stretched over the visible bounds dims the
                        // whole map under the track line.
                        val startMarker = GroundOverlayOptions()

                        startMarker.image(BitmapDescriptorFactory.fromBitmap(pin))
                        // Uses the visible region after the camera move, so the dimming covers
                        // exactly what the snapshot will show.
                        startMarker.positionFromBounds(googleMap.projection?.visibleRegion?.latLngBounds!!)

                        googleMap.addGroundOverlay(startMarker)
                    } catch (e: Exception) {
                        AppLogger.logThrowable(e)
                    }
                }
            })

            // False is returned both here, after the async map request, and after a caught
            // exception. The result does not show whether the map or snapshot succeeded.
            return false
        } catch (e: Exception) {
            AppLogger.logException(e)
        }

        return false
    }

    /**
     * Builds the final image: the map snapshot with the map container's capture drawn over it,
     * then the card area stacked underneath. It shows the image, enables sharing and writes the
     * PNG that the share button sends.
     */
    private fun saveAndShowShare(mapBitmap: android.graphics.Bitmap) {
        // If either capture fails, the method returns here without changing the image or the share
        // button.
        val dividerBmp = captureViewBitmap(binding.divider) ?: return
        val containerBmp = captureViewBitmap(binding.mapContainer) ?: return
        // The output takes the snapshot's size. The container capture is drawn from the top-left
        // corner, so any part past the snapshot's edges is cut off.
        val overlaid = overlayBitmaps(mapBitmap, containerBmp)
        val final = stackBitmapsVertically(overlaid, dividerBmp)
        binding.markerIcon.setImageBitmap(final)
        binding.overlayContainer.visibility = View.GONE
        // Enabled before the write, then disabled again in the catch if the file could not be
        // written.
        binding.closeButton.isEnabled = true
        val file = File(
            StoragePaths.getDownloadExportDir(),
            "share_" + (recording?.getTimestampStart() ?: "") + ".png"
        )
        try {
            val stream = FileOutputStream(file)
            try {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                final.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
            } finally {
                stream.close()
            }
        } catch (e: Exception) {
            binding.closeButton.isEnabled = false
            AppLogger.logException(e)
        }
        // The merged image is shown even when the file write failed.
        binding.markerIcon.visibility = View.VISIBLE
    }

    /**
     * Asks the connection manager to connect, then reads its state at once. When not connected, it
     * hides the loading overlay and shows the title text instead.
     */
    private fun checkConnection(): Boolean {
        App.get().connectionManager.connect()
        if (!App.get().connectionManager.isConnected) {
            binding.overlayContainer.visibility = View.GONE
            binding.titleText.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * Renders the view through its drawing cache and returns a copy. It returns null, hides the
     * loading view and shows the title text when no cache could be built, for example for a view
     * not yet laid out.
     */
    private fun captureViewBitmap(view: View): android.graphics.Bitmap? {
        view.isDrawingCacheEnabled = true
        view.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
        view.buildDrawingCache()
        if (view.getDrawingCache() == null) {
            AppLogger.logInfo("drawing cache is null")
            findViewCached<FrameLayout>(R.id.loading)!!.visibility  = View.GONE
            binding.titleText.visibility = View.VISIBLE
            return null
        }
        // The copy is needed because destroyDrawingCache below recycles the cache bitmap this call
        // read from.
        val bitmap = android.graphics.Bitmap.createBitmap(view.drawingCache)
        view.isDrawingCacheEnabled = false
        view.destroyDrawingCache()
        return bitmap
    }

    /**
     * Draws front over back from the top-left corner onto a new ARGB_8888 bitmap the size of back.
     * The two inputs are not modified.
     */
    private fun overlayBitmaps(back: android.graphics.Bitmap, front: android.graphics.Bitmap): android.graphics.Bitmap {
        val result = android.graphics.Bitmap.createBitmap(back.width, back.height, android.graphics.Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(back, Matrix(), null)
        canvas.drawBitmap(front, 0f, 0f, null)
        return result
    }

    /**
     * Puts bottom directly under top. Example: a 1080x1200 top and a 1080x400 bottom give a
     * 1080x1600 result with bottom drawn from y = 1200. The width is top's, so a wider bottom is
     * cut off at the right.
     */
    private fun stackBitmapsVertically(top: android.graphics.Bitmap, bottom: android.graphics.Bitmap): android.graphics.Bitmap {
        val result = android.graphics.Bitmap.createBitmap(
            top.width,
            top.height + bottom.height,
            android.graphics.Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        canvas.drawBitmap(top, Matrix(), null)
        canvas.drawBitmap(bottom, 0f, top.height.toFloat(), null)
        return result
    }

    /**
     * Returns a new width x height bitmap filled edge to edge with the given color, alpha
     * included.
     */
    private fun createColorBitmap(width: Int, height: Int, color: Int): android.graphics.Bitmap {
        val pin =
            android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)

        val canvas = Canvas(pin)
        val paint = Paint()
        paint.color = color
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        return pin
    }

    /**
     * Maps view ids to views from the current root view. It is created on first use and emptied in
     * onDestroyView, so no view from a destroyed hierarchy is returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Looks an id up in the cache first, then in the fragment's root view. It returns null when
     * there is no root view yet, and the cast to T is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewCached(i: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(i)
        // A null result is stored too, but get() then returns null again, so ids that are not
        // found are searched afresh on every call.
        if (v == null) {
            if (view == null) return null
            v = view!!.findViewById(i)
            viewCache?.put(i, v)
        }
        return v as T?
    }

    /**
     * Clears cached views and removes the map fragment from the activity's fragment manager, where
     * it would otherwise outlive this view. It is removed only if still added, and a state-loss
     * commit lets this run after the state is saved.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()

        mapFragment?.let {
            if (it.isAdded) it.parentFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        mapFragment = null
    }

    /**
     * Restores the orientation saved in onCreate, if an activity is still attached.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.requestedOrientation = previousOrientation
    }


    /**
     * Empties the id-to-view cache but keeps the map itself, so later lookups start fresh against
     * the current root view.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }
}
