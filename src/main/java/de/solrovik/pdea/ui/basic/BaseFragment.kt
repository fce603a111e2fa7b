/*
 * Shared base for screens. At construction, an injector from App fills the lateinit dependencies,
 * while DAOs are fetched from App on every access. Once a view exists, onViewCreated stores the
 * nav controller and observes two shared streams. The first is a vehicle identifier state: either
 * it routes to a new-vehicle destination when no car row matches, or it sets the current car and
 * may route to the share-data-connection destination. The second is notification events, each
 * shown in the open dialog or as a NotificationFragment in a container of this view. Toolbar
 * helpers bind a toolbar as the activity's support action bar, and the companion holds fixed
 * toggles and orientation checks.
 */
package de.solrovik.pdea.ui.basic

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavDirections
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.CarRepository
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.export.DownloadController
import de.solrovik.pdea.export.LiveManager
import de.solrovik.pdea.export.VehicleSession
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.store.model.CarDao
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.MainFragmentDirections
import de.solrovik.pdea.ui.start.StartFragment
import de.solrovik.pdea.ui.start.profile.AddDriverFragment
import de.solrovik.pdea.ui.start.profile.AddDriverFragmentDirections
import de.solrovik.pdea.ui.start.profile.DriverDetailsFragment
import de.solrovik.pdea.ui.start.profile.DriverDetailsFragmentDirections
import de.solrovik.pdea.ui.start.profile.ProfileFragment
import de.solrovik.pdea.ui.start.profile.ProfileFragmentDirections
import de.solrovik.pdea.ui.start.profile.VehicleDetailsFragment
import de.solrovik.pdea.ui.start.profile.VehicleDetailsFragmentDirections
import de.solrovik.pdea.ui.track.detail.inject.PlacesApi
import de.solrovik.pdea.ui.track.detail.inject.PlacesLoader
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.DeviceOrientationListener
import de.solrovik.pdea.util.PreferenceStore
import de.solrovik.pdea.common.media.VideoFileChecker

/**
 * Base for screens that read DAOs from App and get their other dependencies injected. The DAOs are
 * read from App at each use, so a screen kept while the database is closed and opened anew (the
 * settings' database backup) reads the one open. messageDialog and dialog are reset to null after
 * the init block.
 */
