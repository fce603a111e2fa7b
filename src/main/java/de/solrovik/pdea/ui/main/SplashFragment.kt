/*
 * Holds the splash screen while three import events (sample records, database copy, track import)
 * run, then picks the next screen once all three report DONE. onViewCreated reads three stored
 * values into fields and measures the navigation bar height. onResume registers LiveData observers
 * on ImportEventProvider. Each observer shows a progress label while its event is IN_PROGRESS and
 * calls navigateAfterPrepare when its own new state and the other two's current values are all
 * DONE. navigateAfterPrepare runs only once; it fades the logo, then navigates after a delay and
 * switches the system bar colors.
 */
package de.solrovik.pdea.ui.main

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.NavHostFragment
import androidx.transition.Fade
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.service.impl.update.event.ImportEvent
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger

class SplashFragment : BaseFragment() {
    /**
     * Set from isDontShowAppOnboarding in onViewCreated; false sends the user to onboarding.
     */
    private var disclaimerAccepted: Boolean = false
    /**
     * Set from isDontShowDisclaimer; true skips the disclaimer and goes to the main screen.
     */
    private var hasSeenMain: Boolean = false
    /**
     * Keeps navigateAfterPrepare to a single run even when several observers see all three events
     * DONE.
     */
    private var hasNavigated: Boolean = false
    /**
     * Set from getActiveProfileId; -1 selects the first-use screen.
     */
    private var lastLaunchTime: Long = -1

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window!!.navigationBarColor = Color.WHITE
        activity?.window!!.statusBarColor = Color.WHITE

        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    private fun navigateAfterPrepare() {
        AppLogger.logDebug("afterDataPrepare")
        // Every resume registers new observers, and LiveData hands each new observer its current
        // value at once, so without this guard navigation could be scheduled more than once.
        if (hasNavigated) {
            return
        }

        hasNavigated = true

        // Set before navigating so this fragment fades out when it is replaced.
        exitTransition = Fade(Fade.OUT)

        val progressBar = requireView().findViewById<ProgressBar>(R.id.loading)
        progressBar?.visibility = View.GONE

        // The logo fades over 200 ms starting at 2000 ms, so it is gone at 2200 ms, when
        // navigation runs; view?. covers a view already destroyed by then.
        requireView().findViewById<ConstraintLayout>(R.id.main).postDelayed({
            view?.findViewById<ImageView>(R.id.logo)?.animate()
                ?.alpha(0f)
                ?.setDuration(200)
                ?.start()
        }, 2000)

        // Failures here, such as navigate being given an action the current destination lacks, are
        // logged rather than crashing.
        requireView().findViewById<ViewGroup>(R.id.main).postDelayed({
            try {
                val navController = NavHostFragment.findNavController(this@SplashFragment)

                // Switch the system bar colors for the following screens
                activity?.window?.statusBarColor = Color.TRANSPARENT
                activity?.window?.navigationBarColor =
                    App.getInstance().getColor(R.color.porscheDarkGray2)

                // Example: not first use, policy accepted, disclaimerAccepted true, lastLaunchTime
                // 3, hasSeenMain false, which leads to the disclaimer screen.
                if (
                    sharedPreferencesHelper.isFirstTimeUse() ||
                    !sharedPreferencesHelper.isPrivacyPolicyAccepted() ||
                    !disclaimerAccepted
                ) {
                    navController.navigate(R.id.action_splashFragment_to_appOnboardingFragment)
                } else {
                    if (lastLaunchTime == -1L) {
                        navController.navigate(R.id.action_splashFragment_to_firstUseFragment)
                    } else if (hasSeenMain) {
                        navController.navigate(R.id.action_splashFragment_to_mainFragment)
                    } else {
                        navController.navigate(R.id.action_splashFragment_to_disclaimerFragment)
                    }
                }

                // Uses the window of App's current activity, not this fragment's activity.
                val window = App.getInstance().currentActivity.window
                window?.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )

            } catch (e: Exception) {
                AppLogger.logThrowable(e)
            }
        }, 2200)
    }

    private fun observeImportEvents() {
        val importEvents = ImportEventProvider

        // Only the event that finishes last passes the all-DONE check, because each earlier one
        // still sees a sibling that is not DONE.
        importEvents.sampleRecordDataEvent.observe(viewLifecycleOwner) {
            AppLogger.logDebug(
                "sampleRecordDataEvent: "
                        + "${it?.state} "
                        + "${importEvents.copyDatabaseDataEvent.value?.state} "
                        + "${importEvents.trackImportDataEvent.value?.state}"
            )

            if (it?.state == ImportEvent.State.IN_PROGRESS) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                    View.VISIBLE

                requireView().findViewById<PAGTextView>(R.id.description).setText(R.string.Splashscreen_DB_Label_Preparation)

                requireView().findViewById<TextView>(R.id.description).visibility =
                    View.VISIBLE
            }

            if (it?.state == ImportEvent.State.DONE
                && importEvents.copyDatabaseDataEvent.value?.state == ImportEvent.State.DONE
                && importEvents.trackImportDataEvent.value?.state == ImportEvent.State.DONE
            ) {
                navigateAfterPrepare()
            }
        }

        importEvents.copyDatabaseDataEvent.observe(viewLifecycleOwner) {
            AppLogger.logDebug(
                "copyDatabaseDataEvent: "
                        + "${it?.state} "
                        + "${importEvents.sampleRecordDataEvent.value?.state} "
                        + "${importEvents.trackImportDataEvent.value?.state}"
            )

            // Database copy shows the migration label; the other two events show the preparation
            // label.
            if (it?.state == ImportEvent.State.IN_PROGRESS) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.description)
                    .setText(R.string.Splashscreen_DB_Label_Migration)

                requireView().findViewById<TextView>(R.id.description).visibility =
                    View.VISIBLE
            }

            if (it?.state == ImportEvent.State.DONE
                && importEvents.sampleRecordDataEvent.value?.state == ImportEvent.State.DONE
                && importEvents.trackImportDataEvent.value?.state == ImportEvent.State.DONE
            ) {
                navigateAfterPrepare()
            }
        }

        importEvents.trackImportDataEvent.observe(viewLifecycleOwner) {
            AppLogger.logDebug(
                "trackImportDataEvent: "
                        + "${it?.state} "
                        + "${importEvents.sampleRecordDataEvent.value?.state} "
                        + "${importEvents.copyDatabaseDataEvent.value?.state}"
            )

            if (it?.state == ImportEvent.State.IN_PROGRESS) {
                requireView().findViewById<ProgressBar>(R.id.loading).visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.description)
                    .setText(R.string.Splashscreen_DB_Label_Preparation)

                requireView().findViewById<TextView>(R.id.description).visibility =
                    View.VISIBLE
            }

            if (it?.state == ImportEvent.State.DONE
                && importEvents.sampleRecordDataEvent.value?.state == ImportEvent.State.DONE
                && importEvents.copyDatabaseDataEvent.value?.state == ImportEvent.State.DONE
            ) {
                navigateAfterPrepare()
            }
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed;
     * each resume before that adds another set.
     */
    override fun onResume() {
        super.onResume()

        observeImportEvents()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress bar stays hidden until some event reports IN_PROGRESS.
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE

        requireView().findViewById<ConstraintLayout>(R.id.main).animate()
            .alpha(1f)
            .setDuration(200)
            .start()

        // Read here, before onResume registers the observers, so the fields are set before any
        // observer can navigate.
        disclaimerAccepted = sharedPreferencesHelper.isDontShowAppOnboarding()
        hasSeenMain = sharedPreferencesHelper.isDontShowDisclaimer()
        lastLaunchTime = sharedPreferencesHelper.getActiveProfileId()

        view.postDelayed({
            // measuredHeight is 0 before layout, hence the 500 ms delay. Example: display 2400 px,
            // view 2232 px gives 168; a 63 px status bar leaves 105 stored.
            val navBarHeight = ScreenUtils.getDisplayMetrics(App.getInstance().currentActivity).heightPixels - view.measuredHeight
            AppLogger.logDebug("navBarHeight: $navBarHeight")
            App.getInstance().setNavBarHeight(navBarHeight - ScreenUtils.getStatusBarHeight(activity))
        }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
