/*
 * Runs a five-page swipeable tutorial in which page i pairs the image at index i of imageItemList
 * with the text view at index i of descriptionItemList, and pageIndex (0 to 4) picks the current
 * pair. The arrow, the divider and vertical swipes on descriptionContainer drive showNextPage and
 * showPreviousPage, which move views only through ObjectAnimator on alpha and translationY. Both
 * page methods index the two lists directly, so those lists must hold all five views, which
 * initPages puts there. Leaving goes through shouldHandleInsets, which clears StateHolder and pops
 * back to mainFragment, while sendVinIfReady records the tutorial against the vin argument.
 */
package de.solrovik.pdea.ui.connection

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ConnectionBinding
import de.solrovik.pdea.state.StateHolder
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

class ShareDataConnectionFragment : SystemBarsFragment() {
    private lateinit var binding: ConnectionBinding
    private lateinit var viewModel: ConnectionViewModel

    /**
     * Current page, kept in 0..4 by showNextPage and showPreviousPage. On page 4, the last one,
     * the arrow is gone and btnConfirm shows.
     */
    private var pageIndex = 0

    /**
     * Description text views in page order, so the order of adds in initPages decides which text
     * belongs to which page.
     */
    private val descriptionItemList = ArrayList<View>()
    /**
     * Images in the same page order as descriptionItemList, and crossFade swaps between
     * neighbouring entries.
     */
    private val imageItemList = ArrayList<View>()

    /**
     * Full animation length in milliseconds, which crossFade splits into two 150 ms halves.
     */
    private val animDuration: Long = 300

    private fun fadeIn(view: View) {
        // With a single value, ObjectAnimator starts from the view's current alpha, so this also
        // works after a partial fade.
        val fade = ObjectAnimator.ofFloat(view, "alpha", 1f)
        fade.duration = animDuration
        fade.start()
    }

    private fun showConfirmButton() {
        // Alpha is set to 0 before the button becomes visible so it does not show at full opacity
        // for a frame before the fade starts.
        binding.btnConfirm.alpha = 0f
        binding.btnConfirm.visibility = View.VISIBLE
        val fadeIn = ObjectAnimator.ofFloat(binding.btnConfirm, "alpha", 1f)
        fadeIn.duration = animDuration
        fadeIn.start()
    }

    private fun fadeOut(view: View) {
        val fade = ObjectAnimator.ofFloat(view, "alpha", 0f)
        fade.duration = animDuration
        fade.start()
    }

