/*
 * Shows the detail screen for one track: it loads the track by the id passed in the arguments into
 * a shared view model, draws it on a MapView, and fills the address, distance, contact and
 * nearby-place sections. Read-only tracks take address, phone and website from a place-details
 * lookup when the track has a place id, and otherwise from the first track marker. Editable tracks
 * always use the first marker and also get rename, export and delete. Every successful path ends
 * in loadPois, whose three LiveData observers report to finishLoadingIfDone. That method hides the
 * loading indicator once all three categories are done and then enlarges the map once. The view
 * model comes from an application-wide store owner, so state such as isDetailsExpanded outlives
 * this fragment's view.
 */
package de.solrovik.pdea.ui.track.detail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.work.WorkInfo
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGCheckBox
import com.garnorex.toolkit.PAGTextView
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.Formats
import de.solrovik.pdea.TimeFormatter.PoiCategory
import de.solrovik.pdea.databinding.TrackDetailBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.OverlayOptions
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.basic.view.MapView
import de.solrovik.pdea.ui.start.profile.ProfileIdHolder
import de.solrovik.pdea.ui.track.TrackListViewModel
import de.solrovik.pdea.ui.track.detail.model.Result
import de.solrovik.pdea.ui.track.detail.model.TrackDetails
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocationUtils
import com.google.android.gms.maps.model.LatLng
import org.jetbrains.anko.doAsync
import java.io.File
import java.util.Locale

class TrackDetailFragment : SystemBarsFragment() {

    /**
     * Registered on showMarkers in setupEditableTrack and kept here so onDestroyView can
     * unregister it; the view model outlives the view, so the callback would otherwise stay
     * attached to a destroyed binding.
     */
    private var nameChangedCallback: Observable.OnPropertyChangedCallback? = null

    private lateinit var viewModel: TrackDetailViewModel
    private lateinit var binding: TrackDetailBinding

    /**
     * Copies of each POI view's retrieved state, taken after every bind and read by
     * finishLoadingIfDone.
     */
    private var gasStationRetrieved = false
    private var restaurantRetrieved = false
    private var cafeRetrieved = false

    /**
     * Set either from the first track marker or from the place details, then used for the distance
     * text and the nearby search.
     */
    private var trackLocation: LatLng? = null
    /**
     * Filled by placesApiManager.loadTrackDetails and observed in setupReadOnlyTrack.
     */
    private val trackDetailsResult = MutableLiveData<TrackDetails>()
    private val gasStationResult = MutableLiveData<Result>()
    private val cafeResult = MutableLiveData<Result>()
    private val restaurantResult = MutableLiveData<Result>()
    /**
     * All three start true; each is cleared when its result arrives, or all at once by
     * skipLoading. finishLoadingIfDone acts only when all three are false.
     */
    private var gasStationLoading = true
    private var restaurantLoading = true
    private var cafeLoading = true

    /**
     * Stored by showTrackDetails for the click handlers dialPhone and openWebsiteUrl; they stay
     * empty when the details carry no phone or website, and then no handler is attached.
     */
    private var phoneNumber = ""
    private var websiteUrl = ""

