/*
 * Shows a paged onboarding screen before recording and leaves it when the user taps skip or done,
 * or when the car reports moving faster than 1 km/h. A page change flows from the ViewPager
 * listener into viewModel.pageIndex, whose observer sets every control flag and moves the pager.
 * The car data subscription is held only between onResume and onPause, and navigateNext drops it
 * before navigating. Where it goes depends on basic mode, two one-shot flags in the shared
 * LiveViewModel and the track range status.
 */
package de.solrovik.pdea.ui.onboarding

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.CclDataUrls
import de.solrovik.pdea.databinding.OnboardingBinding8
import de.solrovik.pdea.live.TrackRangeState
import de.solrovik.pdea.live.TrackRangeStore
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.live.LiveViewModel
import de.solrovik.pdea.util.AppLogger
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

class RecordingOnboardingFragment : BaseFragment(), IDataSubscription {

    /**
     * Taken from the application-wide store owner, so its navigation flags are shared with other
     * screens and outlive this fragment; navigateNext reads them and clears the one it acts on.
     */
    private val liveViewModel : LiveViewModel = App.instance.viewModelStoreOwner.run{ ViewModelProvider(this).get(LiveViewModel::class.java)}
    private lateinit var binding: OnboardingBinding8
    private lateinit var viewModel: RecordingOnboardingViewModel
    private lateinit var pagerAdapter: RecordingOnboardingPagerAdapter


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recording_onboarding, container, false)

        // Also scoped to the application-wide owner, so its state would carry over to the next
        // instance of this screen; onDestroyView calls reset for that reason.
        viewModel = App.instance.viewModelStoreOwner.run{ ViewModelProvider(this).get(RecordingOnboardingViewModel::class.java)}
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.reset()
        // The don't-show-again choice is saved whenever the view is torn down, whichever path left
        // the screen.
        sharedPreferencesHelper.setDontShowRecordingOnboarding(viewModel.notShowAgain.get())

    }

    override fun onPause() {
        super.onPause()
        // Speed samples are only handled while the fragment is resumed, so no navigation is
        // attempted from the background.
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun onResume() {
        super.onResume()
        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        ScreenUtils.DisplayUtils.setFullscreen(activity)

        // Seeds the switch-backed field from preferences before the pager and its pages are built.
        viewModel.advancedLapTimer.set( sharedPreferencesHelper.isAdvancedLapTimerEnabled )


        pagerAdapter = RecordingOnboardingPagerAdapter(childFragmentManager)

        binding.viewPager.adapter =  pagerAdapter
        binding.pageIndicator.setViewPager(binding.viewPager)
        // Keeps one page on each side of the current one alive.
        binding.viewPager.offscreenPageLimit = 1

        // The page count reaches the view model before the observer below first runs.
        viewModel.setPageCount( pagerAdapter.count )

        binding.viewPager.addOnPageChangeListener( object  : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                AppLogger.logDebug("onPageSelected: " + position )

                // The value is posted only when it differs. The observer calls setCurrentItem with
                // the same index, which can raise onPageSelected again, and the check stops that
                // from posting repeatedly.
                val cur = viewModel.pageIndex.value
                if( (cur == null || cur != position) ) {
                    viewModel.pageIndex.postValue(position)
                }

            }
        })

        viewModel.pageIndex.observe( viewLifecycleOwner, object  : Observer<Int> {
            override fun onChanged(position: Int?) {


                // Controls are derived from the index alone. With 3 pages, index 2 shows finish
                // and hides next, skip and dots, and only index 1 shows the don't-show-again row.
                viewModel.backFlag.set(position == null || position != 0)
                viewModel.closeFlag.set(position != null && position == 1)
                viewModel.nextFlag.set(position == null || position != pagerAdapter.count - 1)
                viewModel.advancedFlag.set(position != null && position == pagerAdapter.count - 1)
                viewModel.pageFlag.set(position == null || position != pagerAdapter.count - 1)
                viewModel.skipFlag.set(position == null || position != pagerAdapter.count - 1)

                // Moves the pager to the index whenever pageIndex changes by a route other than
                // swiping.
                binding.viewPager.setCurrentItem(position!!)

            }
        } )


        // Skip and done both take the same route as automatic navigation.
        binding.textSkip.setOnClickListener {

            AppLogger.logDebug("skip clicked" )

            navigateNext()

        }

        binding.buttonDone.setOnClickListener {

            AppLogger.logDebug("lets go clicked")

            navigateNext()

        }

        binding.switchEnabled.setOnCheckedChangeListener( object  : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                viewModel.advancedLapTimer.set(isChecked)
                sharedPreferencesHelper.isAdvancedLapTimerEnabled = viewModel.advancedLapTimer.get()
                // Makes the pager rebuild its pages so they reflect the new lap timer setting,
                // which is also saved to preferences at once.
                pagerAdapter.notifyDataSetChanged()
            }
        })





    }

    override fun handleDataSubscription(dataObject: DataObject?) {
        when{
            // Auto-navigation is suppressed while either LiveViewModel flag is set. For example, a
            // speed of 1.5 navigates, and 0.8 does nothing.
            dataObject?.matches(CclDataUrls.DisplayedVehicleSpeed)!! -> {
                if (dataObject!!.doubleValue.toFloat() > 1f && !liveViewModel.navigateToLiveView && !liveViewModel.navigateToNotOfficial) {
                    navigateNext()
                }
            }
            // Worked example: 0.5 m/s gives 1.8 km/h and navigates; 0.25 m/s gives 0.9 km/h and
            // does not.
            dataObject?.matches(CclDataUrls.NavVelocity) == true -> {
                // m/s to km/h
                if ((dataObject.doubleValue.toFloat() * 3.6f) > 1 && !liveViewModel.navigateToLiveView && !liveViewModel.navigateToNotOfficial) {
                    navigateNext()
                }
            }
        }
    }

    private fun navigateNext(){

        // Unsubscribing first stops further speed samples from triggering navigation again while
        // this call runs or waits on the main thread.
        CarConnectManager.getInstance().unsubscribeDataListener(this)
        // Speed samples arrive on the car layer's thread; the navigation is done on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            App.instance.mainHandler.post { navigateNext() }
            return
        }

        // In basic mode the live view flag wins over the not-official flag. In the other branch
        // the order is reversed, so with both set the two modes reach different screens.
        if(super.sharedPreferencesHelper.isBasicModeActivated) {

            if(liveViewModel.navigateToLiveView) {
                // Each flag is cleared before navigating so it acts only once.
                liveViewModel.navigateToLiveView = false
                Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(R.id.action_recordingOnboardingFragment_to_liveViewFragment)
            } else if(liveViewModel.navigateToNotOfficial) {
                liveViewModel.navigateToNotOfficial = false
                Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(OnboardingFragmentDirections.toNotOfficialTrackDisclaimer("NOT_ON_OFFICIAL_TRACK"))
            } else {
                // With neither flag set, basic mode always goes to calibration, without checking
                // the track range.
                Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(R.id.action_recordingOnboardingFragment_to_calibrationFragment)
            }

        } else {

            // Only this branch catches navigation failures; they are logged, and the user stays on
            // this screen.
            try {

                if(liveViewModel.navigateToNotOfficial) {
                    liveViewModel.navigateToNotOfficial = false
                    Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(R.id.action_recordingOnboardingFragment_to_notOnOfficialTrackFragment)
                } else if(liveViewModel.navigateToLiveView) {
                    liveViewModel.navigateToLiveView = false
                    Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(R.id.action_recordingOnboardingFragment_to_liveViewFragment)
                } else if(TrackRangeStore.getRangeStatus() == TrackRangeState.RangeStatus.TRACK_IS_IN_RANGE){
                    Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(R.id.action_recordingOnboardingFragment_to_liveViewFragment)
                } else {
                    Navigation.findNavController(App.instance.navigationActivity, R.id.nav_host_fragment).navigate(OnboardingFragmentDirections.toNotOfficialTrackDisclaimer("NOT_ON_OFFICIAL_TRACK"))
                }

            } catch (e : Exception){
                AppLogger.logDebug("navigateNext: navigation failed: " + e)
            }

        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the activity to landscape while still following the sensor between the two
        // landscape directions.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        // Lets the window extend past the screen decorations; together with setFullscreen in
        // onViewCreated, this gives the onboarding pages the whole display.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

    }

}
