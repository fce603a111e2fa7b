package de.solrovik.pdea.ui.sync

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * Three pages: 0 is the map, 1 is the chart, and any other index is the video details. Each
 * fragment is created once per adapter.
 */
class SyncPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, 0) {
    private val detailsFragment = SyncAnalysisVideoFragment()
    private val mapFragment = AnalysisMapFragment()
    private val chartFragment = SyncAnalysisGraphFragment()

    override fun getItem(i: Int): Fragment {
        return when(i) {
            0 -> mapFragment
            1 -> chartFragment
            else -> detailsFragment
        }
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
