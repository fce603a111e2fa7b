/*
 * Shows the start screen: a horizontal carousel of nearby tracks, with one more page after the
 * last track (page index equal to trackCount) that offers to create a track, plus the start
 * button, mode labels, a last-stint video and notification banners. onCreateView takes the
 * StartViewModel from the app-wide ViewModelStoreOwner, so the adapter, selection and start-button
 * positions outlive each view. onViewCreated then runs setupCarousel, which registers every
 * LiveData observer against viewLifecycleOwner and attaches the snap and pager helpers that drive
 * one shared PageChangeListener. A selected page flows through selectPage into trackIndex, title,
 * video and labels, and the trackIndex observer scrolls the carousel to match. Location status
 * changes raise GPS banners whose button opens settings or requests permissions, continued in
 * onRequestPermissionsResult.
 */
package de.solrovik.pdea.ui.start

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Paint
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.BuildConfig
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.AbstractStartBinding
import de.solrovik.pdea.live.ComparisonTarget
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.live.TimingMode
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.pagesnap.PageChangeListener
import de.solrovik.pdea.ui.basic.pagesnap.PageScrollState
import de.solrovik.pdea.ui.basic.pagesnap.PageSnapHelper
import de.solrovik.pdea.ui.basic.pagesnap.PageState
import de.solrovik.pdea.ui.basic.pagesnap.RecyclerPagerHelper
import de.solrovik.pdea.ui.start.track.TrackCarouselAdapter
import de.solrovik.pdea.util.AppLogger
import java.lang.ref.WeakReference
import java.util.LinkedList
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView

/**
 * Each getter looks its view up again on every read; the requireView ones throw when the fragment
 * has no view, while overlay and pageIndicatorView return null instead.
 */
private val Fragment.btnAddTrack get() = requireView().findViewById<View>(R.id.btnAddTrack)
private val Fragment.lastStintVideo get() = requireView().findViewById<LastStintVideoView>(R.id.lastStintVideo)
private val Fragment.nearbyTracks get() = requireView().findViewById<RecyclerView>(R.id.nearbyTracks)
private val Fragment.overlay get() = view?.findViewById<ConstraintLayout>(R.id.overlay)
private val Fragment.pageIndicatorView get() = view?.findViewById<PageIndicatorView>(R.id.pageIndicatorView)
private val Fragment.racingMode get() = requireView().findViewById<PAGTextView>(R.id.racingMode)
private val Fragment.referenceMode get() = requireView().findViewById<PAGTextView>(R.id.referenceMode)
private val Fragment.startBtnOverlay get() = requireView().findViewById<ConstraintLayout>(R.id.startBtnOverlay)
private val Fragment.startBtnOverlayLand get() = requireView().findViewById<ConstraintLayout>(R.id.startBtnOverlayLand)
private val Fragment.trackTitle get() = requireView().findViewById<View>(R.id.trackTitle)
private val Fragment.trackVariant get() = requireView().findViewById<View>(R.id.trackVariant)

class StartFragment : BaseFragment() {

    // Assigned in onCreateView; as a lateinit property, any read before that throws.
    private lateinit var viewModel: StartViewModel
    // Held weakly; onDestroyView uses the pager helper reference to remove it as a scroll listener
    // and then clears both references.
    private var pagerHelperRef: WeakReference<RecyclerPagerHelper>? = null
    private var pageListenerRef: WeakReference<PageChangeListener>? = null

    // Only the most recently shown banner is kept, so onPause dismisses that one alone.
    private var notificationBanner: NotificationFragment? = null

    // Reset to false in onCreateView so the first non-empty track list for a new view forces a
    // full redraw, even when the adapter's old list has the same size.
    private var carouselDrawn = false

    override fun shouldHandleInsets(): Boolean {
        return false
    }

    // Used as an expression, this when must cover every TimingMode, so a new enum value will not
    // compile until it gets a label here.
    private fun buildRacingModeLabel(state: TimingMode): String {
        return when (state) {
            TimingMode.LAP_TIMER -> getString(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_LapTimer)
            TimingMode.FREE_DRIVE -> getString(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_FreeDrive)
            TimingMode.DATA_LOGGER -> getString(R.string.Drive_Nearby_NearOfficialTrack_ModeSelection_PopUp_ListItem_DataLogger)
        }
    }