    private fun hideConfirmButton() {
        // Visibility becomes GONE only when the fade ends, so during the 300 ms the button still
        // takes up space and still receives clicks.
        binding.btnConfirm.alpha = 1f
        val fadeOut = ObjectAnimator.ofFloat(binding.btnConfirm, "alpha", 0f)
        fadeOut.duration = animDuration
        fadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}
            override fun onAnimationEnd(p0: Animator) {
                binding.btnConfirm.visibility = View.GONE
            }
            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationStart(p0: Animator) {}

        })
        fadeOut.start()
    }

    private fun crossFade(viewOut: View, viewIn: View) {
        val fadeOut = ObjectAnimator.ofFloat(viewOut, "alpha", 0f)
        // The fade-in starts from the fade-out's end callback, so the halves run back to back: 150
        // ms out, then 150 ms in, 300 ms in total.
        fadeOut.duration = animDuration / 2

        fadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}
            override fun onAnimationEnd(p0: Animator) {
                val fadeIn = ObjectAnimator.ofFloat(viewIn, "alpha", 1f)
                fadeIn.duration = animDuration / 2
                fadeIn.start()
            }

            override fun onAnimationCancel(p0: Animator) {}
            override fun onAnimationStart(p0: Animator) {}

        })

        fadeOut.start()


    }

    private fun initPages() {
        // Lists are cleared before refilling, so repeated calls do not append duplicates that
        // would shift page indexes.
        pageIndex = 0

        descriptionItemList.apply {
            clear()
            add(binding.titleText)
            add(binding.subtitleText)
            add(binding.labelText)
            add(binding.valueText)
            add(binding.hintText)
        }

        imageItemList.apply {
            clear()
            add(binding.image1)
            add(binding.image2)
            add(binding.image3)
            add(binding.image4)
            add(binding.image5)
        }


        // guideline2.y and descriptionContainer.height are only valid after layout, so placement
        // waits for the first global layout pass. The listener then removes itself so later
        // layouts do not snap the views back.
        binding.guideline2.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                for (index in 0 until descriptionItemList.size) {
                    // Item 0 is the current page and stays where the layout put it, fully visible.
                    // Item 1 becomes the dimmed preview at the guideline, and items 2 to 4 are
                    // pushed down out of view.
                    if (index <= 0) continue //skip if 0

                    if (index == 1) {
                        //put second item in guideline, no animation trigger
                        animateToGuideline(descriptionItemList[index], true)
                    } else {
                        // put all other items offscreen, no animation trigger
                        animateOffscreen(descriptionItemList[index], true)
                    }

                }
                binding.guideline2.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // scale each image's text to the image height once it is laid out
        binding.image1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Text size in pixels is 8% of the image height, so a 500 px tall image gives 40
                // px text. image4 and image5 use 5.5%, which gives 27.5 px for the same height.
                binding.captionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binding.image1.height*(0.08f))
                binding.image1.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        binding.image2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binding.image2.height*(0.08f))
                binding.image2.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        binding.image3.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binding.image3.height*(0.08f))
                binding.image3.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        binding.image4.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binding.image4.height*(0.055f))
                binding.image4.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        binding.image5.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                binding.actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    binding.image5.height*(0.055f))
                binding.image5.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    private fun showNextPage() {
        //handle page swipe up
        if (pageIndex < 4) {
            // Example from page 2: image3 cross-fades to image4, labelText fades out, valueText
            // slides to translation 0 at full alpha, and hintText moves up into the preview slot
            // at the guideline.
            crossFade(imageItemList[pageIndex], imageItemList[pageIndex + 1])

            fadeOut(descriptionItemList[pageIndex])

            slideIn(descriptionItemList[pageIndex + 1])
            // At pageIndex 3 there is no item at pageIndex + 2, so the confirm button takes the
            // preview's place.
            if (pageIndex < 3) {
                //put next item into guideline
                slideToGuideline(descriptionItemList[pageIndex + 2])
            } else if (pageIndex == 3) {
                //show ok button
                showConfirmButton()
            }

            pageIndex++
            if (pageIndex == 4) {
                //hide arrow on last page
                binding.arrow.visibility = View.GONE
            }
        }
    }

    private fun showPreviousPage() {
        //handle page swipe down
        if (pageIndex > 0) {
            // This reverses showNextPage: the current text goes back to the dimmed preview slot at
            // the guideline, and the old preview is pushed back down.
            crossFade(imageItemList[pageIndex], imageItemList[pageIndex - 1])

            animateToGuideline(descriptionItemList[pageIndex], false)
            // On page 4 there is no entry at pageIndex + 1, so the offscreen move is skipped.
            if (pageIndex < 4) {
                animateOffscreen(descriptionItemList[pageIndex + 1], false)
            }

            // The previous text still has translation 0 from when it was current, because fadeOut
            // changed only its alpha, so restoring alpha is enough.
            fadeIn(descriptionItemList[pageIndex - 1])

            if (pageIndex == 4) {
                //hide ok button
                hideConfirmButton()
            }

            pageIndex--
            if (pageIndex == 3) {
                //show arrow again
                binding.arrow.visibility = View.VISIBLE
            }
        }
    }

    private fun slideIn(view: View) {
        // Two animators run in parallel for the same duration: the view returns to its layout
        // position and becomes fully opaque.
        val animation = ObjectAnimator.ofFloat(view, "translationY", 0f)
        animation.duration = animDuration
        animation.start()

        val animation2 = ObjectAnimator.ofFloat(view, "alpha", 1f)
        animation2.duration = animDuration
        animation2.start()
    }

    private fun slideToGuideline(view: View) {
        // Only the translation changes, and the guideline's y inside its parent is used directly
        // as the offset. Alpha stays at the 0.1 set when the view was placed offscreen, so the
        // preview stays dimmed.
        val animation = ObjectAnimator.ofFloat(view, "translationY", binding.guideline2.y)
        animation.duration = animDuration
        animation.start()
    }

    private fun animateToGuideline(view: View, immediately: Boolean) {
        val moveAnimation = ObjectAnimator.ofFloat(view, "translationY", binding.guideline2.y)
        // A zero duration makes the animator jump to its end value, which initPages uses for the
        // first placement.
        moveAnimation.duration = if (immediately) (0) else (animDuration)
        moveAnimation.start()

        val alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.1f)
        alphaAnimation.duration = if (immediately) (0) else (animDuration)
        alphaAnimation.start()
    }

    private fun animateOffscreen(view: View, immediately: Boolean) {
        // The offset is the full container height, and the alpha of 0.1 matches the preview's, so
        // a later slideToGuideline only has to move the view.
        val moveAnimation = ObjectAnimator.ofFloat(view, "translationY",
            binding.descriptionContainer.height.toFloat()
        )
        moveAnimation.duration = if (immediately) (0) else (animDuration)
        moveAnimation.start()

        val alphaAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.1f)
        alphaAnimation.duration = if (immediately) (0) else (animDuration)
        alphaAnimation.start()
    }

    /**
     * marks the tutorial as shown for the vin passed in the arguments
     */
    private fun sendVinIfReady() {
        // Nothing is recorded unless helpVisible is true. The vin is read from the navigation
        // arguments at call time, and requireArguments throws if the fragment has none.
        if (viewModel.helpVisible.get()) {
            sharedPreferencesHelper.markTutorialShownByVin(
                ShareDataConnectionFragmentArgs.fromBundle(
                    requireArguments()
                ).vin
            )
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        AppLogger.logDebug("onCreateView")
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_share_data_connection, container, false
        )

        // The view model is scoped to the app-wide store owner rather than this fragment, so the
        // same ConnectionViewModel instance is returned on every visit while that owner's store
        // lives.
        viewModel = ViewModelProvider(App.instance.viewModelStoreOwner).get(ConnectionViewModel::class.java)
        binding.setViewModel(viewModel)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives this view, so hideAll runs on every view teardown.
        viewModel.hideAll()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarWithArrow(binding.toolbar, true)

        AppLogger.logDebug("onViewCreated")

        // Tapping the arrow or the divider advances a page just like a swipe up; no tap goes back.
        binding.arrow.setOnClickListener { showNextPage() }


        binding.divider.setOnClickListener { showNextPage() }

        // swipe up/down to iterate through pages
        binding.descriptionContainer.setOnTouchListener(object: SwipeTouchListener(requireContext()){
            // At the first or last page, showNextPage and showPreviousPage ignore the swipe.
            override fun onSwipeUp() {
                AppLogger.logDebug("onSwipeTop")
                showNextPage()
            }

            override fun onSwipeDown() {
                AppLogger.logDebug("onSwipeBottom")
                showPreviousPage()
            }
        })

        binding.btnConfirm.setOnClickListener {
            // Confirm leaves the tutorial without calling sendVinIfReady.
            shouldHandleInsets()
        }

        binding.imageView.setOnClickListener {
            // The tutorial is marked only when loadingFlag is false. The screen is left in
            // either case.
            if (!viewModel.loadingFlag.get()) {
                sendVinIfReady()
            }
            shouldHandleInsets()
        }

        binding.secondaryButton.setOnClickListener{
            // This handler goes back to the first page, fills the page lists and places the
            // descriptions, then shows the spinner and records the tutorial if help is visible.
            initPages()
            viewModel.showSpinner()
            sendVinIfReady()
        }
    }

    override fun shouldHandleInsets(): Boolean {
        // Shared state is cleared before the pop, and inclusive false keeps mainFragment itself on
        // the stack. This always returns false.
        StateHolder.getInstance().setState(null)
        navController.popBackStack(R.id.mainFragment, false)
        return false
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the hosting activity to portrait, and does nothing while activity is null.
        activity?.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
