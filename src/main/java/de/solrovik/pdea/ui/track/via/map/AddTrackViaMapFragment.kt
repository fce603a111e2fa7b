/*
 * Lets the user create or edit a track on a Google map. The user searches for a place, sets start,
 * finish, combined start/finish and numbered sector lines with a rotatable on-screen grabber, then
 * names and saves the track. View listeners are wired in onViewCreated and map listeners in
 * onMapReady. Both write to TrackMapViewModel's observable fields, which drive visibility through
 * data binding and through property callbacks collected in propertyCallbacks. When the screen is
 * opened from track details, onCreateView loads the stored track and onMapReady later draws it
 * with loadTrack, so the map must be ready before that happens. Each line placement passes through
 * updateMarkerValidation before the close button accepts it.
 */
package de.solrovik.pdea.ui.track.via.map

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.garnorex.toolkit.PAGButton
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.MapViewBinding
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.store.model.TrackMarker
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.NotificationFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.markers.MarkerBitmaps
import de.solrovik.pdea.ui.start.StartViewModel
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.LocationUtils
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.math.abs

/**
 * Implements OnMapReadyCallback so that getMapAsync in onViewCreated hands the map to onMapReady.
 * Until then googleMap is null, and every map call below is skipped by its safe call.
 */
class AddTrackViaMapFragment : BaseFragment(), OnMapReadyCallback {
    private lateinit var viewModel: TrackMapViewModel
    /**
     * Pin for the place chosen from the search results. It is replaced on each new selection and
     * is null when the map was not ready at that moment.
     */
    private var selectedMarker: Marker? = null
    lateinit var adapter: SearchResultAdapter
    /**
     * Last position passed to centerOnLocation.
     */
    private var currentLatLng: LatLng? = null
    private var googleMap: GoogleMap? = null
    /**
     * Angle in degrees of the previous touch on the grabber surface, as computed by touchAngle.
     * Each move event turns the grabber by the change from this value.
     */
    private var grabberRotation = 0f
    private lateinit var binding: MapViewBinding
    /**
     * Result of the last updateMarkerValidation run. While it is false, the close button refuses
     * to place a line unless saveEnabled is set.
     */
    private var markerValid = true
    /**
     * Every observable and callback registered through addViewCallback. onDestroyView uses this
     * list to detach them from the view model, which outlives the views they capture.
     */
    private val propertyCallbacks = mutableListOf<Pair<Observable, Observable.OnPropertyChangedCallback>>()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?{
        // Locks portrait and lets the layout extend past the system bars and, from Android P, into
        // the short-edge cutout. On Android R and above, setKeyboardVisible later switches between
        // these window modes.
        ScreenUtils.helper.enableImmersiveCutoutMode(activity)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(false)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_add_track_via_map,
            container,
            false
        )

        // Scoped to this fragment, so each new instance of the screen starts with a fresh view
        // model and empty marker state.
        viewModel = ViewModelProvider(this).get(TrackMapViewModel::class.java)
        binding.setMapViewModel(viewModel)

