/*
 * Pages through the preparation entries held by the shared PreparationViewModel, starting at the
 * entry the user selected. The pager's adapter gets parentData without its first element, so pager
 * position p always matches list index p + 1, which is where the text in carStatusText comes from.
 * The left and right arrows step the pager one page at a time, and PageChangeListener keeps the
 * arrows, the "n / total" counter, the title and the adapter's player in step with the selected
 * page. setupPager must run before anything reads preparationDetailAdapter, because the adapter is
 * created only there and only when parentData is not null.
 */
package de.solrovik.pdea.ui.preparation

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.garnorex.toolkit.PAGTextView
import de.solrovik.pdea.App
import de.solrovik.pdea.R
import de.solrovik.pdea.databinding.PreparationDetailBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.preparation.adapter.MainAdapter
import de.solrovik.pdea.ui.preparation.adapter.PreparationDetailAdapter

class PreparationDetailFragment : SystemBarsFragment() {
    private lateinit var binding: PreparationDetailBinding
    private lateinit var viewModel: PreparationViewModel
    private lateinit var preparationDetailAdapter: PreparationDetailAdapter

    /**
     * As on the GPS screen, portrait is requested and the translucent-navigation flag is kept
     * until onDestroyView.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        binding = DataBindingUtil.inflate(inflater, com.garnorex.track.precision.R.layout.fragment_preparation_detail, container, false)
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(PreparationViewModel::class.java)

        binding.preparation = viewModel

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter exists only if parentData was not null in setupPager; the guard avoids an
        // UninitializedPropertyAccessException when the pager was never set up.
        if (::preparationDetailAdapter.isInitialized) preparationDetailAdapter.clear()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Same one-second delay as on the GPS screen, so layout changes during the first second
        // are not animated.
        view.postDelayed(object : Runnable {
            override fun run() {
                binding.main.layoutTransition = LayoutTransition()
            }
        }, 1000)

        val toolbar = binding.toolbar
        setupToolbarTitleWithArrow(toolbar, " ", false)
        setupPager()
        setupNavigation()
        // Runs after setupPager, so when both values exist the adapter is initialized; e.g. a
        // selected entry at pager position 2 takes its title from list[3].
        viewModel.selectedData?.let { data ->
            viewModel.parentData?.let { list ->
                viewModel.carStatusText.set(
                    list[preparationDetailAdapter.getItemPosition(data) + 1].title)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupPager() {
        // subList is a view of parentData from index 1 to the end, e.g. five entries give four
        // pages; the first entry never gets a page of its own.
        viewModel.parentData?.let { list ->
            preparationDetailAdapter = PreparationDetailAdapter(
                requireContext(),
                list.subList(1, list.size)
            )
            requireView().findViewById<ViewPager>(R.id.pager).adapter = preparationDetailAdapter
            // Keeps two pages on each side of the current one alive, so up to five pages are held
            // at once.
            requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = 2
            requireView().findViewById<ViewPager>(R.id.pager)
                .addOnPageChangeListener(PageChangeListener(list, this))
            viewModel.selectedData?.let { data ->
                requireView().findViewById<ViewPager>(R.id.pager)
                    .setCurrentItem(preparationDetailAdapter.getItemPosition(data))
                // When the selected entry is on the first page the pager is already at 0 and no
                // page-selected callback fires, so the left arrow and the counter are set here;
                // for any other position onPageSelected sets them.
                if (requireView().findViewById<ViewPager>(R.id.pager).currentItem == 0) {
                    requireView().findViewById<ImageView>(R.id.left).visibility = View.INVISIBLE
                    requireView().findViewById<PAGTextView>(R.id.pageNumber).text =
                        "1 / " + requireView().findViewById<ViewPager>(R.id.pager).adapter!!.count
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupNavigation() {
        requireView().findViewById<ImageView>(R.id.left)?.setOnClickListener {
            val pager = requireView().findViewById<ViewPager>(R.id.pager)
            pager?.adapter?.let { adapter ->
                var currentIndex = pager.currentItem
                // On the first page the index stays at 0, so the click reselects the current page.
                if (currentIndex <= 0) {
                    requireView().findViewById<ImageView>(R.id.right).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.right).visibility = View.VISIBLE
                    currentIndex -= 1
                }
                // When the page actually changes, onPageSelected runs and sets both arrows and the
                // counter again from the new position.
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(currentIndex)
                // The counter is 1-based: index 2 of 5 pages shows "3 / 5".
                requireView().findViewById<PAGTextView>(R.id.pageNumber).text =
                    "${currentIndex + 1} / ${adapter.count}"
            }
        }
        requireView().findViewById<ImageView>(R.id.right)?.setOnClickListener {
            val pager = requireView().findViewById<ViewPager>(R.id.pager)
            pager?.adapter?.let { adapter ->
                var currentIndex = pager.currentItem
                // The index never passes count - 1, e.g. with 4 pages it stops at 3.
                if (currentIndex >= adapter.count - 1) {
                    requireView().findViewById<ImageView>(R.id.left).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.left).visibility = View.VISIBLE
                    currentIndex += 1
                }
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(currentIndex)
                requireView().findViewById<PAGTextView>(R.id.pageNumber).text =
                    "${currentIndex + 1} / ${adapter.count}"
            }
        }
    }

    /**
     * Being nested rather than inner, it reaches the fragment's private adapter and view model
     * through the reference passed in, and keeps the full parentData list so it can apply the same
     * +1 offset as the fragment.
     */
    class PageChangeListener(private val list: List<MainAdapter.PreparationData>, private val fragment: PreparationDetailFragment) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // no implementation required
        }

        @SuppressLint("SetTextI18n")
        override fun onPageSelected(position: Int) {
            // The adapter is given the newly selected position on every page change, before the
            // title and arrows change.
            fragment.preparationDetailAdapter.resetYoutubePlayer(position)
            // Position p shows list[p + 1]; e.g. the first page, position 0, takes the title of
            // the second list entry.
            fragment.viewModel.carStatusText.set(list[position + 1].title)
            // The first page hides the left arrow, the last page hides the right one, and any page
            // between them shows both.
            if (position == 0) {
                fragment.requireView().findViewById<ImageView>(R.id.left).visibility = View.INVISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right).visibility = View.VISIBLE
            } else if (position == fragment.preparationDetailAdapter.count - 1) {
                fragment.requireView().findViewById<ImageView>(R.id.left).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right).visibility =  View.INVISIBLE
            } else {
                fragment.requireView().findViewById<ImageView>(R.id.left).visibility = View.VISIBLE
                fragment.requireView().findViewById<ImageView>(R.id.right).visibility = View.VISIBLE
            }
            fragment.requireView().findViewById<PAGTextView>(R.id.pageNumber).text = "${position + 1} / ${fragment.preparationDetailAdapter.count}"
        }

        override fun onPageScrollStateChanged(state: Int) {
            // no implementation required
        }
    }
}
