package de.solrovik.pdea.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.util.PreferenceStore

import javax.inject.Inject

/**
 * Pages of the recording onboarding, each showing the recording onboarding page layout.
 */
class OnboardingPagerAdapter2(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    init {
        App.instance.trackImporter.inject(this)
    }

    override fun getItem(position: Int): Fragment {
        return Page()
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * POSITION_NONE makes the pager recreate its pages whenever notifyDataSetChanged is called.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_recording_onboarding_page, container, false)
        }
    }
}