    // For SELECTED_LAP, the stored reference lap of the track is formatted as a lap time; with no
    // track or no stored reference, the BEST_LAP label is shown instead, so both other cases fall
    // back to that text.
    private fun buildReferenceModeLabel(state: ComparisonTarget, track: Track?): String {
        return when (state) {
            ComparisonTarget.BEST_LAP -> getString(R.string.Drive_Nearby_ReferenceSelection_PopUp_ListItem_BestLapActive_Short)
            ComparisonTarget.MY_BEST_LAP -> getString(R.string.Drive_Nearby_ReferenceSelection_PopUp_ListItem_BestLapTrack_Short)
            ComparisonTarget.SELECTED_LAP -> {
                if (track != null) {
                    val reference = sharedPreferencesHelper.getReferenceLap(track)
                    if (reference == null) {
                        getString(R.string.Drive_Nearby_ReferenceSelection_PopUp_ListItem_BestLapActive_Short)
                    } else {
                        TimeFormatter.formatLapTime(reference)
                    }
                } else {
                    getString(R.string.Drive_Nearby_ReferenceSelection_PopUp_ListItem_BestLapActive_Short)
                }
            }
        }
    }

    /**
     * Plays the video of the first track variant whose fastest valid recording has one
     */
    private fun updateLastStintVideo(track: Track?) {
        // Both fields are cleared first; nearbyTrackData is set back to the track only when no
        // variant has a video, so while a video plays it stays null.
        viewModel.nearbyTrackData.set(null)
        viewModel.lastRecording.set(null)

        // The return inside forEach leaves updateLastStintVideo entirely, so the hide steps below
        // run only when no variant's fastest valid recording has withVideo == 1.
        track?.getAllVariants()?.forEach { trackWithVariant ->
            val recording = trackWithVariant.getFastestValidRecording()

            AppLogger.logDebug("recording: $recording")
            if (recording != null && recording.withVideo == 1) {
                // A recording with the same id as the one already loaded is not restarted, so
                // reselecting the same track keeps playback going.
                if (recording.id != lastStintVideo.lastRecording?.id) {
                    lastStintVideo.playVideo(recording)
                }
                return
            }
        }
        lastStintVideo.hideVideo()
        lastStintVideo.lastRecording = null
        viewModel.nearbyTrackData.set(track)
    }

