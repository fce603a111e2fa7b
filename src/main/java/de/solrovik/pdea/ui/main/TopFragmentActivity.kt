/*
 * Opens one destination of a navigation graph, chosen by the fragment argument of the launching
 * intent, and passes lap, recording and video flags through generated directions. A destination
 * listener logs each navigation and reports it to analytics. It finishes the activity once a
 * destination whose resource name contains empty is reached. Any exception during setup, including
 * missing extras, is only logged.
 */
package de.solrovik.pdea.ui.main

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.WindowManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.ui.analysis.VideoFragment
import de.solrovik.pdea.ui.basic.BaseActivity
import de.solrovik.pdea.ui.basic.EmptyTopFragmentDirections
import de.solrovik.pdea.ui.onboarding.AppOnboardingFragment
import de.solrovik.pdea.ui.share.SharePictureFragment
import de.solrovik.pdea.ui.sync.ExternVideoFragment
import de.solrovik.pdea.util.AppLogger

class TopFragmentActivity : BaseActivity() {

    private lateinit var navController: NavController

    /**
     * Each of these four destinations closes the whole activity instead of going back inside it.
     * The result of popBackStack() is still returned afterwards.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (navController.currentDestination?.id == R.id.datasetsFragment) {
            finish()
        }

        if (navController.currentDestination?.id == R.id.sharePictureFragment) {
            finish()
        }

        if (navController.currentDestination?.id == R.id.appOnboardingFragment) {
            finish()
        }


        if (navController.currentDestination?.id == R.id.videoFragmentExport) {
            finish()
        }

        return navController.popBackStack()

    }

    /**
     * Back is sent through onSupportNavigateUp so those destinations close the activity too.
     */
    override fun onBackPressed() {
        onSupportNavigateUp()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_fragement)
        val host =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        // Every navigate call below depends on this graph being set first.
        navController.setGraph(R.navigation.nav_top_fragment_graph)
        try {

            // Without extras the !! throws and the catch logs it. No destination listener is
            // registered, so the activity stays on the start destination.
            val fromBundle = TopFragmentActivityArgs.fromBundle(intent.extras!!)
            if (fromBundle.fragment == SharePictureFragment::class.java.simpleName) {
                val b =
                    EmptyTopFragmentDirections.toSharePictureFragment()
                b.setLapId(fromBundle.lapId)
                b.setRecordingId(fromBundle.recordingId)
                navController.navigate(b)
            }

            if (fromBundle.fragment == "datasetsFragment") {
                navController.navigate(R.id.action_emptyTopFragment_to_datasetsFragment)
            }

            if (fromBundle.fragment == AppOnboardingFragment::class.java.simpleName) {
                // Only the onboarding case lets the window draw beyond the screen limits.
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                );
                val b =
                    EmptyTopFragmentDirections.toAppOnboardingFragment()

                navController.navigate(b)
            }
            if (fromBundle.fragment == VideoFragment::class.java.simpleName) {
                // In portrait the activity only asks for sensor landscape and returns, which skips
                // both the navigation and the listener. The video destination is opened only on a
                // pass that starts in landscape.
                if (resources.configuration.orientation ==
                    Configuration.ORIENTATION_PORTRAIT
                ) {
                    setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    )
                    return
                }
                // Here the lap and recording ids are required arguments, while the share picture
                // case sets them as optional ones.
                val b = EmptyTopFragmentDirections.toVideoFragmentExport(fromBundle.lapId, fromBundle.recordingId)
                b.setShowVideoAnalysisExport(fromBundle.showVideoAnalysisExport)
                b.setShowVideoPreviewExtern(fromBundle.showVideoPreviewExtern)
                b.setShowVideoAnalysis(fromBundle.showVideoAnalysis)
                b.setUseNewInstance(fromBundle.useNewVideoInstance)
                navController.navigate(b)
            }


            if (fromBundle.fragment == ExternVideoFragment::class.java.simpleName) {
                val b = EmptyTopFragmentDirections.toExternVideoFragment()
                navController.navigate(b)
            }

            // Registered after the first navigation. The Navigation library also calls it at once
            // for the current destination, so if no case matched and the start destination's name
            // contains empty, the activity finishes right away.
            navController.addOnDestinationChangedListener(object : NavController.OnDestinationChangedListener {
                override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
                    // getResourceName returns a full package:type/entry name, and an id with no
                    // resource falls back to its number.
                    val name = try {
                        resources.getResourceName(destination.id)
                    } catch (e: Resources.NotFoundException) {
                        destination.id.toString()
                    }
                    // With no current destination the id is 0, which has no resource name, so it
                    // is logged as 0.
                    val currentId = controller.currentDestination?.id ?: 0
                    val currentName = try {
                        resources.getResourceName(currentId)
                    } catch (e: Resources.NotFoundException) {
                        currentId.toString()
                    }
                    AppLogger.logDebug("Navigated to $name $currentName $arguments")
                    // For example, package:id/videoFragmentExport is sent as videoFragmentExport.
                    // A numeric fallback has no slash and is sent whole, and nothing is sent when
                    // analytics is null.
                    App.get().analytics?.logEvent(name.substringAfterLast('/'), null)
                    // The check is case-sensitive. It also fires after popping back to an empty
                    // start destination, which closes the activity.
                    if (name.contains("empty")) {
                        finish()
                    }
                }

            })
        } catch (e: Exception) {
            AppLogger.logThrowable(e)
        }
    }


}
