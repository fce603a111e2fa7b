/*
 * Supplies the three pages of the recording onboarding to a view pager. Each page is a new Page
 * fragment that carries its position in its arguments and shows the header string at that index.
 * Only the current page is resumed. The preference helper is injected when the adapter is
 * constructed.
 */
package de.solrovik.pdea.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.util.PreferenceStore

import javax.inject.Inject

/**
 * Pages of the recording onboarding, each showing the recording onboarding page layout with the
 * header of its position.
 */
class RecordingOnboardingPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Set by the injection call in init. No code shown here reads it.
     */
    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    init {
        // Runs when the adapter is constructed, before the pager asks for any page.
        App.instance.trackImporter.inject(this)
    }

    override fun getItem(position: Int): Fragment {
        // The position goes into the arguments, not a field, so the page can read it again after
        // the fragment is recreated from saved state.
        return Page().apply { arguments = Bundle().apply { putInt("position", position) } }
    }

    override fun getCount(): Int {
        // Fixed at three, so the header array needs at least three entries.
        return 3
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page counts as changed, so notifyDataSetChanged rebuilds each page.
        return PagerAdapter.POSITION_NONE
    }

    /** One page, its header the one of its position. */
    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            val view = inflater.inflate(R.layout.fragment_recording_onboarding_page, container, false)
            val headers = resources.getStringArray(R.array.live_onboarding_headers)
            // Throws if the header array has fewer entries than the position.
            view.findViewById<TextView>(R.id.headerText).text = headers[requireArguments().getInt("position")]
            return view
        }
    }
}