    // The banner's button action depends on the status passed in; resetting locationStatus to NONE
    // afterwards means the observer is not shown this status again when LiveData redelivers its
    // last value, since NONE matches neither branch.
    private fun showGpsDialog(title: Int, message: Int, status: TimeFormatter.LocationStatus) {
        notificationBanner = NotificationFragment.showResource(
            title, message, parentFragmentManager, R.id.notificationContainer
        )
        notificationBanner?.setButton(R.string.Drive_GPS_Information_PermissionMessage_ActionButton_ManageSettings, {
            val sdk = android.os.Build.VERSION.SDK_INT
            // Location services are off, so the system location settings screen is opened.
            if (status == TimeFormatter.LocationStatus.LOCATION_MODE_OFF) {
                activity?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } else if (status == TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST) {
                // On Q, fine and background location are requested together (code 7). Below Q and
                // from R on, only fine is requested here (code 8); from R on, background location
                // has to be requested on its own.
                if (sdk == Build.VERSION_CODES.Q) {
                    requestPermissions(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ), 7);
                }
                // Code 8 is the only request code that onRequestPermissionsResult acts on; code 7
                // gets no follow-up.
                if (sdk >= Build.VERSION_CODES.R || sdk < Build.VERSION_CODES.Q) {
                    requestPermissions(arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ), 8);
                }
            } else if (status == TimeFormatter.LocationStatus.LOCATION_MODE_INSUFFICIENTLY && sdk >= Build.VERSION_CODES.Q) {
                val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                val uri = Uri.fromParts(
                    "package", App.get().packageName, null);
                intent.data = uri;
                startActivity(intent)
            }
        })
        viewModel.locationStatus.value = TimeFormatter.LocationStatus.NONE
    }

    // The mode is read per track from preferences, so switching tracks can change the label.
    private fun updateReferenceMode(track: Track?) {
        val mode = sharedPreferencesHelper.getReferenceMode(track)
        referenceMode?.text = buildReferenceModeLabel(mode, track)
    }

    // Both text views are set to alpha 0 and then faded to 1 over 200 ms after a 200 ms delay, so
    // each selection replays the fade.
    private fun showTrackTitle(track: Track?) {
        AppLogger.logDebug("showTrackTitle: $track")
        viewModel.title.set(track?.name)
        viewModel.description.set(track?.variantName)

        trackTitle.alpha = 0f
        trackVariant.alpha = 0f

        trackTitle.animate().alpha(1f).setDuration(200).setStartDelay(200).start()
        trackVariant.animate().alpha(1f).setDuration(200).setStartDelay(200).start()

    }

    // Runs once per view from onViewCreated; every observer is bound to viewLifecycleOwner, so
    // each new view registers a fresh set and the old set ends with the old view.
    private fun setupCarousel() {

        nearbyTracks.layoutManager =
            WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Both stay hidden until the currentTrack observer draws the carousel and fades them in.
        pageIndicatorView?.alpha = 0F
        nearbyTracks.alpha = 0F

        // The adapter lives in the view model and is created only once, so it keeps its track list
        // across view recreation.
        if (viewModel.trackSelection == null) {
            viewModel.trackSelection = TrackCarouselAdapter()
        }
        if ((viewModel.currentTrack.value?.tracks?.size ?: 0) == 0) {
            viewModel.showNoNearbyTrack()
        }
        // Loaded from preferences into LiveData; the racingMode observer below writes the value
        // back and relabels, including once right after it is registered.
        viewModel.racingMode?.value = sharedPreferencesHelper.getRaceMode()
        racingMode.text = buildRacingModeLabel(viewModel.racingMode?.value!!)

        // A pushed track updates the current track and, if the adapter knows it, trackIndex and
        // the selection; if not, the video is hidden and the lookup is retried once, 3000 ms
        // later.
        LiveEvents.trackLiveData.observe(
            viewLifecycleOwner,
            Observer<Track?> { track ->
                AppLogger.logDebug("select track: $track")
                viewModel.setCurrentTrack(track)
                var newIndex: Int? = viewModel.trackSelection?.indexOfTrack(track)

                if (newIndex != null) {
                    AppLogger.logDebug("select track index: $newIndex")
                    // postValue applies the index asynchronously; the trackIndex observer in
                    // onViewCreated then scrolls the carousel.
                    viewModel.trackIndex.postValue(newIndex)
                    viewModel.selectTrack(track)
                } else {
                    AppLogger.logDebug("track not found")
                    lastStintVideo?.hideVideo()
                    lastStintVideo?.showDefaultBackground(true)

                    // retry the lookup after 3 seconds
                    App.get().mainHandler.postDelayed({
                        AppLogger.logDebug("retry track selection")
                        newIndex = viewModel.trackSelection?.indexOfTrack(track)
                        if (newIndex != null) {
                            AppLogger.logDebug("select track index: $newIndex")
                            viewModel.trackIndex.postValue(newIndex)
                            viewModel.selectTrack(track)
                        }
                    }, 3000)
                }
            }
        )

        // Read once at setup, so the draw below restores the selection held at that time, not the
        // one at draw time.
        val currentTrack = viewModel.selectedTrack.get()

        viewModel.nearbyTracks.observe(viewLifecycleOwner, { trackRange ->
            if (trackRange == null) {
                return@observe
            }
            viewModel.onNearbyTrackUpdate(trackRange)
        })

        // Draws or refreshes the carousel whenever the nearby track list changes; null lists are
        // ignored and empty ones show the no-track state.
        viewModel.currentTrack.observe(viewLifecycleOwner, { trackList ->
            if (trackList == null) {
                return@observe
            }

            val tracks = trackList.tracks
            AppLogger.logDebug("trackList: ${tracks?.size?.toString() ?: "null"}")
            if (tracks.isNullOrEmpty()) {
                viewModel.showNoNearbyTrack()
                return@observe
            }
            viewModel.onNearbyTracksChanged(trackList)

            // Posted so it runs after layout, when the indicator has its width. Example: x 100 and
            // width 200 put the add button at 300 minus 30 dp in pixels.
            pageIndicatorView?.post {
                pageIndicatorView?.let { pageIndicator ->
                    val right = pageIndicator.x + pageIndicator.width;
                    btnAddTrack.x = right - ScreenUtils.dpToPx(30F)
                }
            }

            if (tracks.isEmpty()) {
                return@observe
            }

            val selection = viewModel.trackSelection
            val oldList = selection?.trackList

            // Redraws only when there is no adapter or list, the track count changed, or this view
            // hasn't drawn yet. A list of the same size takes the "old list" branch and is not
            // redrawn; the adapter keeps its order and only takes the tracks, matched by id, read
            // from the database now open (the settings' database backup closes it and opens it anew).
            if (selection == null ||
                oldList == null ||
                oldList.size != tracks.size ||
                !carouselDrawn
            ) {

                // Used only for the log line below.
                val firstListItem: Track = tracks[0]
                val lastListItem: Track = tracks[tracks.size - 1]
                AppLogger.logDebug("draw new carousel " + firstListItem.name + " " + lastListItem.name)

                var newIndex: Int? = null

                carouselDrawn = true

                // The adapter is set on the current RecyclerView, which matters after view
                // recreation because the adapter outlives the old view.
                nearbyTracks.adapter = viewModel.trackSelection
                // trackList.tracks must really be a LinkedList; any other list type throws
                // ClassCastException here.
                viewModel.trackSelection?.trackList = trackList.tracks as LinkedList<Track>

                viewModel.lastRecording.set(null)

                // The indicator's dot count follows the adapter's itemCount.
                viewModel.trackSelection?.let { adapter ->
                    pageIndicatorView?.setCount(adapter.itemCount)
                }

                pageIndicatorView?.animate()?.alpha(1F)
                    ?.setDuration(200)?.start()

                nearbyTracks.animate().alpha(1F)
                    .setDuration(200).start()

                if (nearbyTracks == null) {
                    return@observe
                }

                // A trackIndex equal to the list size means the page after the last track was
                // selected; otherwise a track page is restored.
                if (viewModel.trackIndex.value != viewModel.trackSelection?.trackList?.size) {
                    newIndex = viewModel.trackSelection?.indexOfTrack(currentTrack)
                    AppLogger.logDebug("indexAtTrack: " + newIndex + " " + viewModel.trackIndex.value + " " + currentTrack.toString() + " " + viewModel.getPendingTrack())
                    // A pending track found in the list overrides currentTrack and is then
                    // cleared, so it is used only once.
                    if (viewModel.getPendingTrack()?.let { viewModel.trackSelection?.indexOfTrack(it) } != null) {
                        newIndex = viewModel.trackSelection?.indexOfTrack(viewModel.getPendingTrack()!!)
                        viewModel.setPendingTrack(null)
                        AppLogger.logDebug("last created Track found")
                    }

                    // The trackIndex observer smooth-scrolls only while addTrackVisible is false,
                    // so setting it here keeps that observer from animating over the direct scroll
                    // below.
                    viewModel.addTrackVisible.set(true)
                    if (newIndex != null) {

                        // Every branch ends on newIndex. Example: trackIndex 2 and newIndex 2
                        // scroll to 2; trackIndex 2 and newIndex 4 scroll to 4.
                        if (viewModel.trackIndex.value != null) {
                            if (newIndex == viewModel.trackIndex.value!!) {
                                nearbyTracks.scrollToPosition(viewModel.trackIndex.value!!)
                                selectPage(viewModel.trackIndex.value!!)
                            } else {
                                AppLogger.logDebug("scroll to new position: " + newIndex.toString())
                                nearbyTracks.scrollToPosition(newIndex)
                                selectPage(newIndex)
                            }
                        } else {
                            AppLogger.logDebug("scroll to new position: " + newIndex.toString())
                            nearbyTracks.scrollToPosition(newIndex)
                            selectPage(newIndex)
                        }
                    } else {
                        // Page 0 is selected without scrolling, so the carousel stays wherever the
                        // layout manager placed it.
                        AppLogger.logDebug("track not found in list, select first")
                        selectPage(0)
                    }
                } else {
                    // Stays on the page after the last track, with the landscape start button
                    // hidden and no video behind it.
                    viewModel.trackSelection?.trackList?.let { adapterTracks ->
                        nearbyTracks.scrollToPosition(adapterTracks.size)
                        startBtnOverlayLand?.visibility = View.INVISIBLE
                    }

                    lastStintVideo?.showDefaultBackground(
                        false
                    )
                }

            } else {
                AppLogger.logDebug("old list")
                // Example: old [A1, B1] and new [B2, A2] give [A2, B2]; an old track whose id is
                // missing from the new list stays as it was.
                selection.trackList = LinkedList(oldList.map { old -> tracks.firstOrNull { it.id == old.id } ?: old })
            }
        })

        viewModel.connectionStatus.observe(viewLifecycleOwner, { it ->
            viewModel.onConnectionStateChanged(it)
        })

        viewModel.connectionEvents.observe(viewLifecycleOwner, { it ->
            viewModel.onConnectionEvent(it)
        })

        // Only GeoLocation commands that carry a value are forwarded, and that value is cast to
        // Location.
        viewModel.carCommandEvents.observe(viewLifecycleOwner, { it ->
            if (it!!.matchesUrl(CclDataUrls.GeoLocation)) {
                if (it.dataObject.objectValue != null) {
                    viewModel.onLocationChanged(it.dataObject.objectValue as Location)
                }
            }
        })

        // The value is used as a VIN to look up stored cars; if any match, a connection banner
        // names the first car. Setting the value back to null makes the same value get handled
        // only once; the null delivery then skips the block.
        viewModel.locationData.observe(viewLifecycleOwner, { it ->
            if (it != null) {
                val query = carDao.queryBuilder()
                query.where(
                    CarDao.Properties.Vin.eq(
                        it.value
                    )
                )
                val cars = query.list()

                if (cars.isNotEmpty()) {
                    notificationBanner = NotificationFragment.show(
                        getString(R.string.Connection_Message_1_Headline_ConnectionSuccessful),
                        getString(
                            R.string.Connection_Message_1_Paragraph_EstablishedSuccessfully,
                            cars.get(0).carName,
                            cars.get(0).registrationNumber
                        ), parentFragmentManager, R.id.notificationContainer
                    )
                }
                viewModel.locationData.value = null
            }
        })

        // Persists each racing mode change before relabeling.
        viewModel.racingMode?.observe(viewLifecycleOwner, { it ->
            sharedPreferencesHelper.setRaceMode(it!!)
            racingMode.text = buildRacingModeLabel(it)
        })

        // The reference choice is saved against the track selected at that moment.
        viewModel.lapReferenceState?.observe(viewLifecycleOwner, {
            sharedPreferencesHelper.setSelectedReference(it, viewModel.selectedTrack.get())
            referenceMode.text = buildReferenceModeLabel(it, viewModel.selectedTrack.get())
        })

        // LOCATION_MODE_OFF and the two insufficient-permission statuses each get their own banner
        // texts; any other status shows nothing.
        viewModel.locationStatus.observe(viewLifecycleOwner, { status ->
            if (status == TimeFormatter.LocationStatus.LOCATION_MODE_OFF) {
                showGpsDialog(
                    R.string.Drive_GPS_Information_PermissionMessage_Headline_GPSPermission,
                    R.string.Drive_GPS_Information_PermissionMessage_Paragraph_Hint,
                    status
                )
            }
            if (status == TimeFormatter.LocationStatus.LOCATION_MODE_INSUFFICIENTLY || status == TimeFormatter.LocationStatus.LOCATION_MODE_REQUEST) {
                showGpsDialog(
                    R.string.Drive_Message_Headline_GPSPermissionNotSufficient,
                    R.string.Drive_Message_Paragraph_GPSPermissionNotSufficient,
                    status
                )
            }
        })

        pageListenerRef = WeakReference(object : PageChangeListener {

            // The pending flag gates the title and landscape-button hiding below. alignment
            // records which side the selected page first moved to during a scroll, and it stays
            // LEFT or RIGHT until the next page selection resets it to CENTER.
            private var hasPendingScroll = false
            private var alignment = Paint.Align.CENTER

            override fun onPageSelected(page: Int) {
                // A page of -1 is ignored.
                if (page == -1) return

                alignment = Paint.Align.CENTER
                selectPage(page)

                // The haptic tick follows 250 ms after the selection; view?. makes it a no-op when
                // the view is gone by then.
                view?.postDelayed(Runnable {
                    if (sharedPreferencesHelper.isHapticFeedbackEnabled()) {
                        ScreenUtils.DisplayUtils.giveLightFeedback()
                    }
                }, 250L)
            }

            override fun onVisiblePagesChanged(pagesState: List<PageState>) {

                var lastPage = 0
                var offset = 0f
                val currentSelection = viewModel.trackIndex.value

                val recyclerWidth = nearbyTracks.measuredWidth

                // Animate the page indicator along with the current page
                pagesState.forEach {
                    // After the loop, lastPage and offset hold the values of the last entry in
                    // pagesState.
                    lastPage = it.index
                    // offset is 2 - distanceToSettled. A centred page gives 1, and
                    // distanceToSettled 0.25 gives 1.75.
                    offset = 1 - (it.distanceToSettled - 1)
                    // Only the selected page drives the indicator. With RIGHT it reports a scroll
                    // from the previous page: index 3 and distance 0.25 give onPageScrolled(2,
                    // 1.75); otherwise index 3 gives onPageScrolled(3, 0.75).
                    if (currentSelection == it.index) {
                        if (it.viewCenterX < recyclerWidth / 2 && alignment == Paint.Align.CENTER) {
                            alignment = Paint.Align.LEFT
                        }
                        if (it.viewCenterX > recyclerWidth / 2 && alignment == Paint.Align.CENTER) {
                            alignment = Paint.Align.RIGHT
                        }
                        if (alignment == Paint.Align.RIGHT) {
                            pageIndicatorView?.onPageScrolled(it.index - 1, 1 - (it.distanceToSettled - 1), -1)
                        } else {
                            pageIndicatorView?.onPageScrolled(it.index, 1 - it.distanceToSettled, -1)
                        }
                    }
                }

                // Phase 1 start button animation. Remember the default position once the button has a layout.
                val startButton = startBtnOverlay
                // A stored value of 0 means no position has been recorded yet, and y > 0 keeps a
                // position from before layout from being stored. Example: a height of 600 px at
                // density 2 gives 600 - 280 = 320 px of travel in longitude.
                if (startButton != null && viewModel.startBtnOverlayY == 0F && startButton.y > 0) {
                    viewModel.startBtnOverlayY = startButton.y
                    viewModel.longitude = (startButton.height - ScreenUtils.dpToPx(140F)).toFloat()
                }

                // Move the start button back to its default position
                if (lastPage != viewModel.trackCount && startBtnOverlay != null) {
                    startBtnOverlay?.y = viewModel.startBtnOverlayY
                }

                // Phase 2 start button animation
                // only animate while the last visible page is the one after the last track
                val animate = ((lastPage == viewModel.trackCount && alignment == Paint.Align.LEFT) ||
                        (lastPage == viewModel.trackCount && alignment == Paint.Align.RIGHT))

                if (animate && startBtnOverlay != null) {
                    // Example: longitude 320, stored y 1000 and offset 1 give y 1320, the same
                    // value onResume restores for that page.
                    val y = viewModel.longitude * offset + viewModel.startBtnOverlayY
                    // y is computed now and applied on an animation frame 20 ms later.
                    ViewCompat.postOnAnimationDelayed(startBtnOverlay, {
                        startBtnOverlay?.y = y
                    }, 20)
                }

                // Phase 3 fades the landscape start button
                if (animate && startBtnOverlayLand != null) {
                    // Alpha is 1 - offset, and the button is hidden once offset passes 0.9; for
                    // example, offset 0.95 gives alpha 0.05 and INVISIBLE.
                    ViewCompat.postOnAnimationDelayed(startBtnOverlayLand, {
                        val startButtonLand = startBtnOverlayLand
                        startButtonLand?.alpha = 1 - offset
                        if (offset > 0.9f) {
                            startButtonLand?.visibility = View.INVISIBLE
                        } else if (lastPage != viewModel.trackCount) {
                            startButtonLand?.visibility = View.VISIBLE
                        }
                    }, 20)
                }

                // Title and variant stay hidden while a track is being added or a scroll is
                // pending; only a pending scroll clears the adding flag.
                if (hasPendingScroll || viewModel.isAddingTrack()) {
                    trackTitle?.alpha = 0F
                    trackVariant?.alpha = 0F
                    if (hasPendingScroll) {
                        viewModel.setAddingTrack(false)
                    }
                }
                if (!animate) {
                    // Show the landscape start button
                    val startButtonLand = startBtnOverlayLand
                    if (startButtonLand != null &&
                        lastPage != viewModel.trackCount) {
                        startButtonLand.alpha = 1F
                        startButtonLand.visibility = View.VISIBLE
                    }
                }
                // This block runs after the one above, so when a scroll is pending, hiding wins
                // over showing within the same callback.
                if (!animate) {
                    // Hide the landscape start button while a scroll is pending
                    val startButtonLand = startBtnOverlayLand
                    if (startButtonLand != null &&
                        hasPendingScroll) {
                        startButtonLand.alpha = 0F
                        startButtonLand.visibility = View.INVISIBLE
                    }
                }
            }

            override fun onScrollStateChanged(state: PageScrollState) {
                // Only the idle state is forwarded to the indicator.
                if (state is PageScrollState.PageScrollIdle) {
                    pageIndicatorView?.setScrollState(RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
        AppLogger.logDebug("attachToRecyclerView: ${pagerHelperRef?.get()} ${pageListenerRef?.get()}")
        pageListenerRef?.get()?.let { listener ->
            // The snap helper reports the selected page, the pager helper the visible pages (at
            // most three cards show at once).
            PageSnapHelper(nearbyTracks, listener).attachToRecyclerView(nearbyTracks)
            pagerHelperRef = WeakReference(RecyclerPagerHelper(nearbyTracks, listener, 3))
        }
    }

    // Orientation is left free, keep-screen-on follows BaseFragment.isEnabled(), and dev builds
    // tag analytics with the active profile's name.
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        AppLogger.logDebug("onCreateView")
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        val binding = DataBindingUtil.inflate<AbstractStartBinding>(
            inflater, R.layout.fragment_start, container, false
        )

        if (BaseFragment.isEnabled()) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        if (BuildConfig.DEV_FEATURE) {
            App.get().analytics?.apply {
                val profileId = sharedPreferencesHelper.getActiveProfileId()
                // -1 means no active profile, so no profile is loaded.
                if (profileId != -1L) {
                    val profile = userProfileDao.load(profileId)
                    this.setUserId("${profile.givenname} ${profile.surname}")
                }
            }
        }

        // Scoped to the app-wide store owner, so every StartFragment view shares one
        // StartViewModel that outlives this fragment.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(StartViewModel::class.java)
        binding.setStartViewModel(viewModel)

        carouselDrawn = false

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("onDestroy")
    }

    // The adapter and view model outlive this view, so the video, adapter, scroll and fling
    // listeners are detached from the old views before the weak references are cleared.
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logDebug("onDestroyView")

        // Release the video view
        lastStintVideo?.clearVideo()

        // Drop the adapter reference
        nearbyTracks?.adapter = null

        pagerHelperRef?.get()?.let { nearbyTracks?.removeOnScrollListener(it) }
        nearbyTracks?.onFlingListener = null

        // Clean up pager helper & page listener
        pageListenerRef?.clear()
        pagerHelperRef?.clear()

        // Remove any cached views
        clearViewCache()
    }

    // Applies one page to indicator, selection, title, video and mode flags; it is called from the
    // page listener, the carousel draw and onResume. The page equal to trackCount is the one after
    // the last track, and selecting it publishes a null live track.
    fun selectPage(page: Int) {
        AppLogger.logDebug("onPageSelected: $page ${viewModel.trackCount}")

        pageIndicatorView?.onPageSelected(page)

        // Clear title and video on the page after the last track
        if (page == viewModel.trackCount) {
            trackTitle?.alpha = 0F
            trackVariant?.alpha = 0F
            lastStintVideo?.hideVideo()
            lastStintVideo?.showDefaultBackground(
                true
            )
            lastStintVideo.lastRecording = null

            viewModel.setAddingTrack(false)
            LiveEvents.trackLiveData.value = null
        }

        // Only a changed page sets trackIndex, and addTrackVisible is set first, so the trackIndex
        // observer does not smooth-scroll again to a page the user already reached.
        if (viewModel.trackIndex.value != page) {
            viewModel.addTrackVisible.set(true)
            viewModel.trackIndex.value = page
        }

        // While a track is being added, a track page keeps its old title, video and selection.
        if (page in 0 until viewModel.trackCount) {
            if (!viewModel.isAddingTrack()) {
                val trackInfo = viewModel.trackSelection?.getTrackAt(page)
                viewModel.selectTrack(trackInfo)

                updateLastStintVideo(trackInfo)
                updateReferenceMode(trackInfo)
                showTrackTitle(trackInfo)
                viewModel.subtitle.set(App.get().getStringById(
                    R.string.Drive_Nearby_NearOfficialTrack_Home_TracksNearby_Subheadline_TracksNearby
                ))
            }
        } else {
            viewModel.title.set("")
            viewModel.description.set("")
            viewModel.subtitle.set(App.get().getStringById(
                R.string.Drive_NotNearby_ActionButton_CreateNewTrack
            ))
        }
        // Example with 3 tracks: page 0 shows only the lap reference, page 3 hides both, and pages
        // 1 and 2 show both.
        if (page == 0) {
            viewModel.showRaceMode.set(false)
            viewModel.showLapReference.set(true)
        } else if (viewModel.trackSelection?.trackList?.let { page == it.size }
                ?: false) {
            viewModel.showRaceMode.set(false)
            viewModel.showLapReference.set(false)
        } else {
            viewModel.showRaceMode.set(true)
            viewModel.showLapReference.set(true)
        }
    }

    // Dismisses the banner, stops the GPS pulse and pauses the video so that playback can resume
    // later.
    override fun onPause() {
        super.onPause()
        AppLogger.logDebug("onPause")

        // Close any open notification
        notificationBanner?.dismiss(parentFragmentManager)
        viewModel.stopGpsPulse()

        lastStintVideo?.pauseAndSave()
    }

    // Only code 8 is followed up; once fine location has been answered, background location is
    // requested on its own as code 9 when it is still missing. Below Q, the version check stops
    // this second request.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        AppLogger.logDebug("onRequestPermissionsResult")

        // request background location separately if it has not been granted
        if (requestCode == 8) {
            if (!App.hasPermissions(
                    App.get(),
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            ) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ), 9
                    );
                }
            }
        }
    }

    // Reselects the stored page, unless it is the page after the last track, so that title, video
    // and labels are rebuilt for this view; then it reconnects and restores the start button
    // height.
    override fun onResume() {
        super.onResume()
        if (!BaseFragment.isEnabled()) {
            ScreenUtils.DisplayUtils.hideSystemUi(activity)
        }
        viewModel.rangeCheck.set(sharedPreferencesHelper.isBasicModeActivated())
        AppLogger.logDebug("onResume")

        val trackIndex = viewModel.trackIndex.value
        // A null trackIndex selects nothing, but showVideo is still called.
        if (trackIndex == null || trackIndex != viewModel.trackCount) {
            viewModel.trackIndex.value?.let { ti -> selectPage(ti) }
            lastStintVideo?.showVideo()
        }

        connectionManager.reconnect()

        // The feature toggles (BaseFragment.FeatureToggles) are fixed in this build: nothing to reset.

        AppLogger.logDebug("StartButton.viewModel.startBtnOverlayY: " + viewModel.startBtnOverlayY)
        AppLogger.logDebug("StartButton.startBtnOverlay.y: " + startBtnOverlay?.y)

        // Restore start button overlay to correct position
        if (viewModel.startBtnOverlayY > 0) {
            // On the page after the last track with a non-empty list, the button returns to the
            // stored y plus longitude, the settled phase-2 position; otherwise it returns to the
            // stored y. This is applied 100 ms later so it runs after layout.
            val y = if (viewModel.trackIndex.value != viewModel.trackSelection?.trackList?.size || viewModel.trackSelection?.trackList?.size == 0) {
                viewModel.startBtnOverlayY
            } else {
                viewModel.longitude + viewModel.startBtnOverlayY
            }
            view?.postDelayed({
                startBtnOverlay?.y = y
            }, 100L)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.logDebug("InstanceState: $outState")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")

        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.test)
        AppLogger.logDebug("dimensionPixelSize:" +dimensionPixelSize.toString()+" " + resources.configuration.screenWidthDp +" "+ resources.configuration.screenHeightDp + " "+ (resources.configuration.orientation==Configuration.ORIENTATION_LANDSCAPE).toString() + " " + resources.configuration.densityDpi)

        // The top padding equals the status bar height, so the overlay content starts below the
        // status bar.
        overlay?.setPadding(0, ScreenUtils.getStatusBarHeight(activity), 0, 0)

        // Must run here, not in onCreateView, because the view getters it uses need the fragment's
        // view to exist.
        setupCarousel()

        // Scroll the carousel to the current page when it changes
        viewModel.trackIndex.observe(viewLifecycleOwner, Observer {
            if (viewModel.trackIndex.value != null && !viewModel.addTrackVisible.get()) {
                nearbyTracks?.postDelayed(Runnable {
                    // trackIndex is read again when the runnable runs, so the latest index after
                    // the 100 ms delay is used, not the one that triggered it.
                    viewModel.trackIndex.value?.let {
                        // the screen may be gone 100 ms later (a file opened from another app leaves it at once)
                        view?.findViewById<RecyclerView>(R.id.nearbyTracks)?.smoothScrollToPosition(it)
                    }
                }, 100);
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate")
    }
}
