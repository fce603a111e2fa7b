/*
 * Hosts a set of swipeable developer pages in a ViewPager with a page indicator, and keeps the
 * screen awake for as long as the fragment's view exists. The keep-screen-on flag is added when
 * the view is inflated and cleared when the view is destroyed, so those two overrides must stay
 * paired. Page changes are only logged.
 */
package de.solrovik.pdea.ui.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.garnorex.toolkit.PAGToolbar
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.PageIndicatorBinding
import de.solrovik.pdea.ui.settings.BaseSettingsFragment
import de.solrovik.pdea.util.AppLogger

class DevelopFragment: BaseSettingsFragment() {

    private lateinit var pagerAdapter: DevelopPagerAdapter
    private lateinit var binding: PageIndicatorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The flag is set on the activity window, so it affects the whole screen until
        // onDestroyView clears it; when there is no activity yet, no flag is set.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_develop, container, false)
        // childFragmentManager is used because the pages are fragments nested inside this one.
        pagerAdapter = DevelopPagerAdapter(childFragmentManager)
        binding.pager.adapter = pagerAdapter
        binding.indicator.setViewPager(binding.pager)
        // One page on each side of the current page stays alive.
        binding.pager.offscreenPageLimit = 1
        binding.pager.addOnPageChangeListener(PageChangeListener())
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(requireView().findViewById<PAGToolbar>(R.id.toolbar))
    }

    /**
     * Only onPageSelected does anything; the two scroll callbacks are empty.
     */
    class PageChangeListener: ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            AppLogger.logDebug("onPageSelected: $position")
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }
}
