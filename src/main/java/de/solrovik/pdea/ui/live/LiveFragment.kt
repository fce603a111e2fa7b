package de.solrovik.pdea.ui.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.LiveViewBinding
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.live.adapter.LiveFragmentPagerAdapter
import de.solrovik.pdea.ui.live.view.CountdownView
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CarConnectManager
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.IDataSubscription
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject

/**
 * The live screen (destination liveViewFragment): pages the live views (lap timer, performance),
 * hands them the live events, and feeds the car's data to the countdown while resumed.
 */
class LiveFragment : LiveViewFragment(), IDataSubscription {
    private lateinit var binding: LiveViewBinding
    private var pagerAdapter: LiveFragmentPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_liveview, container, false)
        binding.setViewModel(ViewModelProvider(App.get().viewModelStoreOwner).get(LiveViewModel::class.java))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pagerAdapter = LiveFragmentPagerAdapter(childFragmentManager)
        binding.viewPager.adapter = pagerAdapter
        LiveEvents.setListener(this)
        // a long press on the live view shows the end-recording view, whose button ends the recording (as on the
        // not-official-track view); the finger's moves go on to the pager under it, which pages with them
        val endRecordingView = view.findViewById<View>(R.id.endRecordingView)
        val touchHandler = view.findViewById<View>(R.id.touchHandler)
        touchHandler.setOnLongClickListener { endRecordingView.visibility = View.VISIBLE; false }
        touchHandler.setOnTouchListener { _, event -> binding.viewPager.onTouchEvent(event); false }
        view.findViewById<View>(R.id.btnCancelEndRecording).setOnClickListener { endRecordingView.visibility = View.GONE }
        view.findViewById<View>(R.id.btnEndRecording).setOnClickListener { ViewModelProvider(App.get().viewModelStoreOwner).get(LiveViewModel::class.java).endRecording() }
    }

    /** Back is turned into the close request: Cancel and End show, as on a long press. */
    override fun shouldHandleInsets(): Boolean {
        view?.findViewById<View>(R.id.touchHandler)?.performLongClick()
        return false
    }

    override fun onResume() {
        super.onResume()
        CarConnectManager.getInstance().subscribeDataListener(this)
    }

    override fun onPause() {
        super.onPause()
        CarConnectManager.getInstance().unsubscribeDataListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LiveEvents.setListener(null)
        pagerAdapter = null
    }

    override fun handleDataSubscription(dataObject: DataObject?) {
        if (dataObject != null) {
            handleDataObject(dataObject, binding.root.findViewById<CountdownView>(R.id.countdownView), false, null)
        }
    }

    override fun onRecordingStarted(liveEvent: LiveEvent?) {
        super.onRecordingStarted(liveEvent)
        pagerAdapter?.onRecordingStarted(liveEvent)
    }

    override fun onRecordingEnded(liveEvent: LiveEvent) {
        super.onRecordingEnded(liveEvent)
        pagerAdapter?.onRecordingEnded(liveEvent)
        // show the short summary if requested, else go back to the main fragment
        if (liveEvent.isShowRecordSummary) {
            Navigation.findNavController(requireView()).navigate(R.id.action_liveViewFragment_to_shortSummaryFragment)
        } else {
            Navigation.findNavController(requireView()).popBackStack(R.id.mainFragment, false)
        }
    }

    override fun onTrackEnded(liveEvent: LiveEvent) {
        super.onTrackEnded(liveEvent)
        pagerAdapter?.onTrackEnded(liveEvent)
    }

    override fun onLapStarted(liveEvent: LiveEvent) {
        super.onLapStarted(liveEvent)
        pagerAdapter?.onLapStarted(liveEvent)
    }

    override fun onLapEnded(liveEvent: LiveEvent) {
        super.onLapEnded(liveEvent)
        pagerAdapter?.onLapEnded(liveEvent)
        showEndLap(liveEvent)
        // the laps driven so far give the next lap's reference (the stint's best lap in best-lap mode)
        liveManager.referenceLapTracker.updateRecording(liveManager.recording, liveEvent.value)
    }

    /** The lap just driven, its time and its delta to the reference lap it was driven against (if any), shown for 5 s. */
    private fun showEndLap(liveEvent: LiveEvent) {
        val endLapView = binding.root.findViewById<View>(R.id.endLapView)
        binding.root.findViewById<TextView>(R.id.lastLapTime).text = TimeFormatter.formatLapTimeTrimmed(liveEvent.lapTime ?: 0L)
        binding.root.findViewById<TextView>(R.id.lastDiffTime).text =
            if (liveManager.referenceLapTracker.referenceLap != null) TimeFormatter.formatLapDelta(liveManager.recording, liveEvent.lapIndex) else null
        endLapView.visibility = View.VISIBLE
        endLapView.postDelayed({ endLapView.visibility = View.GONE }, 5000)
    }
}
