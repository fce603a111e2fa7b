/*
 * Supplies the six onboarding pages to a ViewPager: positions 0 to 4 are video pages, and position
 * 5 is the permissions page.
 */
package de.solrovik.pdea.ui.onboarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class OnboardingPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return if(position == 5) {
            PermissionsFragment()
        } else {
            OnboardingPageFragment.newInstance(position)
        }
    }

    override fun getCount(): Int {
        return 6
    }

    /**
     * POSITION_NONE makes the pager re-create every page after a data change.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
