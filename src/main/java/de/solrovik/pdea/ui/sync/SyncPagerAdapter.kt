package de.solrovik.pdea.ui.sync

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Three pages: 0 is the map, 1 is the chart, and any other index is the video details. Each
 * fragment is created once per adapter; a pager restored after a recreation shows its own restored
 * fragments instead, so the details page is taken from what the pager shows.
 */
class SyncPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, 0) {
    private var detailsFragment = SyncAnalysisVideoFragment()
    private val mapFragment = AnalysisMapFragment()
    private val chartFragment = SyncAnalysisGraphFragment()

    override fun getItem(i: Int): Fragment {
        return when(i) {
            0 -> mapFragment
            1 -> chartFragment
            else -> detailsFragment
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also { if (it is SyncAnalysisVideoFragment) detailsFragment = it }
    }

    fun refreshDetails() {
        detailsFragment.releasePlayer()
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on each data set change.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