open class BaseFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so any read before that throws. The navigation in this class goes
     * through App's mainNavController instead of this field.
     */
    protected lateinit var navController: NavController
    protected val carDao get() = App.get().carDao
    protected val lapDao get() = App.get().lapDao
    protected val userProfileDao get() = App.get().userProfileDao
    protected val recordingDao get() = App.get().recordingDao
    protected val trackDao get() = App.get().trackDao
    protected val sectorDao get() = App.get().sectorDao
    protected val videoTimestampDao get() = App.get().videoTimestampDao


    protected lateinit var appUpdateManager: CarRepository

    protected lateinit var carManager: VehicleSession

    protected lateinit var connectionManager: ConnectionController

    // Fills the lateinit dependencies of this fragment.
    init {
        // Runs while the fragment is being constructed, before any lifecycle callback. The
        // lateinit fields declared below it carry no initializer, so whatever the injector sets in
        // them stays set.
        App.get().trackImporter.inject(this)
    }

    protected lateinit var videoExistUtil: VideoFileChecker

    protected lateinit var placesApiManager: PlacesLoader

    protected lateinit var liveManager: LiveManager

    protected lateinit var placesApi: PlacesApi

    protected lateinit var sensorManager: DownloadController

    protected lateinit var settingsManager: DeviceOrientationListener

    protected lateinit var sharedPreferencesHelper: PreferenceStore


    override fun onDestroyView() {
        super.onDestroyView()
        // hideKeyboard returns early when the fragment no longer has an activity.
        hideKeyboard(activity)
    }

    /**
     * Screens that keep a cache of their views empty it here; the base keeps none.
     */
    open fun clearViewCache() {
    }

    /**
     * Returns true only when three things hold: the "don't show tutorial" flag is not stored for
     * this vin, a connection is up, and the characters at indexes 7 and 11 are ('8','2') or
     * ('9','1'). Example: index 7 is '9' and index 11 is '1', the flag is absent and the
     * connection is up, so the result is true. The characters are read only after both checks
     * pass, and at that point the vin must have at least 12 characters.
     */
    fun isSpecialVin(vin: String): Boolean {
        val isInPreferences = sharedPreferencesHelper.isDontShowTutorialByVin(vin)

        if (!isInPreferences && connectionManager.isConnected()) {
            // Zero-based index, so index 7 is the eighth character and index 11 the twelfth.
            val eighthChar = vin[7]
            val twelfthChar = vin[11]
            return (eighthChar == '8' && twelfthChar == '2') || (eighthChar == '9' && twelfthChar == '1')
        }
        return false
    }

    /**
     * Navigates only when the main graph currently sits on mainFragment. In every other case the
     * call does nothing.
     */
    private fun navigateWithVin(vin: String) {
        val navController = App.get().mainNavController
        val currentDestination: NavDestination? = navController.currentDestination
        if (currentDestination?.id == R.id.mainFragment) {
            // Compares the exact runtime class, so a subclass of ProfileFragment falls through to
            // the MainFragmentDirections action.
            val navDirections: NavDirections = when (this::class) {
                ProfileFragment::class -> ProfileFragmentDirections.actionProfileFragmentToShareDataConnectionFragment().setVin(vin)
                DriverDetailsFragment::class -> DriverDetailsFragmentDirections.actionDriverDetailsFragmentToShareDataConnectionFragment().setVin(vin)
                AddDriverFragment::class -> AddDriverFragmentDirections.actionAddDriverFragmentToShareDataConnectionFragment().setVin(vin)
                VehicleDetailsFragment::class -> VehicleDetailsFragmentDirections.actionVehicleDetailsFragmentToShareDataConnectionFragment().setVin(vin)
                else -> MainFragmentDirections.actionMainFragmentToShareDataConnectionFragment().setVin(vin)
            }
            App.get().mainNavController.navigate(navDirections)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = NavHostFragment.findNavController(this)

        // Each screen built on this base registers its own observer, bound to its view lifecycle.
        // Every screen whose view is alive therefore runs this lookup for the same value.
        StateHolder.state.observe(viewLifecycleOwner) {
            if (it != null) {
                // Runs the car query synchronously inside the observer callback.
                val result = carDao.queryBuilder().where(CarDao.Properties.Vin.eq(it.value)).list()
                if (result.isEmpty()) {
                    // No car has this vin, so the new-vehicle action is picked by screen class.
                    // StartFragment uses MainFragmentDirections' action, and any other unlisted
                    // class gets null and does not navigate.
                    val navDirections: NavDirections? = when (this::class) {
                        StartFragment::class -> MainFragmentDirections.actionMainFragmentToNewVehicleFragment().setVin(it.value)
                        ProfileFragment::class -> ProfileFragmentDirections.actionProfileFragmentToNewVehicleFragment().setVin(it.value)
                        DriverDetailsFragment::class -> DriverDetailsFragmentDirections.actionDriverDetailsFragmentToNewVehicleFragment().setVin(it.value)
                        AddDriverFragment::class -> AddDriverFragmentDirections.actionAddDriverFragmentToNewVehicleFragment().setVin(it.value)
                        VehicleDetailsFragment::class -> VehicleDetailsFragmentDirections.actionVehicleDetailsFragmentToNewVehicleFragment().setVin(it.value)
                        else -> null
                    }
                    if (navDirections != null) {
                        App.get().mainNavController.navigate(navDirections)
                    }
                } else {
                    // When several rows share the vin, the first one returned becomes the current
                    // car.
                    carManager.setCurrentCar(result[0])
                    if (isSpecialVin(it.value)) {
                        navigateWithVin(it.value)
                    }
                }
            }
        }

        VideoPlayerEvents.valueEvents.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            // getString needs the fragment to be attached when the event arrives.
            AppLogger.logDebug("messageEvent: ${it.containerId} $messageDialog ${getString(it.titleRes)}")
            when (it.containerId) {
                R.id.dialogNotificationContainer -> {

                    // Cleared before the dialog check, so when dialog is null the event is
                    // consumed and nothing is shown.
                    VideoPlayerEvents.valueEvents.value = null

                    dialog?.let {dialog->
                        val view = dialog.findViewById<NotificationView>(R.id.dialogNotificationContainer)

                        // The red background applies only when enabled is exactly true; false and
                        // null both leave it plain.
                        if (it.enabled == true && view != null) {
                            view.enableRedBackground()
                        }

                        view?.show(it.titleRes, it.messageRes)
                    }
                }
                else -> {
                    // An event without a container is ignored and left in place.
                    if (it.containerId == null) {
                        return@observe
                    }

                    // Shows the event only if no notification from this screen is open and this
                    // view holds the target container. Only then is the event cleared, so a screen
                    // lacking the container leaves it for another screen whose view has one.
                    if (messageDialog == null && view.findViewById<View>(it.containerId) != null) {
                        VideoPlayerEvents.valueEvents.value = null
                        // enabled == true takes priority over highlighted. Example: enabled = true
                        // and highlighted = true gives the red variant, while enabled = null and
                        // highlighted = true gives the long one.
                        messageDialog =
                            if (it.enabled == true) {
                                NotificationFragment.showRedResource(
                                    it.titleRes,
                                    it.messageRes,
                                    parentFragmentManager,
                                    it.containerId
                                )
                            } else if (it.highlighted == true) {
                                NotificationFragment.showLongResource(
                                    it.titleRes,
                                    it.messageRes,
                                    parentFragmentManager,
                                    it.containerId
                                )
                            } else {
                                NotificationFragment.showResource(
                                    it.titleRes,
                                    it.messageRes,
                                    parentFragmentManager,
                                    it.containerId)
                            }

                        // Clearing the field on dismiss lets the next event for a container of
                        // this screen be shown.
                        messageDialog?.setDismissListener {messageDialog = null}
                    }
                }
            }
        }
    }

    protected fun hideKeyboard(activity: Activity?) {
        if (activity == null)
            return

        // The cast assumes the system returns an InputMethodManager for INPUT_METHOD_SERVICE.
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocusedView = activity.currentFocus
        // If no view is focused, an NPE will be thrown
        imm.hideSoftInputFromWindow((currentFocusedView ?: View(activity)).windowToken, 0)
    }

    /**
     * Enables immersive cutout mode on the hosting activity.
     */
    fun setTransparentStatusBar() {
        ScreenUtils.enableImmersiveCutoutMode(activity)
    }

    /**
     * The const values are compile-time constants, so code that branches on them is fixed for the
     * build.
     */
    companion object FeatureToggles {
        /** Toggles of screens' full setup and of the precision legend style; fixed in this build. */
        const val FEATURE_PRECISION = false
        const val SKIP_SYNC_VIDEO_SETUP = false
        fun isEnabled() = true
        fun enforceOrientation() = true
        @JvmStatic fun isImmersiveModeEnabled() = true
        /**
         * isImmersive and isEdgeToEdgeEnabled both delegate to isImmersiveModeEnabled, so all
         * three return true.
         */
        fun isImmersive() = isImmersiveModeEnabled()
        /** Edge-to-edge is the immersive mode's layout: content under hidden system bars. */
        fun isEdgeToEdgeEnabled() = isImmersiveModeEnabled()
        fun hasMinimalHeader() = false
        /**
         * Uses the application's configuration. Example: a smallest width of 600 dp gives true,
         * and 599 dp gives false.
         */
        fun isLargeLayout() = App.get().resources.configuration.smallestScreenWidthDp >= 600
        /**
         * True only when ScreenUtils reports a notch height above zero.
         */
        fun useNotch() = ScreenUtils.getNotchHeight() > 0
        /** Screens that enforce orientation run only in landscape. */
        fun isCorrectOrientation() = !enforceOrientation() || isLandscape()

        /**
         * Returns whether the device is currently in landscape mode.
         */
        fun isLandscape(): Boolean {
            // Reads the application's resources, not the hosting activity's.
            val configuration = App.get().resources.configuration
            return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }

        /** The screens' current layout (start margins beside the notch); fixed in this build. */
        const val isNewDesignMode = true

    }

    /**
     * @return true by default.
     */
    open fun shouldHandleInsets(): Boolean = true

    /**
     * Sets up the given [Toolbar] for the current fragment and enables up navigation (back button).
     */
    fun setupToolbar(toolbar: Toolbar?) {
        // Looks up the nav controller directly, so this works even before onViewCreated has
        // assigned the field. The title falls back to empty when the destination has no label. The
        // host must be an AppCompatActivity, otherwise the cast throws.
        toolbar?.setTitle(NavHostFragment.findNavController(this).currentDestination?.label ?: "")
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Sets up the toolbar with optional back arrow.
     *
     * @param toolbar The toolbar to set up.
     * @param disableArrow If true, disables the back arrow.
     */
    fun setupToolbarWithArrow(toolbar: Toolbar, disableArrow: Boolean) {
        // disableArrow is inverted: true hides the up arrow and false shows it.
        toolbar.setTitle(NavHostFragment.findNavController(this).currentDestination?.label ?: "")
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(!disableArrow)
    }

    /**
     * Sets up the given [PAGToolbar] with a custom title and always shows the navigation back arrow.
     */
    fun setupToolbarTitle(toolbar: PAGToolbar, label: String?) {
        // The label is used as given, with no fallback from the navigation destination. The host
        // must be an AppCompatActivity.
        toolbar.setTitle(label)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Sets up the toolbar with a custom title and optional back arrow.
     *
     * @param toolbar The toolbar to set up.
     * @param label The title to set.
     * @param disableArrow If true, disables the back arrow.
     */
    fun setupToolbarTitleWithArrow(toolbar: PAGToolbar, label: String?, disableArrow: Boolean) {
        // Same binding as setupToolbarTitle, except the arrow follows !disableArrow.
        toolbar.setTitle(label)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(!disableArrow)
    }

    /**
     * While non-null, this screen shows no further container notifications; the dismiss listener
     * sets it back to null.
     */
    protected var messageDialog: NotificationFragment? = null
    /**
     * Read only by the dialog-container branch. While it is null, events aimed at that container
     * are dropped.
     */
    protected var dialog: Dialog? = null
}