    companion object {
        /**
         * A single shared listener that only writes focus changes of the name field to the debug
         * log.
         */
        private object FocusLogListener : View.OnFocusChangeListener {

            override fun onFocusChange(view: View, hasFocus: Boolean) {
                if (hasFocus) {
                    AppLogger.logDebug("Has focus")
                } else {
                    AppLogger.logDebug("Dont has focus")
                }
            }
        }

        /**
         * Closes the dialog and does nothing else; it is used for the Cancel button, so cancelling
         * leaves the preference untouched.
         */
        private class DismissDialogListener(
            private val dialog: Dialog
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        }
        /**
         * Flips the checkbox, so a tap anywhere in its row toggles it.
         */
        private class ToggleCheckBoxListener(
            private val checkBox: PAGCheckBox
        ) : View.OnClickListener {
            override fun onClick(v: View?) {
                checkBox.isChecked = !checkBox.isChecked
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Locks portrait and lets the window draw outside its limits before the layout is
        // inflated.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_track_detail,
            container,
            false
        )
        // The instance comes from the application's store owner, not from this fragment, so the
        // track and flags left by an earlier visit remain until they are replaced or reset.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(TrackDetailViewModel::class.java)
        binding.setTrackDetail(viewModel)

        val bundle = arguments
        // Null arguments throw at the !! operator. A missing key yields 0 from getLong, so no
        // track is loaded and onViewCreated skips all track-specific setup.
        val trackId = bundle?.getLong("track")!!
        if (trackId > 0) {
            AppLogger.logDebug("trackId: $trackId")
            viewModel.track = trackDao.load(trackId)
            // Rebuilt each time a new track is assigned.
            viewModel.updateKdTree()
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so its flags are reset and the name callback is
        // removed here.
        viewModel.resetFlags()
        // The MapView gets its lifecycle forwarded by hand: it is created in onViewCreated and
        // paused, resumed, saved, trimmed and destroyed in the matching callbacks.
        view?.findViewById<MapView>(R.id.mapView)?.onDestroyMapView()
        nameChangedCallback?.let {
            viewModel.showMarkers.removeOnPropertyChangedCallback(it)
        }
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<MapView>(R.id.mapView)?.onPauseMapView()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<MapView>(R.id.mapView).onResumeMapView()
        binding.recordingDiagram.scheduleScroll()
        // Edge-to-edge is applied again one second after each resume, on top of the call in
        // onViewCreated.
        view?.postDelayed({
            ScreenUtils.enableEdgeToEdge(activity)
        }, 1000)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        view?.findViewById<MapView>(R.id.mapView)?.onSaveMapViewState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        view?.findViewById<MapView>(R.id.mapView)?.onLowMemoryMapView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ScreenUtils.enableEdgeToEdge(activity)
        setupToolbar(binding.toolbar)
        showLoadingIndicators()

        val bitmap = ScreenUtils.loadAssetBitmap("experience/TrackExperience_Leitbild_1640x920.jpg")
        binding.iconImage.setImageBitmap(bitmap)

        val language: String = Locale.getDefault().language
        val deLink: String? = viewModel.track?.deLink
        val enLink: String? = viewModel.track?.enLink

        // True when the device language is German and deLink is set, or whenever enLink is set.
        // Example: language "fr", deLink set, enLink empty gives false.
        val showLink = (language == Locale.GERMAN.language && !deLink.isNullOrEmpty())
                || !enLink.isNullOrEmpty()
        viewModel.placeholderVisible.set(showLink)

        // adjust height of map view for landscape aspect ratio
        var mapLayoutParams = requireView().findViewById<MapView>(R.id.mapView)?.layoutParams
        if (mapLayoutParams != null) {
            // Height is the display width divided by the ratio. Example: 1080 px / 1.7777777777 =
            // 607.5, which becomes 607 px.
            mapLayoutParams.height = (ScreenUtils.getDisplayMetrics(requireActivity()).widthPixels / 1.7777777777f).toInt()
        }

        requireView().findViewById<MapView>(R.id.mapView)?.layoutParams = mapLayoutParams
        requireView().findViewById<MapView>(R.id.mapView)?.requestLayout()

        // Receives the saved state so the map can restore what onSaveMapViewState stored.
        requireView().findViewById<MapView>(R.id.mapView)?.onCreateMapView(savedInstanceState)
        requireView().findViewById<MapView>(R.id.mapView)?.setMarkerSize(34f, 27f)
        requireView().findViewById<MapView>(R.id.mapView)?.setStrokeWidth(5f)
        requireView().findViewById<MapView>(R.id.mapView)
            ?.setMapViewDelegate(object : MapView.Delegate {
                // The track is drawn after 200 ms and the bounds are fitted after 500 ms, so
                // fitting runs on the drawn track. Each step looks the view up again and does
                // nothing if the view is already gone.
                override fun onMapReady() {
                    this@TrackDetailFragment.view?.findViewById<MapView>(R.id.mapView)?.postDelayed({
                        viewModel.track?.let {
                            this@TrackDetailFragment.view?.findViewById<MapView>(R.id.mapView)?.showTrack(it, withSector = false, withText = false, withBlackBorder = true)
                            this@TrackDetailFragment.view?.findViewById<MapView>(R.id.mapView)?.addMaskOverlay()
                        }
                    }, 200)
                    this@TrackDetailFragment.view?.findViewById<MapView>(R.id.mapView)?.postDelayed({
                        this@TrackDetailFragment.view?.findViewById<MapView>(R.id.mapView)?.fitSectorBounds()
                    }, 500)
                }
            })

        if (viewModel.track != null) {
            viewModel.summary.set(viewModel.track!!.name)
            val variantName = viewModel.track!!.variantName
            // A non-empty variant name turns on the stints flag, and only then is the name text
            // written.
            viewModel.hasStints.set(variantName.isNullOrEmpty().not())
            if (viewModel.hasStints.get()) {
                binding.variantName.text = variantName
            }
            // The count picks the singular or plural string. Example: 3 formats the plural text
            // with 3. With zero there is no description and the diagram is not bound.
            viewModel.track!!.recordingList.size.let { numStints ->
                if (numStints > 0) {
                    if (numStints == 1) {
                        viewModel.stintsDescription.set(
                            String.format(
                                App.get().getStringText(R.string.Tracks_TrackDetails_Information_Normal_ListItemDescription_2_OneStint),
                                numStints
                            )
                        )
                    } else {
                        viewModel.stintsDescription.set(
                            String.format(
                                App.get().getStringText(R.string.Tracks_TrackDetails_Information_Normal_ListItemDescription_2_NumberOfStints),
                                numStints
                            )
                        )
                    }
                    viewModel.dataChanged.set(true)
                    binding.recordingDiagram.bind(viewModel)
                    // The diagram is redrawn each time migrateCount emits while the view lifecycle
                    // is active.
                    ProfileIdHolder.migrateCount.observe(viewLifecycleOwner) {
                        binding.recordingDiagram.refresh()
                    }
                }
            }
            binding.arrowItem.setOnClickListener {
                val action = TrackDetailFragmentDirections.actionTrackDetailFragmentToShortStintListFragment()
                action.trackId = viewModel.track!!.id
                Navigation.findNavController(view)
                    .navigate(action)
            }


            // Read-only tracks hide the chart and use the place-details path; all others get the
            // editable setup.
            if (viewModel.track?.isReadOnly == true) {
                viewModel.showChart.set(false)
                setupReadOnlyTrack()
            } else {
                viewModel.showChart.set(true)
                setupEditableTrack()
            }

            binding.seeMoreButton.setOnClickListener {
                val args = Bundle()
                args.putLong("track", viewModel.track!!.id)
                Navigation.findNavController(it)
                    .navigate(
                        R.id.action_trackDetailFragment_to_trackDetailsMapViewFragment,
                        args
                    )
            }

            binding.closeButton.setOnClickListener {
                val action = TrackDetailFragmentDirections.actionTrackDetailFragmentToAddTrackViaMapFragment()
                action.fromTrackDetails = true
                action.trackId = viewModel.track!!.id
                navController.navigate(action)
            }
        }

        // The flag is still set from an earlier visit, so the map is grown right away. The code
        // waits for the first layout pass so measuredHeight is known, then removes the listener so
        // the resize runs once.
        if (viewModel.isDetailsExpanded) {
            val layout = requireView().findViewById<ConstraintLayout>(R.id.trackDetailMain)
            layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    resizeMapView()
                    requireView().findViewById<ConstraintLayout>(R.id.trackDetailMain)
                        .viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    private fun setupEditableTrack() {
        AppLogger.logDebug("Custom track")
        binding.exportDeleteLayout.visibility = View.VISIBLE
        // If the user turned off the confirmation, the screen closes and the track is deleted at
        // once; otherwise the dialog decides.
        binding.primaryButton.setOnClickListener {
            if (sharedPreferencesHelper.isDontShowDeleteDialog()) {
                // closed first, so the "deleted" notice comes to the screen below, not this closing one
                Navigation.findNavController(requireView())
                    .popBackStack()
                deleteTrack()
            } else {
                showDeleteDialog()
            }
        }

        binding.exportTrackButton.setOnClickListener {
            // The button stays disabled until the first WorkInfo reaches SUCCEEDED or FAILED; only
            // element 0 of the list is examined.
            val liveData = viewModel.getExportItems()
            binding.exportTrackButton.isEnabled = false
            liveData?.observe(viewLifecycleOwner, {
                if (it[0].state == WorkInfo.State.SUCCEEDED) {
                    binding.exportTrackButton.isEnabled = true

                    // The worker's output path is shared as a content URI through the FileProvider
                    // authority packageName + ".provider". The read flag lets the chosen app open
                    // that URI.
                    val path: String? = it[0].outputData.getString("FILE_OUTPUT")
                    if (path != null) {
                        val file = File(path)
                        val sendIntent = Intent()
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(
                                requireContext(),
                                App.get().packageName + ".provider",
                                file
                            )
                        )
                        sendIntent.type = "*/*"
                        val shareIntent = Intent.createChooser(
                            sendIntent,
                            resources.getText(R.string.Analysis_SingleLap_LapCardExpanded_Default_ActionButton_Share)
                        )
                        startActivity(shareIntent)
                    }
                }

                if (it[0].state == WorkInfo.State.FAILED) {
                    binding.exportTrackButton.isEnabled = true
                    // The null check keeps a single failure notice on screen; the dismiss listener
                    // clears the field so a later failure can show again.
                    if (messageDialog == null) {
                        messageDialog = NotificationFragment.showRedResource(
                            R.string.Drive_Message_9_Headline_DataExportFailed,
                            R.string.Drive_Message_9_Paragraph_DataBundlingError,
                            parentFragmentManager,
                            R.id.notificationContainer
                        )
                        messageDialog!!.dismissListener = object : NotificationFragment.DismissListener {
                            override fun onDismissed(fragment: NotificationFragment?) {
                                messageDialog = null
                            }
                        }
                    }
                }

            })
        }

        // Without markers there is no location. The address spinner is hidden, the map, see-more
        // and export buttons are removed, and skipLoading marks all POI categories done so the
        // spinner clears. The early return also leaves name editing unwired.
        val markerList = viewModel.track!!.trackMarkerList
        if (markerList.isNullOrEmpty()) {
            AppLogger.logError("Track marker list is empty !!!!")
            hideAddressLoading()
            binding.toMapButton.visibility = View.GONE
            binding.seeMoreButton.visibility = View.GONE
            binding.exportTrackButton.visibility = View.GONE
            skipLoading()
            return
        }
        showTrackLocation()
        binding.editNameButton.visibility = View.VISIBLE
        // Hides the plain name label while showMarkers is true and shows it again when it turns
        // false.
        nameChangedCallback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                if (viewModel.showMarkers.get()) {
                    binding.trackName.visibility = View.GONE
                } else {
                    binding.trackName.visibility = View.VISIBLE
                }
            }
        }
        viewModel.showMarkers.addOnPropertyChangedCallback(nameChangedCallback!!)

        binding.trackNameEditText.onFocusChangeListener = FocusLogListener
        binding.editNameButton.setOnClickListener { focusTrackName() }
        // In lite mode a tap on the name itself also starts editing.
        if (viewModel.liteMode.get()) {
            binding.trackName.setOnClickListener { focusTrackName() }
        }
        // On Done, a name already used by another track is rejected with a notice and the field
        // stays open. An unchanged name counts as allowed and is saved again. Returning true
        // consumes Done; any other action returns false for default handling.
        binding.trackNameEditText.setOnEditorActionListener { inputField, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_DONE -> {
                    val inputTrackName = inputField.text.toString()
                    val sameName = viewModel.track?.name == inputTrackName
                    AppLogger.logDebug(if (sameName) "sameName: true" else "sameName: false")
                    AppLogger.logDebug(if (liveManager.trackNameExists(inputTrackName)) "isTrackNameExist: true" else "isTrackNameExist: false")
                    if (liveManager.trackNameExists(inputTrackName) && !sameName) {
                        NotificationFragment.showResource(
                            R.string.Tracks_TrackDetails_Message_1_Headline_AlreadyUsed,
                            R.string.Tracks_TrackDetails_Message_1_Paragraph_NameAlreadyUsed,
                            parentFragmentManager,
                            R.id.notificationContainer
                        )
                    } else {
                        renameTrack(inputField.text.toString())
                        viewModel.showMarkers.set(false)
                        hideKeyboard(inputField)
                    }
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false

            }

        }
    }

    /**
     * Updates the displayed summary first, then the track object, and persists it through
     * update().
     */
    private fun renameTrack(trackName: String) {
        viewModel.summary.set(trackName)
        viewModel.track?.name = trackName
        viewModel.track?.update()
    }

    private fun focusTrackName() {
        // Setting this flag hides the name label through nameChangedCallback. After 300 ms the
        // cursor goes to the end of the text, the field takes focus and the soft keyboard is
        // requested.
        viewModel.showMarkers.set(true)
        view?.postDelayed({
            binding.trackNameEditText.text?.length?.let { binding.trackNameEditText.setSelection(it) }
            binding.trackNameEditText.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding.trackNameEditText, InputMethodManager.SHOW_IMPLICIT)
        }, 300)
    }

