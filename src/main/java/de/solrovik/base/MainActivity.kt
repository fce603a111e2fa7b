/*
 * Hosts the navigation graph and routes back presses, incoming intents and lifecycle events
 * through it. onCreate wires the NavController, hands it to App, logs each screen change to
 * analytics and queues CacheClearTask on the main screen. A VideoController exists only in
 * landscape once media permissions are held, at start or after AFTER_PERMISSION_INIT; pause and
 * resume stop and restart its recording and swap the location notification while liveManager runs.
 * Intents with a data path post an import to the ImportViewModel.
 */
package de.solrovik.base

import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.cache.CacheManager
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.common.media.VideoController
import de.solrovik.pdea.ui.basic.BaseActivity
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.notification.PlayerEventType
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents
import de.solrovik.pdea.ui.main.ImportViewModel
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager

class MainActivity : BaseActivity() {
    override fun popBackStackIfPossible(): Boolean {
        val currentFragment = currentFragment()
        // Back is consumed only when the visible fragment's shouldHandleInsets() is true, or when
        // it is no BaseFragment (the share picture). Otherwise this returns false.
        if (currentFragment != null && (currentFragment as? BaseFragment)?.shouldHandleInsets() != false) {
            // Nothing below the screen shown (the main screen, where the start path ends): back
            // leaves the app.
            if (mNavController.previousBackStackEntry == null) {
                finish()
                return true
            }
            return mNavController.popBackStack()
        }
        return false
    }

    /**
     * super is not called, so when the screen shown keeps back for itself, the activity stays open.
     */
    override fun onBackPressed() {
        popBackStackIfPossible()
    }

    /**
     * Both are set in onCreate; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mNavHostFragment: NavHostFragment
    private lateinit var mNavController: NavController
    private var dataPath: String? = null
    private var dataString: String? = null
    /**
     * Null until initLandscapeAdapter() runs in landscape; in portrait it stays null, so the
     * recording steps in onPause and onResume are skipped.
     */
    private var previewAdapter: VideoController? = null

    /**
     * Matches the current destination's class name against the nav host's child fragments and
     * returns the first match, or null when there is no destination or no match.
     */
    private fun currentFragment(): Fragment? {
        mNavController.currentDestination?.let {
            val name = (it as FragmentNavigator.Destination).className
            return mNavHostFragment.childFragmentManager.fragments.filterNotNull()
                .firstOrNull { fragment -> fragment.javaClass.name == name }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.logDebug("onCreate")
        AppLogger.logDebug("configuration: " + resources.getConfiguration())
        setContentView(R.layout.activity_main)
        if (App.hasPermissions(this, *TimeFormatter.MEDIA_PERMISSIONS)) {
            // Without the media permissions, this setup waits for the AFTER_PERMISSION_INIT event
            // observed below.
            initLandscapeAdapter()
        }
        mNavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        mNavController = mNavHostFragment.navController
        mNavController.setGraph(R.navigation.nav_graph)

        App.get().setNavController(mNavController)
        mNavController.addOnDestinationChangedListener(NavController.OnDestinationChangedListener { _, destination, _ ->
            val destinationName: String
            // An id with no resource name falls back to its number as text.
            destinationName = try {
                resources.getResourceName(destination.id)
            } catch (throwable: Resources.NotFoundException) {
                destination.id.toString()
            }
            // Keeps the part after the last slash, e.g. pkg:id/mainFragment gives mainFragment;
            // with no slash, lastIndexOf gives -1 and the whole string is kept.
            val screenName = destinationName.substring(destinationName.lastIndexOf('/') + 1)
            App.get().analytics?.logEvent(screenName, null)
            AppLogger.logDebug("Navigated to $destinationName orientation landscape: ${BaseFragment.isLandscape()}")
            if (destination.id == R.id.mainFragment) {
                // Posted rather than run inline, so the clearing happens on the main handler after
                // this listener returns.
                App.get().mainHandler.postDelayed(CacheClearTask, 0L)
            }
        })
        // Bound to this activity's lifecycle; the null check in initLandscapeAdapter() keeps a
        // repeated event from creating a second controller.
        VideoPlayerEvents.playerEvents.observe(this) { e ->
            if (e == PlayerEventType.AFTER_PERMISSION_INIT) {
                initLandscapeAdapter()
            }
        }
        // Also runs for the launching intent, after the graph is set so that navigation in it can
        // succeed.
        handleIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logDebug("onDestroy")
    }

    override fun onLowMemory() {
        super.onLowMemory()
        CacheManager.getInstance(App.get()).clearLaps()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        AppLogger.logDebug("onNewIntent")
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.logDebug("onPause")
        if (previewAdapter != null) {
            previewAdapter?.stopRecording()
            // The camera controller's recording is stopped again one second later, read through
            // previewAdapter at that time.
            App.get().mainHandler.postDelayed({
                previewAdapter?.cameraController?.stopRecording()
            }, 1000)
        }
        // While liveManager runs, leaving the screen shows the location notification; onResume
        // hides it again.
        if (liveManager.isRunning()) {
            CarConnectManager.getInstance().showLocationNotification(true)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        mNavController.restoreState(savedInstanceState.getBundle("nav_state"))
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logDebug("onResume")
        connectionManager.refresh()
        previewAdapter?.let {
            if (liveManager.isRunning()) {
                // Recording restarts one second later only when a controller exists and
                // liveManager is running, using its recording value at that moment.
                App.get().mainHandler.postDelayed({
                    AppLogger.logDebug("start video recording by on Resume")
                    previewAdapter?.startRecordingNow(liveManager.recording)
                }, 1000)
            }
        }
        if (liveManager.isRunning()) {
            CarConnectManager.getInstance().showLocationNotification(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBundle("nav_state", mNavController.saveState())
    }

    private fun handleIntent(intent: Intent?) {
        AppLogger.logDebug("import: " + intent?.getDataString() + " " + intent?.data?.path)
        // A null intent, data or path counts as length 0, so only a non-empty path starts an
        // import.
        if ((intent?.data?.path?.length ?: 0) > 0) {
            dataPath = intent?.data?.path
            dataString = intent?.dataString
            ViewModelProvider(App.get().viewModelStoreOwner).get(ImportViewModel::class.java).postImport(dataPath, dataString)
            // Clearing the data leaves this Intent object without a path, so handling it again
            // skips the import.
            intent?.data = null
            val isSessionFragmentDestination = sharedPreferencesHelper.hasCompletedSetup()
            // Also requires the first use to be over and an active profile (id not -1).
            if (isSessionFragmentDestination && !sharedPreferencesHelper.isFirstTimeUse() && sharedPreferencesHelper.getActiveProfileId() != -1L) {
                mNavController.navigate(R.id.mainFragment)
            }
        }
        if (intent?.getBooleanExtra("showDriveScreen", false) == true) {
            try {
                // Navigation errors, such as this action not being valid from the current screen,
                // are logged and not thrown.
                mNavController.navigate(R.id.action_splashFragment_to_mainFragment)
            } catch (throwable: Exception) {
                AppLogger.logException(throwable)
            }
        }
    }

    private fun initLandscapeAdapter() {
        // Runs only in landscape and only once: a controller already created is kept.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && previewAdapter == null) {
            previewAdapter = VideoController(infoListener = CameraInfoListener, errorListener = CameraErrorListener)
            // The same controller is shared with liveManager, which the pause and resume steps
            // rely on.
            liveManager.setVideoController(previewAdapter)
        }

    }
}