        val args = AddTrackViaMapFragmentArgs.fromBundle(requireArguments())
        // When the screen is opened from track details, the stored track is loaded here
        // synchronously, before getMapAsync is requested. That way viewModel.track is ready when
        // onMapReady calls loadTrack. trackNameEditable marks this edit-existing mode for the rest
        // of the file.
        if (args.fromTrackDetails) {
            viewModel.trackNameEditable.set(true)
            viewModel.track = trackDao.load(args.trackId)
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The draft-save control is hidden on every pause, whether or not name editing was in
        // progress.
        viewModel.draftSaveVisible.set(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives this view. Without this removal, the callbacks would keep
        // referring to the destroyed binding and view and keep firing on them.
        propertyCallbacks.forEach { (observable, callback) ->
            observable.removeOnPropertyChangedCallback(callback)
        }
        propertyCallbacks.clear()
    }

    /**
     * Registers a property callback and remembers it for removal in onDestroyView. Any callback
     * that touches the binding should be added through this method.
     */
    private fun addViewCallback(observable: Observable, callback: Observable.OnPropertyChangedCallback) {
        observable.addOnPropertyChangedCallback(callback)
        propertyCallbacks.add(observable to callback)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requests the map asynchronously. Map listeners are installed, and an existing track is
        // drawn, only once onMapReady runs.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        // The adapter gets selectedPlace, the LiveData observed just below.
        adapter =
            SearchResultAdapter(viewModel.selectedPlace)
        binding.searchResults.layoutManager = WrapContentLinearLayoutManager(context)
        binding.searchResults.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        // On a chosen search result, the previous pin is removed, the result's first line is shown
        // in the search bar and the search UI is closed. The result's name is then looked up, with
        // selectedPosition passed as the target; that LiveData's observer places the pin and moves
        // the camera. This expects a non-null, non-empty lines list.
        viewModel.selectedPlace.observe(
            viewLifecycleOwner,
            { track ->
                selectedMarker?.remove()
                binding.searchBar.setText(
                    track.lines!![0], TextView.BufferType.EDITABLE
                )
                resetSearch()
                placesApi.findPlaceLocation(track.name!!, viewModel.selectedPosition)
            }
        )
        // If the map is not ready yet, the pin is skipped, selectedMarker stays null and the
        // camera call is skipped the same way. Zoom 16.2 is the close-up level used throughout
        // this file.
        viewModel.selectedPosition.observe(viewLifecycleOwner, {
            val icon = BitmapDescriptorFactory.fromResource(
                R.drawable.poi_on_map_20_x_26
            )
            googleMap?.let { map ->
                selectedMarker = map.addMarker(
                    MarkerOptions().icon(icon)
                        .position(it)
                        .visible(true)
                        .anchor(0.5f, 0.5f)
                        .visible(true)
                )
            } ?: run {
                selectedMarker = null
            }
            googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(it, 16.2f))
        })
        binding.lineName.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.lineName.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        binding.searchResults.adapter = adapter
        binding.addStart.labelView.setCustomTypeface(2)
        binding.addStartFinish.labelView.setCustomTypeface(2)
        binding.addFinish.labelView.setCustomTypeface(2)
        binding.addSector.labelView.setCustomTypeface(2)
        // All four add buttons share the same color set: three fully opaque states and a
        // half-transparent fourth.
        binding.addStart.setColors(
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite_alpha50)
        )
        binding.addStartFinish.setColors(
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite_alpha50)
        )
        binding.addFinish.setColors(
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite_alpha50)
        )
        binding.addSector.setColors(
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite),
            resources.getColor(R.color.porscheWhite_alpha50)
        )

        // fabCenter opens the discard confirmation built by showCloseDialog.
        binding.fabCenter.setOnClickListener {
            showCloseDialog()
        }
        // Generated off the main thread; defaultTrackName keeps its previous value until this
        // finishes.
        doAsync {
            viewModel.defaultTrackName = liveManager.generateTrackName()
        }
        // The divider consumes every touch event it receives and toggles the add menu for each
        // one.
        binding.divider.setOnTouchListener { _, _ ->
            toggleAddButtons()
            true
        }
        // keyboardVisible acts as a one-shot signal: when it changes, the add menu closes and the
        // flag is set back to false. That reset fires this callback once more, which only closes
        // the menu again. Setting false when it is already false notifies nobody.
        addViewCallback(viewModel.keyboardVisible, object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.addTrackMenu.setMenuVisible(false)
                viewModel.keyboardVisible.set(false)
            }
        })
        // Recenters on the car position cached by CarConnectManager under GeoLocation. With no
        // cached value the camera stays put, but the button is still hidden and saving disallowed
        // 100 ms later.
        binding.center.setOnClickListener {
            val objectValue = CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation).objectValue
            if (objectValue != null) {
                val location = objectValue as Location
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 16.2f)
                )
            }
            view.postDelayed({
                binding.center.visibility = View.GONE
                viewModel.saveAllowed.set(false)
            }, 100)
        }
        // Switches between satellite and terrain imagery and swaps the close button icon with it,
        // using the white variant over satellite imagery.
        binding.mapImage.setOnClickListener {
            googleMap?.let { map ->
                map.mapType =
                    if (googleMap?.mapType == GoogleMap.MAP_TYPE_SATELLITE) {
                        binding.fabCenter.setImageDrawable(App.get().getDrawable(
                            R.drawable.close_modal_28
                        ))
                        GoogleMap.MAP_TYPE_TERRAIN
                    } else {
                        binding.fabCenter.setImageDrawable(App.get().getDrawable(
                            R.drawable.close_modal_white_28
                        ))
                        GoogleMap.MAP_TYPE_SATELLITE
                    }
            }
        }
        // The setup hint follows whether the bar holds any text. The start-line hint and the place
        // search need at least 3 characters.
        binding.searchBar.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.setupHintVisible.set(!s.isNullOrEmpty())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Text of the pending search. It is set before each post and cleared after the
            // runnable has run.
            lateinit var currentSearch: String

            // A single Runnable instance, so that removeCallbacks can cancel the search still
            // pending.
            private val searchRunnable = Runnable {
                viewModel.searchForPlace(currentSearch)
                currentSearch = ""
            }

            override fun afterTextChanged(s: Editable?) {
                // The !! requires a non-null Editable. Example: typing "abc" and then "abcd"
                // within one second cancels the first post, so only "abcd" is searched, one second
                // after the last key.
                if (s?.length!! >= 3) {
                    AppLogger.logDebug(s.toString())
                    currentSearch = s.toString()
                    // Debounce the place search while the user is typing
                    binding.searchResults.removeCallbacks(searchRunnable)
                    binding.searchResults.postDelayed(searchRunnable, 1000)
                    viewModel.startLineHintVisible.set(true)
                } else {
                    viewModel.startLineHintVisible.set(false)
                }
            }
        })
        // On each focus change, the start-line hint shows only if the bar is focused and holds at
        // least 3 characters.
        binding.searchBar.setOnFocusChangeListener { _, hasFocus ->
            binding.searchBar.text?.let {
                viewModel.startLineHintVisible.set(hasFocus && it.length >= 3)
            }
        }
        // Returning false lets the default Done handling still run after the hint is hidden.
        binding.searchBar.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                viewModel.startLineHintVisible.set(false)
            }
            false
        }
        // The no-results label appears only while the start-line hint is visible and the current
        // result list is null or empty.
        addViewCallback(viewModel.startLineHintVisible, object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (viewModel.startLineHintVisible.get()) {
                    if (!viewModel.searchResults.value.isNullOrEmpty()) {
                        binding.noResults.visibility = View.GONE
                    } else {
                        binding.noResults.visibility = View.VISIBLE
                    }
                } else {
                    binding.noResults.visibility = View.GONE
                }
            }
        })
        // it!! requires a non-null list. Empty results clear the adapter, and the label appears
        // only while the hint is visible, matching the callback above.
        viewModel.searchResults.observe(viewLifecycleOwner, {
            if (it!!.isNotEmpty()) {
                binding.noResults.visibility = View.GONE
                adapter.setResults(it)
            } else {
                if (viewModel.startLineHintVisible.get()) {
                    binding.noResults.visibility = View.VISIBLE
                }
                adapter.clearResults()
            }
        })
        binding.backButton.setOnClickListener {
            binding.searchBar.setText("")
            resetSearch()
        }
        // Gaining focus switches to the keyboard layout and simulates a click, so the edit-mode
        // path in the click listener runs too. Losing focus only leaves the keyboard layout; edit
        // mode stays until Done, the panel buttons or the close button.
        binding.lineName.setOnFocusChangeListener { _, hasFocus ->
            setKeyboardVisible(hasFocus)
            if (hasFocus) {
                binding.lineName.performClick()
            }
        }
        binding.lineName.setOnClickListener {
            setKeyboardVisible(true)
            applyEditMode(true)
        }
        // Done first leaves edit mode, which moves focus to searchInput, and then drops the
        // keyboard layout.
        binding.lineName.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                applyEditMode(false)
                setKeyboardVisible(false)
            }
            false
        }
        // The name field doubles as the track name field. Its text is copied to trackDescription
        // only while editingTrack is set and no line is being placed. While a line is being
        // placed, the close button uses the same text as that line's title.
        binding.lineName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (viewModel.editingTrack.get()) {
                    if (viewModel.lineState.get() == TrackMapViewModel.LineSetupState.NONE) {
                        viewModel.trackDescription = s?.toString()!!
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Clearing trackNameText in the view model also empties the field.
        addViewCallback(viewModel.trackNameText, object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (viewModel.trackNameText.get().isNullOrEmpty()) {
                    binding.lineName.text?.clear()
                }
            }
        })
        // A hardware back on the name field is consumed, so it is not passed on. The keyboard is
        // hidden, the keyboard layout dropped and focus moved to searchInput.
        binding.lineName.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_BACK
            ) {
                hideKeyboard(view)
                setKeyboardVisible(false)
                binding.searchInput.requestFocus()
                true
            } else {
                false
            }
        }
        // This handler has two paths. While the track name is being edited (editingTrack set, no
        // layout active), the name is checked and the track saved. Otherwise the currently set
        // line is confirmed.
        binding.closeButton.setOnClickListener { clickedView ->
            setKeyboardVisible(false)
            if (
                viewModel.editingTrack.get() &&
                !viewModel.layoutActive
            ) {
                val trackName = binding.lineName.text?.toString()
                // A name counts as taken only if it exists and differs from the loaded track's own
                // name. Example: keeping track "A" as "A" passes, while renaming it to "B" fails
                // if another track is already called "B".
                var sameTrackNameInEditMode = false
                if (viewModel.track != null) {
                    sameTrackNameInEditMode = viewModel.track!!.name == trackName
                }
                AppLogger.logDebug("sameTrackNameInEditMode: $sameTrackNameInEditMode")
                AppLogger.logDebug("isTrackNameExist: " + liveManager.trackNameExists(trackName).toString())
                if (liveManager.trackNameExists(trackName) && !sameTrackNameInEditMode) {
                    NotificationFragment.showResource(
                        R.string.Tracks_TrackDetails_Message_1_Headline_AlreadyUsed,
                        R.string.Tracks_TrackDetails_Message_1_Paragraph_NameAlreadyUsed,
                        parentFragmentManager,
                        R.id.notificationContainer
                    )
                    return@setOnClickListener
                }
                // Resets the track state of the start screen's view model, fetched from the
                // app-wide store, before saving.
                ViewModelProvider(App.get().viewModelStoreOwner).get(StartViewModel::class.java).resetTrackState()
                // For an existing track, saveEnabled (the names-only mode that loadTrack sets for
                // tracks with GPS points) updates only the names; otherwise the whole track is
                // updated. Both navigate back at once. A new track is saved, and navigation
                // follows 200 ms later.
                if (viewModel.trackNameEditable.get()) {
                    if (viewModel.saveEnabled.get()) {
                        viewModel.updateTrackNames(trackName)
                    } else {
                        viewModel.updateExistingTrack(trackName)
                    }
                    Navigation.findNavController(view).navigateUp()
                } else {
                    viewModel.saveNewTrack(trackName)
                    view.postDelayed({
                        Navigation.findNavController(clickedView).navigateUp()
                    }, 200)
                }
                return@setOnClickListener
            }
            // markerValid comes from the last updateMarkerValidation run. In names-only mode
            // markers are not moved, so validity is not checked.
            if (!markerValid && !viewModel.saveEnabled.get()) {
                NotificationFragment.showResource(
                    R.string.Drive_NewTrack_ViaMap_AddSector_TooClose_Message_Headline_TooClose,
                    R.string.Drive_NewTrack_ViaMap_AddSector_TooClose_Message_Paragraph_TwoSectorsTooClose,
                    parentFragmentManager,
                    R.id.notificationContainer
                )
            } else {
                // Outside names-only mode, the grabber adds a new map marker for the line being
                // set. In names-only mode the existing marker is kept and only retitled. The
                // finish line gets no title here.
                when (viewModel.lineState.get()) {
                    TrackMapViewModel.LineSetupState.SET_START -> {
                        if (!viewModel.saveEnabled.get()) {
                            viewModel.startMarker = binding.markerGrabber.addMarker(googleMap)
                        }
                        viewModel.startMarker?.title = binding.lineName.text.toString()
                    }
                    TrackMapViewModel.LineSetupState.SET_FINISH -> {
                        if (!viewModel.saveEnabled.get()) {
                            viewModel.finishMarker = binding.markerGrabber.addMarker(googleMap)
                        }
                    }
                    TrackMapViewModel.LineSetupState.SET_START_FINISH -> {
                        if (!viewModel.saveEnabled.get()) {
                            viewModel.startFinishMarker = binding.markerGrabber.addMarker(googleMap)
                        }
                        viewModel.startFinishMarker?.title = binding.lineName.text.toString()
                    }
                    TrackMapViewModel.LineSetupState.SET_SECTOR -> {
                        if (viewModel.saveEnabled.get()) {
                            // Names-only mode: the tapped sector keeps its marker and its number
                            // (the tag) and is stored back under that number.
                            val marker = viewModel.sectorMarker.get()!!
                            marker.title = binding.lineName.text.toString()
                            viewModel.sectorMarkers[marker.tag as Int] = marker
                        } else {
                            // A re-set sector keeps the number of the tapped one, while a new
                            // sector takes sectorCount. Example: tapping sector 3 and confirming
                            // stores the new marker under 3; a fresh sector with sectorCount 5
                            // becomes sector 5.
                            val marker = binding.markerGrabber.addMarker(googleMap)
                            marker?.title = binding.lineName.text.toString()
                            val number = if (viewModel.sectorMarker.get() != null) {
                                viewModel.sectorMarker.get()!!.tag as Int
                            } else {
                                viewModel.sectorCount.get()
                            }
                            marker?.tag = number
                            viewModel.sectorMarkers[number] = marker!!
                        }
                        // Setting null fires the sectorMarker callback, which turns grabber edit
                        // mode on. The calls after it switch editing off again (the grabber only
                        // outside names-only mode), so their order matters.
                        viewModel.sectorMarker.set(null)
                        if (!viewModel.saveEnabled.get()) {
                            binding.markerGrabber.setEditMode(false)
                        }
                    }
                    else -> { /* no op */ }
                }
                // After every confirmed line the field is emptied and the step advanced.
                // keepSectorCount is cleared here, as it is after every marker action.
                binding.lineName.text?.clear()
                hideKeyboard(view)
                viewModel.finishStep()
                viewModel.setEditingSector(false)
                viewModel.keepSectorCount = false
            }
        }
        // Add confirms the current line. The rest runs 500 ms after the keyboard is asked to hide:
        // the current marker becomes draggable again, edit mode ends and the line state resets.
        binding.fabCirclePanelAdd.setOnClickListener {
            hideKeyboard(view)
            view.postDelayed({
                setKeyboardVisible(false)
                binding.lineName.text?.clear()
                applyMarkerAction(false)
                applyEditMode(false)
                viewModel.resetLineState()
            }, 500)
        }
        // Delete removes the current line's marker, renumbers the sectors if a sector was removed,
        // and then asks the view model to drop the last line. All of this runs 500 ms after hiding
        // the keyboard.
        binding.fabCirclePanelDelete.setOnClickListener {
            hideKeyboard(view)
            view.postDelayed({
                setKeyboardVisible(false)
                binding.lineName.text?.clear()
                applyMarkerAction(true)
                viewModel.removeLastLine()
            }, 500)
        }
        // Rotates the grabber by the angle the finger moved around its center
        binding.markerGrabberTouchSurface.setOnTouchListener { _, event ->
            if (event!!.action == MotionEvent.ACTION_DOWN) {
                // On touch down only the starting angle is recorded; nothing turns yet.
                grabberRotation = touchAngle(
                    event.x.toDouble(), event.y.toDouble()
                ).toFloat()
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val newAngle = touchAngle(
                    event.x.toDouble(), event.y.toDouble()
                ).toFloat()
                // View rotation grows clockwise while touchAngle grows counter-clockwise, so old
                // minus new turns the grabber along with the finger. Example: a finger moving from
                // 90° to 60° across the top adds 30° of rotation. Validation reruns on every move.
                binding.markerGrabber.rotation =
                    binding.markerGrabber.rotation + (grabberRotation - newAngle)
                grabberRotation = newAngle
                updateMarkerValidation()
            }
            true
        }
        // Validation is posted 100 ms later instead of running inside the property callback, so it
        // sees the state after this notification round has finished.
        addViewCallback(viewModel.lineState, object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                view.postDelayed({
                    updateMarkerValidation()
                }, 100)
            }
        })
        // Fires on every change, including set(null). Callers that clear sectorMarker switch edit
        // mode off again right afterwards.
        addViewCallback(viewModel.sectorMarker, object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                binding.markerGrabber.setEditMode(true)
                viewModel.setEditingSector(true)
                binding.markerGrabber.setSectorMarker(viewModel.sectorMarker.get())
            }
        })
        // Below Android R the placeholder reserves 290 dp under the content; on R and above it
        // shrinks to 1 pixel.
        binding.keyboardPlaceholder.layoutParams.height =  ScreenUtils.helper.dpToPx(290f).toInt()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.keyboardPlaceholder.layoutParams.height =  1
        }
    }

    /**
     * Closes the search UI: focus moves to searchInput, hints are hidden and results cleared. The
     * setup hint stays while the bar still holds text, as it does after choosing a result.
     */
    private fun resetSearch() {
        binding.searchBar.clearFocus()
        binding.searchInput.requestFocus()
        viewModel.startLineHintVisible.set(false)
        if (binding.searchBar.text?.isEmpty()!!) {
            viewModel.setupHintVisible.set(false)
        }
        view?.let { hideKeyboard(it) }
        adapter.clearResults()
    }

    /**
     * Called once the camera has finished moving to a tapped marker. It resets the line state,
     * identifies the marker's role by id and starts editing that line. Outside names-only mode the
     * marker is made non-draggable, which excludes it from updateMarkerValidation while it is
     * being re-set. In names-only mode a tapped finish marker starts nothing.
     */
    private fun handleMarkerTap(marker: Marker) {
        viewModel.lineState.set(TrackMapViewModel.LineSetupState.NONE)
        if (marker.id == viewModel.startMarker?.id) {
            if (!viewModel.saveEnabled.get()) {
                viewModel.startMarker?.isDraggable = false
            }
            // keepSectorCount is set before each begin call and cleared again by applyMarkerAction
            // and by the close button.
            viewModel.keepSectorCount = true
            viewModel.beginSetStart()

        } else if (marker.id == viewModel.finishMarker?.id) {
            if (!viewModel.saveEnabled.get()) {
                viewModel.finishMarker?.isDraggable = false
                viewModel.keepSectorCount = true
                viewModel.beginSetFinish()
            }

        } else if (marker.id == viewModel.startFinishMarker?.id) {
            if (!viewModel.saveEnabled.get()) {
                viewModel.startFinishMarker?.isDraggable = false
            }
            viewModel.keepSectorCount = true
            viewModel.beginSetStartFinish()

        } else if (viewModel.sectorMarkers.containsValue(marker)) {
            // A sector is found by its marker value. sectorMarker is set before beginSetSector,
            // which fires the callback that puts the grabber into edit mode with this marker.
            viewModel.sectorMarker.set(marker)
            if (!viewModel.saveEnabled.get()) {
                marker.isDraggable = false
            }
            viewModel.keepSectorCount = true
            viewModel.beginSetSector()

        }
        // Revalidates against the new line state.
        updateMarkerValidation()
    }

    /**
     * Switches between the name-editing controls and the normal controls. Each branch acts only on
     * a real change of draftSaveVisible, so repeated calls with the same argument do nothing.
     */
    private fun applyEditMode(edit: Boolean) {
        if (edit) {
            if (!viewModel.draftSaveVisible.get()) {
                viewModel.draftSaveVisible.set(true)
                viewModel.saveAllowed.set(false)
                viewModel.resetVisible.set(false)
                viewModel.finishLineButtonVisible.set(false)
                // In edit mode, the hint and the back button depend on whether the search bar, not
                // the name field, holds focus.
                viewModel.hintVisible.set(binding.searchBar.hasFocus())
                if (binding.searchBar.hasFocus()) {
                    viewModel.backVisible.set(false)
                }
            }
        } else {
            if (viewModel.draftSaveVisible.get()) {
                // Save is allowed only if something changed and no layout is active. An active
                // layout also keeps reset, finish and hint hidden.
                viewModel.saveAllowed.set(
                    viewModel.hasUnsavedChanges.get() && !viewModel.layoutActive
                )
                viewModel.resetVisible.set(!viewModel.layoutActive)
                viewModel.finishLineButtonVisible.set(!viewModel.layoutActive)
                viewModel.hintVisible.set(!viewModel.layoutActive)
                binding.searchInput.requestFocus()
                viewModel.draftSaveVisible.set(false)
                if (viewModel.editingTrack.get()) {
                    viewModel.backVisible.set(true)
                }
            }
        }
    }

    /**
     * Ends editing of the current line. Keep (delete false) makes the marker draggable again, so
     * later validations compare against it. Delete removes the marker from the map and clears the
     * view model slot. Nothing happens when no line is being set.
     */
    private fun applyMarkerAction(delete: Boolean) {
        viewModel.keepSectorCount = false
        when (viewModel.lineState.get()) {
            TrackMapViewModel.LineSetupState.SET_START -> if (!delete) {
                viewModel.startMarker?.isDraggable = true
            } else {
                viewModel.startMarker?.remove()
                viewModel.startMarker = null
            }
            TrackMapViewModel.LineSetupState.SET_FINISH -> if (!delete) {
                viewModel.finishMarker?.isDraggable = true
            } else {
                viewModel.finishMarker?.remove()
                viewModel.finishMarker = null
            }
            TrackMapViewModel.LineSetupState.SET_START_FINISH -> if (!delete) {
                viewModel.startFinishMarker?.isDraggable = true
            } else {
                viewModel.startFinishMarker?.remove()
                viewModel.startFinishMarker = null
            }
            TrackMapViewModel.LineSetupState.SET_SECTOR -> {
                if (!delete) {
                    viewModel.sectorMarker.get()?.isDraggable = true
                    viewModel.sectorMarker.set(null)
                } else {
                    // values.remove drops the entry whose value is this marker; the remaining
                    // sectors are renumbered below.
                    viewModel.sectorMarkers.values.remove(
                        viewModel.sectorMarker.get()
                    )
                    viewModel.sectorMarker.get()?.remove()
                    viewModel.sectorMarker.set(null)
                    rebuildSectorMarkers()
                }
                // Runs after sectorMarker.set(null), whose callback turned edit mode on, so edit
                // mode ends up off.
                binding.markerGrabber.setEditMode(false)
                viewModel.setEditingSector(false)
            }
            else -> { /* no op */ }
        }
    }

    /**
     * Renumbers the sectors from 2 in the map's iteration order. Each marker is replaced with a
     * fresh one that keeps the old title and gets the new number as its tag. Example: sectors
     * stored in order under 2 and 4 (after 3 was deleted) become 2 and 3. updateSectorImage runs
     * before updateMarker so the grabber is set to the new number when the replacement is made.
     * The old marker is then removed from the map.
     */
    private fun rebuildSectorMarkers() {
        binding.markerGrabber.setEditMode(false)
        val markers = LinkedHashMap<Int, Marker>()
        var i = 2
        viewModel.sectorMarkers.entries.forEach {
            binding.markerGrabber.updateSectorImage(i)
            val newMarker = binding.markerGrabber.updateMarker(it.value, googleMap)
            newMarker?.title = it.value.title
            it.value.remove()
            newMarker?.tag = i
            // The !! requires updateMarker to return a marker. The new LinkedHashMap keeps the
            // renumbered order.
            markers[i] = newMarker!!
            i++
        }
        viewModel.sectorMarkers = markers
    }

    /**
     * Returns the touch angle in degrees, from 0 to 360, counter-clockwise from the positive x
     * axis through the surface center. y is flipped because screen y grows downward. Example on a
     * 200 by 200 surface: (150, 50) gives x 50, y 50, quadrant 1 and 45°; (50, 50) gives 135°,
     * (50, 150) 225° and (150, 150) 315°. At the exact center hypot is 0 and the division yields
     * NaN.
     */
    private fun touchAngle(xTouch: Double, yTouch: Double): Double { // x and y are coordinates of touched point.
        val x = xTouch - binding.markerGrabberTouchSurface.width / 2.0
        val y: Double = binding.markerGrabberTouchSurface.height - yTouch - binding.markerGrabberTouchSurface.height / 2.0
        var alpha = 0.0
        when (quadrant(x, y)) {
            1 -> // Q1
                alpha = Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI
            2 -> // Q2
                alpha = 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI
            3 -> // Q3
                alpha =
                    180 + -1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI
            4 -> // Q4
                alpha =
                    360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI
        }
        return alpha
    }

    /**
     * Points on an axis fall into the quadrant on the non-negative side of that axis. Example: (0,
     * -5) is quadrant 4 and (-5, 0) is quadrant 2.
     */
    private fun quadrant(x: Double, y: Double): Int {
        return if (x >= 0) {
            if (y >= 0) {
                1
            } else {
                4
            }
        } else {
            if (y >= 0) {
                2
            } else {
                3
            }
        }
    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    private fun hideKeyboard(v: View) {
        val imm: InputMethodManager =
            v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * Does nothing below Android R. With the keyboard shown, the container fits system windows
     * without layout animations. When it is hidden, the animations, zero padding and the cutout
     * window mode come back.
     */
    fun setKeyboardVisible(visible: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            binding.mainContainer.fitsSystemWindows = visible
            if (visible) {
                binding.mainContainer.layoutTransition = null
                ScreenUtils.helper.enableEdgeToEdge(activity)
            } else {
                binding.mainContainer.layoutTransition = LayoutTransition()
                binding.mainContainer.setPadding(0, 0, 0, 0)
                ScreenUtils.helper.enableImmersiveCutoutMode(activity)
            }
        }
    }

    /**
     * Checks every placed line that is not being edited (isDraggable true) against the camera
     * target and grabber rotation, in the order start, finish, start/finish, sectors. The first
     * failure is pushed to the grabber and stops the check. If all pass, markerValid becomes true;
     * with no placed line, the grabber is not told. When the line state is NONE, markerValid is
     * left unchanged.
     */
    fun updateMarkerValidation() {
        if (viewModel.lineState.get() != TrackMapViewModel.LineSetupState.NONE) {
            if (viewModel.startMarker?.isDraggable == true) {
                markerValid = validateMarker(viewModel.startMarker!!)
                binding.markerGrabber.setMarkerValidation(markerValid)
                if (!markerValid) {
                    return
                }
            }
            if (viewModel.finishMarker?.isDraggable == true) {
                markerValid = validateMarker(viewModel.finishMarker!!)
                binding.markerGrabber.setMarkerValidation(markerValid)
                if (!markerValid) {
                    return
                }
            }
            if (viewModel.startFinishMarker?.isDraggable == true) {
                markerValid = validateMarker(viewModel.startFinishMarker!!)
                binding.markerGrabber.setMarkerValidation(markerValid)
                if (!markerValid) {
                    return
                }
            }
            viewModel.sectorMarkers.entries.forEach {
                if (it.value.isDraggable) {
                    markerValid = validateMarker(it.value)
                    binding.markerGrabber.setMarkerValidation(markerValid)
                    if (!markerValid) {
                        return
                    }
                }
            }
            markerValid = true
        }
    }

    // A line is valid if it is at least 100 m away from the map center,
    // or closer but rotated by at least 135 degrees against the grabber.
    private fun validateMarker(marker: Marker): Boolean {
        // Both positions become Location objects so that distanceTo gives meters; without a camera
        // target the result is false. Example: a marker 150 m away is valid. A marker 40 m away
        // with rotation 10 against a grabber at 170 differs by 160, which also passes.
        val centerLatLng = googleMap?.cameraPosition?.target?.let {
            LocationUtils.createLocation(
                it.longitude, it.latitude
            )
        }
        marker.position?.let {
            centerLatLng?.let { center ->
                val distance = center.distanceTo(
                    LocationUtils.createLocation(
                        it.longitude, it.latitude
                    )
                )
                // Both rotations are truncated to whole degrees before comparing.
                val rotationDiff = abs(angleDifference(marker.rotation.toInt(),
                    binding.markerGrabber.rotation.toInt()))
                markerValid = (distance >= 100)
                if (!markerValid && distance < 100) {
                    markerValid = rotationDiff >= 135
                }
                return markerValid
            }
        }
        return false
    }

    fun angleDifference(alpha: Int, beta: Int): Int {
        // Gives the shortest angle between two directions, from 0 to 180. Example: 350 and 10 give
        // abs(10 - 350) = 340, so 360 - 340 = 20. Likewise -30 and 30 give 60.
        val phi = abs(beta - alpha) % 360 // This is either the distance or 360 - distance
        return if (phi > 180)
            360 - phi
        else phi
    }

    /**
     * Draws a stored track: either start and finish or one combined start/finish marker, then the
     * sector markers, then fits the camera. setMarkerType runs before each addTrackMarker so the
     * grabber creates the matching kind. Nothing happens without viewModel.track.
     */
    private fun loadTrack() {
        viewModel.track?.let { track ->
            viewModel.trackDescription = track.name
            if (track.startEqualsFinish) {
                binding.markerGrabber.setMarkerType(TrackMapViewModel.LineSetupState.SET_START_FINISH)
                viewModel.startFinishMarker =
                    binding.markerGrabber.addTrackMarker(track.startMarker, googleMap)
                viewModel.startFinishMarker!!.title = track.startMarker.name
                viewModel.startFinishEnabled.set(true)
            } else {
                binding.markerGrabber.setMarkerType(TrackMapViewModel.LineSetupState.SET_START)
                viewModel.startMarker =
                    binding.markerGrabber.addTrackMarker(track.startMarker, googleMap)
                viewModel.startMarker!!.title = track.startMarker.name
                viewModel.startLineEnabled.set(true)
                binding.markerGrabber.setMarkerType(TrackMapViewModel.LineSetupState.SET_FINISH)
                viewModel.finishMarker =
                    binding.markerGrabber.addTrackMarker(track.finishMarker, googleMap)
                viewModel.finishMarker!!.title = track.finishMarker.name
                viewModel.finishLineEnabled.set(true)
            }
            // Sectors without a stored number take a running counter that starts at 2. The counter
            // grows for every sector, so sectorCount ends at 2 plus the number of sectors; three
            // sectors give 5. The !! requires addTrackMarker to return a marker.
            var nextMarker = 2
            track.trackMarkerList.forEach { marker ->
                if (marker.type == TrackMarker.MarkerType.SECTOR_LINE) {
                    val number = marker.number?:nextMarker
                    binding.markerGrabber.updateSectorImage(number)
                    val addedMarker = binding.markerGrabber.addTrackMarker(marker, googleMap)
                    addedMarker?.title = marker.name
                    addedMarker?.tag = number
                    viewModel.sectorMarkers[number] = addedMarker!!
                    nextMarker++
                }
            }
            viewModel.sectorCount.set(nextMarker)
            // Tracks without GPS points open in EDIT_TRACK. Tracks with points open in EDIT_NAMES
            // with saveEnabled set, which this file treats as names-only: markers are retitled but
            // not moved.
            viewModel.setEditMode(
                if (track.gpsList.isNullOrEmpty()) TrackMapViewModel.EditMode.EDIT_TRACK else {
                    viewModel.saveEnabled.set(true)
                    TrackMapViewModel.EditMode.EDIT_NAMES
                })
            fitMapToTrack(track)
        }
    }

    /**
     * Builds a new non-cancelable confirmation on each call, with the cancel-editing wording for
     * an existing track. The cancel button only closes it. The discard button navigates back, and
     * runCatching swallows any failure, such as requireView finding no view.
     */
    private fun showCloseDialog() {
        context?.let {
            viewModel.draftSaveVisible.set(false)
            val dialog = Dialog(requireActivity())
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.dialog_add_track_via_map_close)
            if (viewModel.trackNameEditable.get()) {
                dialog.findViewById<PAGTextView>(R.id.PAGTextView7).setText(
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Edit_PopUp_CancelEditing_Headline_Cancel
                    )
                )
                dialog.findViewById<PAGTextView>(R.id.PAGTextView8).setText(
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Edit_PopUp_CancelEditing_Paragraph_Discard
                    )
                )
                dialog.findViewById<PAGButton>(R.id.btnCancel).setText(
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Edit_PopUp_CancelEditing_Button_Cancel
                    )
                )
                dialog.findViewById<PAGButton>(R.id.btnDeleteTrack).setText(
                    App.get().getString(
                        R.string.Tracks_TrackDetails_Edit_PopUp_CancelEditing_Button_DiscardChanges
                    )
                )
            }
            dialog.findViewById<PAGButton>(R.id.btnCancel).setOnClickListener {
                dialog.dismiss()
                setKeyboardVisible(false)
            }
            dialog.findViewById<PAGButton>(R.id.btnDeleteTrack).setOnClickListener {
                dialog.dismiss()
                setKeyboardVisible(false)
                runCatching {
                    Navigation.findNavController(requireView()).navigateUp()
                }
            }
            dialog.show()
        }
    }

    /**
     * Adds a car-position marker, zooms to it and stores the location. The screen is marked as
     * changed while saving stays disallowed.
     */
    private fun centerOnLocation(location: Location) {
        currentLatLng = LatLng(
            location.latitude,
            location.longitude
        )
        val carPosition = MarkerBitmaps.markerVectorBitmap(R.drawable.ic_current_position_red_16)
        googleMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(carPosition!!))
                .position(currentLatLng!!)
                .anchor(0.5f, 0.5f)
                .visible(true)
        )
        googleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng!!, 16.2f))
        viewModel.hasUnsavedChanges.set(true)
        viewModel.saveAllowed.set(false)
        viewModel.currentLocation = location
    }

    /**
     * Each call opens the close dialog through fabCenter and reports false.
     */
    override fun shouldHandleInsets(): Boolean {
        binding.fabCenter.performClick()
        return false
    }

    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        // The map is stored first because the listeners and loadTrack below add markers through
        // googleMap.
        googleMap = map
        googleMap?.uiSettings?.isMyLocationButtonEnabled = false

        // 14 dp of padding on the left and bottom offsets the map's controls and camera center.
        googleMap?.let { map ->
            map.setPadding(
                ScreenUtils.helper.dpToPx(14f),
                0,
                0,
                ScreenUtils.helper.dpToPx(14f)
            )
        }
        googleMap?.mapType = GoogleMap.MAP_TYPE_SATELLITE
        val cachedLocationDataObject: DataObject? =
            CarConnectManager.getInstance().getCachedDataObject(CclDataUrls.GeoLocation)
        // Prefers the car's cached location. Otherwise it falls back to the device's last known
        // fused location, which arrives later or not at all; a null location is ignored. In the
        // fallback, hasUnsavedChanges starts false, and centerOnLocation sets it true if a
        // location arrives.
        if (cachedLocationDataObject?.objectValue != null) {
            val lastLocation: Location = cachedLocationDataObject.objectValue as Location
            centerOnLocation(lastLocation)
        } else {
            viewModel.hasUnsavedChanges.set(false)
            viewModel.saveAllowed.set(false)
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext())
            fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
                if (location != null) {
                    centerOnLocation(location)
                }
            }
        }
        googleMap?.uiSettings?.isZoomControlsEnabled = false
        // Returning true suppresses the map's default marker behavior. With no layout active, the
        // camera animates to the marker, at zoom 16.2 in names-only mode and at the current zoom
        // otherwise. The tap is handled only when the animation finishes, so a cancelled animation
        // drops it.
        googleMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                if (!viewModel.layoutActive) {
                    googleMap?.let { map ->
                        map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                marker.position,
                                if (viewModel.saveEnabled.get()) {
                                    16.2f
                                } else {
                                    googleMap?.cameraPosition!!.zoom
                                }
                            ),
                            object : GoogleMap.CancelableCallback {
                                override fun onCancel() {}
                                override fun onFinish() {
                                    handleMarkerTap(
                                        marker
                                    )
                                }
                            }
                        )
                    }
                }
                return true
            }
        })
        // Each time the camera starts moving with no layout active, saving is allowed exactly when
        // there are unsaved changes.
        googleMap?.setOnCameraMoveStartedListener {
            if (!viewModel.layoutActive) {
                viewModel.saveAllowed.set(viewModel.hasUnsavedChanges.get())
            }
        }
        // Validation runs when the camera comes to rest, if the view model has it switched on.
        googleMap?.setOnCameraIdleListener {
            if (viewModel.markerValidationActive.get()) {
                updateMarkerValidation()
            }
        }
        // Ignored while a layout is active. Otherwise the camera glides to the tapped point at the
        // same zoom and then toggles the add menu.
        googleMap?.setOnMapClickListener { latLng ->
            if (viewModel.layoutActive) {
                return@setOnMapClickListener
            }
            googleMap?.let { map ->
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, googleMap?.cameraPosition!!.zoom
                ), object : GoogleMap.CancelableCallback {
                    override fun onCancel() { }
                    override fun onFinish() {
                        toggleAddButtons()
                    }
                })
            }
        }
        // loadTrack needs both the map and viewModel.track, so it runs last here.
        if (viewModel.trackNameEditable.get()) {
            loadTrack()
        }
    }

    /**
     * Computes the bounds and polylines off the main thread, then draws them on the UI thread. The
     * 8 dp shadow line is added before the 6 dp route line. Without GPS points, only stored marker
     * positions define the bounds and both polylines stay empty.
     */
    private fun fitMapToTrack(track: Track) {
        doAsync {
            val gpsList = track.gpsList
            val boundBuilder = LatLngBounds.builder()
            val routeLine = PolylineOptions()
                .width(ScreenUtils.helper.dpToPx(6f).toFloat())
                .color(App.get().getColor(R.color.porscheWhite))
                .geodesic(true)
            val shadowLine = PolylineOptions()
                .width(ScreenUtils.helper.dpToPx(8f).toFloat())
                .color(App.get().getColor(R.color.porscheBlack))
                .geodesic(true)
            if (gpsList.isEmpty()) {
                viewModel.track!!.trackMarkerList.forEach {
                    boundBuilder.include(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                }
            } else {
                gpsList.forEach {
                    boundBuilder.include(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                    routeLine.add(
                        LatLng(
                            it.latitude,
                            it.longitude
                        )
                    )
                    shadowLine.add(LatLng(it.latitude, it.longitude))
                }
            }
            uiThread {
                googleMap?.addPolyline(shadowLine)
                googleMap?.addPolyline(routeLine)
            }
            // LatLngBounds.Builder.build throws when no point was included, and newLatLngBounds
            // can throw before the map has been laid out. Either error is logged and the camera
            // stays where it is.
            uiThread {
                try {
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            boundBuilder.build(),
                            ScreenUtils.helper.dpToPx(20f)
                        )
                    )
                } catch (ex: Exception) {
                    AppLogger.logException(ex)
                }
            }
        }
    }

    /**
     * Toggles the sectors panel with a 300 ms fade of the footer divider, and the view model
     * fields change on the next animation frame rather than at the end of the fade. Opening hides
     * save and reset. Closing brings back reset, and save if there are changes and no layout is
     * active. The branch depends on addTrackMenu.isOpened, and the menu itself is closed without
     * animation either way.
     */
    private fun toggleAddButtons() {
        if (!binding.addTrackMenu.isOpened) {
            val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 300
            }
            binding.footerDivider.postOnAnimation {
                viewModel.sectorsPanelVisible.set(true)
                viewModel.saveAllowed.set(false)
                viewModel.resetVisible.set(false)
            }
            binding.footerDivider.startAnimation(fadeInAnimation)
        } else {
            val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 300
            }
            binding.footerDivider.postOnAnimation {
                viewModel.sectorsPanelVisible.set(false)
                viewModel.saveAllowed.set(
                    viewModel.hasUnsavedChanges.get() && !viewModel.layoutActive
                )
                viewModel.resetVisible.set(true)
            }
            binding.footerDivider.startAnimation(fadeOutAnimation)
        }
        binding.addTrackMenu.close(false)
    }
}
