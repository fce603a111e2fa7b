/*
 * Supplies the live view's swipe pages and passes recording, lap and track events on to them. The
 * page list is built once from two preferences: a lap timer page when lap recording is on, and a
 * performance page unless basic mode is on. That gives zero to two pages, in that order. Each
 * event callback forwards to every page in the list, and instantiateItem keeps the list pointing
 * at the fragments the pager actually shows.
 */
package de.solrovik.pdea.ui.live.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import de.solrovik.pdea.App
import de.solrovik.pdea.live.LiveEvent
import de.solrovik.pdea.live.LiveEvents
import de.solrovik.pdea.ui.live.LiveViewFragment
import de.solrovik.pdea.ui.live.LapTimerFragment
import de.solrovik.pdea.ui.live.PerformanceFragment
import de.solrovik.pdea.util.PreferenceStore

// behavior 1: only the current fragment is resumed
class LiveFragmentPagerAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager, 1), LiveEvents.Listener {
    private val fragments = ArrayList<LiveViewFragment>()
    private val preferences: PreferenceStore = App.getInstance().sharedPreferencesHelper

    init {
        if (preferences.isRecordLapTimesEnabled()) {
            fragments.add(LapTimerFragment())
        }
        if (!preferences.isBasicModeActivated()) {
            fragments.add(PerformanceFragment())
        }
    }

    override fun getItem(position: Int): LiveViewFragment {
        return fragments[position]
    }

    // After the activity is recreated (the phone turned) the pager shows the pages it restored: the events go to those.
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast requires every page the pager returns, restored ones included, to be a
        // LiveViewFragment.
        return super.instantiateItem(container, position).also { fragments[position] = it as LiveViewFragment }
    }

    /**
     * Re-reads the same two preferences as init; with lap times on and basic mode on the count is
     * 1, the lap timer page alone.
     */
    override fun getCount(): Int {
        var count = 0
        if (preferences.isRecordLapTimesEnabled())
            count++
        if (!preferences.isBasicModeActivated()) {
            count++
        }
        return count
    }

    override fun onRecordingStarted(liveEvent: LiveEvent?) {
        for (f in fragments) {
            f.onRecordingStarted(liveEvent)
        }
    }

    override fun onRecordingEnded(liveEvent: LiveEvent) {
        for (f in fragments) {
            f.onRecordingEnded(liveEvent)
        }
    }

    override fun onTrackEnded(liveEvent: LiveEvent) {
        for (f in fragments) {
            f.onTrackEnded(liveEvent)
        }
    }

    override fun onLapEnded(liveEvent: LiveEvent) {
        for (f in fragments) {
            f.onLapEnded(liveEvent)
        }
    }

    override fun onLapStarted(liveEvent: LiveEvent) {
        for (f in fragments) {
            f.onLapStarted(liveEvent)
        }
    }

}