    private fun showDeleteDialog() {
        // The dialog cannot be cancelled, so only Cancel or Delete closes it. Delete saves the
        // checkbox as the skip preference, closes this screen and then deletes.
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_delete_track)
        val checkbox = dialog.findViewById<PAGCheckBox>(R.id.dontShowAgainCheckbox)
        dialog.findViewById<ConstraintLayout>(R.id.dontShowAgainLayout)
            .setOnClickListener(ToggleCheckBoxListener(checkbox))

        val btnCancel = dialog.findViewById<PAGButton>(R.id.btnCancel)

        btnCancel.setOnClickListener(DismissDialogListener(dialog))

        val btnDelete = dialog.findViewById<PAGButton>(R.id.btnDeleteTrack)
        btnDelete.setOnClickListener {
            dialog.dismiss()
            sharedPreferencesHelper.setDontShowDeleteDialog(checkbox.isChecked)
            Navigation.findNavController(requireView())
                .popBackStack()
            deleteTrack()
        }
        dialog.show()
    }

    private fun deleteTrack() {
        // Runs off the main thread. Tracks whose readonly value is 1 are not cascade-deleted, but
        // the list reset and the events below are still posted.
        doAsync {
            viewModel.track?.let {
                if (it.readonly != 1) {
                    it.deleteCascade()
                }
            }
            // Posting null to the shared track list sections hands the list an empty value.
            ViewModelProvider(App.get().viewModelStoreOwner).get(TrackListViewModel::class.java).sections.postValue(null)
            // The TRACK_DELETED event is posted from the main looper with the track id, or -1 when
            // there is no track.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    val trackId: Long = viewModel.track?.id ?: -1L
                    LiveEvents.eventLiveData.postValue(LiveEvent(LiveEvent.LiveEventState.TRACK_DELETED, trackId))
                },
                0
            )
            // The success notice goes through this event stream so the screen beneath this one can
            // show it.
            VideoPlayerEvents.valueEvents.postValue(
                OverlayOptions(
                    com.garnorex.track.precision.R.string.Tracks_TrackDetails_Message_2_Headline_Deleted,
                    com.garnorex.track.precision.R.string.Tracks_TrackDetails_Message_2_TrackSuccessfullyDeleted
                )
            )
        }
    }

    private fun setupReadOnlyTrack() {
        AppLogger.logDebug("Official track")
        binding.exportDeleteLayout.visibility = View.GONE;
        binding.editNameButton.visibility = View.GONE

        // The observer is registered before the lookup starts so its result reaches
        // showTrackDetails. A null result falls back to the marker location.
        trackDetailsResult.observe(viewLifecycleOwner) {
            showTrackDetails(it)
        }
        // With a place id the details come from the lookup; without one, the same marker path as
        // for editable tracks runs, including the empty-list skip.
        val placeId = viewModel.track?.poiPlaceId
        if (placeId != null) {
            placesApiManager.loadTrackDetails(placeId, trackDetailsResult)
        } else {
            val markerList = viewModel.track!!.trackMarkerList
            if (markerList.isNullOrEmpty()) {
                AppLogger.logError("Track marker list is empty !!!!")
                hideAddressLoading()
                binding.toMapButton.visibility = View.GONE
                binding.seeMoreButton.visibility = View.GONE
                binding.exportTrackButton.visibility = View.GONE
                skipLoading()
            } else {
                showTrackLocation()
            }
        }
    }

    /**
     * Requires at least one marker and uses only the first. If its latitude or longitude is null,
     * nothing is set: the address spinner stays and no POIs are requested.
     */
    private fun showTrackLocation() {
        val track: Track = viewModel.track!!
        val marker: TrackMarker = track.trackMarkerList[0] as TrackMarker
        val lat = marker.latitude
        val lng: Double? = marker.longitude
        if (lat != null && lng != null){
            trackLocation = LatLng(lat, lng)
            val coordinates: String = LocationUtils.formatCoordinates(lat, lng)
            // Each space in the formatted coordinates becomes a line break, so each part gets its
            // own line.
            binding.address.text = coordinates.replace(" ", "\n")
            showDistance(binding.distanceToTrack, trackLocation)
            hideAddressLoading()
            binding.toMapButton.setOnClickListener {
                // Example: lat 50.3, lng 6.9 and name "Ring" give "geo:0,0?q=50.3, 6.9(Ring)".
                val locationString = "geo:0,0?q=$lat, $lng(${viewModel.track!!.name})"
                openInMaps(locationString)
            }
            loadPois()
        }
    }

    /**
     * Marks every category done without a request, so finishLoadingIfDone can hide the spinner.
     */
    private fun skipLoading() {
        gasStationLoading = false
        restaurantLoading = false
        cafeLoading = false
        finishLoadingIfDone()
    }

    private fun hideAddressLoading() {
        binding.addressInnerLayout.visibility = View.VISIBLE
        binding.loadingAddress.visibility = View.GONE
    }

    /**
     * A phone number sets hasLaps true and a website sets loading true; their absence sets them
     * false. Click handlers are attached only when a value exists. Each ", " in the address
     * becomes a line break.
     */
    private fun showTrackDetails(trackDetails: TrackDetails?) {
        if (trackDetails == null) {
            AppLogger.logWarning("Track detail could not be shown because is null")
            showTrackLocation()
            return
        }

        val phone = trackDetails.getPhoneNumber()
        if (phone.isNullOrEmpty()) {
            viewModel.hasLaps.set(false)
        } else {
            viewModel.hasLaps.set(true)
            phoneNumber = phone
            binding.contentLayout.setOnClickListener { dialPhone() }
        }

        val website = trackDetails.getWebsite()
        if (website.isNullOrEmpty()) {
            viewModel.loading.set(false)
        } else {
            viewModel.loading.set(true)
            websiteUrl = website
            binding.container.setOnClickListener { openWebsiteUrl() }
        }
        trackLocation = trackDetails.getLocation()
        binding.toMapButton.setOnClickListener { openInMaps(trackDetails.getGoogleMapsUrl()!!) }
        val address: String? = trackDetails.getAddress()
        binding.address.text = address?.replace(", ", "\n")
        showDistance(binding.distanceToTrack, trackDetails.getLocation())
        hideAddressLoading()
        loadPois()
    }

    /**
     * Free height is display height minus the measured layout, status bar, toolbar and 20 dp; a
     * positive remainder is added to the map's current height. Example: 2400 − 1800 − 80 − 150 −
     * 55 = 315 px more. Zero or less leaves the map unchanged.
     */
    private fun resizeMapView() {
        val layout = view?.findViewById<ConstraintLayout>(R.id.trackDetailMain)
        layout?.let {
            val layoutHeight: Int = it.measuredHeight
            val scrHeight =
                ScreenUtils.getDisplayMetrics(App.get().currentActivity).heightPixels - layoutHeight
            val newHeight =
                scrHeight - ScreenUtils.getStatusBarHeight(App.get().currentActivity)
            val toolbarHeight = requireView().findViewById<PAGToolbar>(R.id.toolbar).height
            val finalHeight =
                newHeight - toolbarHeight - ScreenUtils.dpToPx(20f)
            if (finalHeight > 0) {
                val mapViewHeight = view?.findViewById<MapView>(R.id.mapView)
                val mapLayoutParams = mapViewHeight?.layoutParams
                if (mapLayoutParams != null) {
                    mapLayoutParams.height = mapLayoutParams.height + finalHeight
                    mapViewHeight?.layoutParams = mapLayoutParams
                }
            }
        }
    }

    private fun showDistance(textView: PAGTextView, poiLatLng: LatLng?) {
        // -1 marks an unknown distance, used when either location is missing. Example: 12345 m
        // becomes 12.345 km and prints with one decimal; the unknown case prints "-" followed by
        // km.
        var distanceInKm = -1f
        val lastKnowLocation: Location? = LocationUtils.getLastKnownLocation()
        if (poiLatLng != null && lastKnowLocation != null) {
            val poiLocation = LocationUtils.createLocation(poiLatLng.longitude, poiLatLng.latitude)
            val distanceInMeter = lastKnowLocation.distanceTo(poiLocation)
            distanceInKm = distanceInMeter / 1000f
        }
        val distance = if (distanceInKm >= 0) {
            val value = Formats.oneDecimalFormat.format(distanceInKm)
            String.format("%s %s", value, " km")
        } else {
            String.format("%s %s", "-", " km")
        }
        textView.text = distance
    }

    private fun openInMaps(locationString: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(locationString)
        )
        // Limited to the Google Maps app; when that app is not installed, resolveActivity returns
        // null and nothing happens.
        intent.setPackage("com.google.android.apps.maps")
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun dialPhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$phoneNumber")
        startActivity(callIntent)
    }

    private fun openWebsiteUrl() {
        if (!websiteUrl.startsWith("http://") && !websiteUrl.startsWith("https://")) {
            websiteUrl = "http://$websiteUrl"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(websiteUrl)
        startActivity(intent)
    }

    private fun showLoadingIndicators() {
        // hideAddressLoading later reverses the address part, and finishLoadingIfDone hides the
        // POI spinner.
        binding.addressInnerLayout.visibility = View.GONE
        binding.loadingAddress.visibility = View.VISIBLE
        binding.loadingPOIs.visibility = View.VISIBLE
    }

    private fun loadPois() {
        // Observers are attached before the request so posted results reach them. Each one clears
        // its loading flag, binds its view, copies retrieved and checks for completion.
        gasStationResult.observe(viewLifecycleOwner) { result ->
            gasStationLoading = false
            binding.poiDetailView.bind(result, PoiCategory.GAS_STATION)
            gasStationRetrieved = binding.poiDetailView.retrieved
            finishLoadingIfDone()
        }
        restaurantResult.observe(viewLifecycleOwner) { result ->
            restaurantLoading = false
            binding.secondaryPoiView.bind(result, PoiCategory.RESTAURANT)
            restaurantRetrieved = binding.secondaryPoiView.retrieved
            finishLoadingIfDone()
        }
        cafeResult.observe(viewLifecycleOwner) { result ->
            cafeLoading = false
            binding.poiView.bind(result, PoiCategory.CAFE)
            cafeRetrieved = binding.poiView.retrieved
            finishLoadingIfDone()
        }
        connectionManager.checkConnection()
        // The track's hash serves as the cache key for the nearby search around trackLocation.
        placesApiManager.findAllNearby(
            viewModel.track!!.getHashForCache(),
            trackLocation,
            gasStationResult,
            restaurantResult,
            cafeResult
        )
    }

    private fun finishLoadingIfDone() {
        // editing, hasSectors and hasValidLaps take the gas station, restaurant and cafe results.
        // selected is true only when none was retrieved; example: only gas retrieved gives false.
        if (!gasStationLoading && !restaurantLoading && !cafeLoading) {
            binding.loadingPOIs.visibility = View.GONE
            viewModel.editing.set(gasStationRetrieved)
            viewModel.hasSectors.set(restaurantRetrieved)
            viewModel.hasValidLaps.set(cafeRetrieved)
            viewModel.selected.set(!(gasStationRetrieved || restaurantRetrieved || cafeRetrieved))
            // The first completion per expansion marks the details expanded and grows the map
            // after 200 ms, only if the layout still exists. The flag stops the repeat growth that
            // resizeMapView would add on each call.
            if (!viewModel.isDetailsExpanded) {
                view?.postDelayed(({
                    if (view?.findViewById<ConstraintLayout>(R.id.trackDetailMain) != null) {
                        viewModel.isDetailsExpanded = true
                        resizeMapView()
                    }
                }), 200)
            }
        }
    }

    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun shouldHandleInsets(): Boolean {
        // Each call clears the expanded flag before delegating, so the next completed POI load
        // grows the map again.
        viewModel.isDetailsExpanded = false
        return super.shouldHandleInsets()
    }
}
