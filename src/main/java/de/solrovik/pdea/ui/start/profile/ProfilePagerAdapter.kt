package de.solrovik.pdea.ui.start.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garnorex.track.precision.R
import de.solrovik.pdea.App

class ProfilePagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * This fixed count of 2 matches the two pages that getItem creates.
     */
    private val pageCount = 2

    override fun getItem(position: Int): Fragment {
        // Positions beyond 1 fall back to the drivers page.
        return when (position) {
            0 -> DriversFragment()
            1 -> VehiclesFragment()
            else -> DriversFragment()
        }
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Position 1 is titled vehicles, and every other position drivers, matching the pages from
        // getItem.
        return when {
            position == 1 -> App.get().getStringById(R.string.Profile_Detail_Guest_InactiveDriver_ListDivider_2_Vehicles)
            else -> App.get().getStringById(R.string.Profile_List_Normal_Header_Drivers)
        }
    }
}
