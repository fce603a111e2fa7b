package de.solrovik.pdea.ui.develop

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * Only the visible page is resumed, so PerformanceMeterFragment holds its car data subscription
 * only while it is the current page.
 */
class DevelopPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int = 3
    /**
     * Makes notifyDataSetChanged recreate every page instead of reusing the existing fragments.
     */
    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return SimulatorFragment()
            1 -> return PerformanceMeterFragment()
            2 -> return EmptyPageFragment()
        }
        // Positions outside 0 to 2 fall back to the simulator page.
        return SimulatorFragment()
    }
}
