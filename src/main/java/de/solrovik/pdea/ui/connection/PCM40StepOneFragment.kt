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
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.databinding.DetailsBaseBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

/**
 * Pages run from 0 to 6, one per entry of the two seven-item lists; the description at pageIndex
 * is shown, the next one waits dimmed at the guideline, and the rest sit dimmed below the
 * container.
 */
class PCM40StepOneFragment : SystemBarsFragment() {

    private lateinit var binding: DetailsBaseBinding

    private var pageIndex = 0
    private val descriptionItemList = ArrayList<View>()
    private val imageItemList = ArrayList<View>()

    // Duration of the page animations in ms.
    private val animationDuration = 300L


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logInfo("onCreateView")
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pcm_4_0_step_one, container, false)
        return binding.root
    }

    /**
     * Fades in the @param {view}.
     */
    fun showView(view: View) {
        val fadeInAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f)
        fadeInAnimation.duration = animationDuration
        fadeInAnimation.start()
    }

    /**
     * Fades out the @param {view}.
     */
    fun hideView(view: View) {
        val fadeOutAnimation = ObjectAnimator.ofFloat(view, "alpha", 0.0f)
        fadeOutAnimation.duration = animationDuration
        fadeOutAnimation.start()
    }


    /**
     * Makes a chosen layout of the description items visible and
     *  moves it back to its original vertical position.
     *
     *  @param {view} the item to show.
     */
    fun showDescriptionItem(view: View) {
        val moveAnimation = ObjectAnimator.ofFloat(view, "translationY", 0.0f)
        moveAnimation.duration = animationDuration
        moveAnimation.start()

        val fadeInAnimation = ObjectAnimator.ofFloat(view, "alpha", 1.0f)
        fadeInAnimation.duration = animationDuration
        fadeInAnimation.start()
    }

    /**
     * Moves one of the description layouts to the guideline level.
     *
     *  @param {view} the item to move.
     */
    fun moveToGuideline(view: View) {
        val moveAnimation =
                ObjectAnimator.ofFloat(view,
                        "translationY",
                        binding.guideline2.y)
        moveAnimation.duration = animationDuration
        moveAnimation.start()
    }

    /**
     * Moves a description layout to the guideline
     * and dims its appearance.
     * Intended for layouts that are not actively presented.
     *
     * @param {view} the item to be dimmed.
     * @param {immediately} instantly apply transitions without animation if true.
     */
    fun dimAboveGuideline(view: View, immediately: Boolean) {
        // Move item to the guideline.
        val moveAnimation =
                ObjectAnimator.ofFloat(view,
                        "translationY",
                        binding.guideline2.y)
        // A zero duration makes the animator jump straight to the end value, which sets up the
        // first layout without visible motion.
        moveAnimation.duration = if (immediately) 0 else animationDuration
        moveAnimation.start()

        // Set alpha to slightly fade out the item.
        val alphaAnimation =
                ObjectAnimator.ofFloat(view,
                        "alpha",
                        0.1f)
        alphaAnimation.duration = if (immediately) 0 else animationDuration
        alphaAnimation.start()
    }

    /**
     * Moves a description layout below the description container.
     * Intended for layouts that are not actively presented.
     *
     * @param {view} the item to be dimmed.
     * @param {immediately} instantly apply transitions without animation if true.
     */
    fun dimBelowContainer(view: View, immediately: Boolean) {
        // Move item below the container.
        val moveAnimation =
                ObjectAnimator.ofFloat(view,
                        "translationY",
                        binding.descriptionContainer.height.toFloat())
        moveAnimation.duration = if (immediately) 0 else animationDuration
        moveAnimation.start()

        // Set alpha to slightly fade out the item.
        val alphaAnimation =
                ObjectAnimator.ofFloat(view,
                        "alpha",
                        0.1f)
        alphaAnimation.duration = if (immediately) 0 else animationDuration
        alphaAnimation.start()
    }


    /**
     * Shows the "continue" button with a fade-in animation.
     */
    private fun showContinueButton() {
        // Alpha is set to 0 before the view becomes visible so it doesn't flash at full opacity
        // before the fade starts.
        binding.continueButton.alpha = 0.0f
        binding.continueButton.visibility = View.VISIBLE
        val fadeInAnimation =
                ObjectAnimator.ofFloat(binding.continueButton,
                        "alpha",
                        1.0f)
        fadeInAnimation.duration = animationDuration
        fadeInAnimation.start()
    }

    /**
     * Hides the "continue" button with a fade-out animation.
     */
    private fun hideContinueButton() {
        binding.continueButton.alpha = 1.0f
        val fadeOutAnimation = ObjectAnimator.ofFloat(binding.continueButton, "alpha", 0.0f)
        fadeOutAnimation.duration = animationDuration
        fadeOutAnimation.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // GONE is set only after the fade, so the button disappears and stops taking
                // clicks once it is fully transparent.
                binding.continueButton.visibility = View.GONE
            }
        })
        fadeOutAnimation.start()
    }

    /**
     * Fades out @param {viewOut} and then
     * fades in @param {viewIn}.
     *
     * @param {viewOut} the view that fades out.
     * @param {viewIn} the view that is animated in.
     */
    private fun crossfadeViews(viewOut: View, viewIn: View) {
        val fadeOutAnimation = ObjectAnimator.ofFloat(viewOut, "alpha", 0.0f)
        // Each half takes 150 ms, so the whole crossfade matches the 300 ms of the other
        // animations.
        fadeOutAnimation.duration = animationDuration / 2
        fadeOutAnimation.addListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Play fade-in animation after the fade-out animation.
                val fadeInAnimation = ObjectAnimator.ofFloat(viewIn, "alpha", 1.0f)
                fadeInAnimation.duration = animationDuration / 2
                fadeInAnimation.start()
            }
        })
        fadeOutAnimation.start()
    }


    /**
     * Initializes the item lists and the initial positions of the description items.
     */
    private fun initItemLists() {
        // onViewCreated calls this for every new view, so the page resets to 0 and the lists are
        // cleared first so they never grow past seven entries.
        pageIndex = 0
        with (descriptionItemList) {
            clear()
            add(binding.titleText)
            add(binding.subtitleText)
            add(binding.labelOne)
            add(binding.labelTwo)
            add(binding.labelThree)
            add(binding.labelFour)
            add(binding.labelFive)
        }
        with (imageItemList) {
            clear()
            add(binding.image1)
            add(binding.image2)
            add(binding.image3)
            add(binding.image4)
            add(binding.image5)
            add(binding.image6)
            add(binding.image7)
        }

        // Add listener to apply transitions after layout is displayed.
        binding.guideline2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                for (index in 0 until descriptionItemList.size) {
                    when {
                        // The title keeps its laid-out position and alpha as the shown item of
                        // page 0.
                        index == 0 -> { }
                        index == 1 -> dimAboveGuideline(descriptionItemList[index], true)
                        else -> dimBelowContainer(descriptionItemList[index], true)
                    }
                }
                // Removed after the first pass so later layout passes don't undo the current
                // page's positions.
                binding.guideline2.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // Set appropriate text size for value layouts.
        binding.image2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The text scales with the icon height, e.g. a 500 px image gives 40 px text.
                binding.valueOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image2.height * 0.08f)
                binding.image2.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.image3.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.valueTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image3.height * 0.08f)
                binding.image3.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.image4.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.valueThree.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image4.height * 0.08f)
                binding.image4.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.image5.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.valueFour.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image5.height * 0.08f)
                binding.image5.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.image6.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.valueFive.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image6.height * 0.08f)
                binding.image6.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        binding.image7.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // At 0.055 of the height, a 500 px image gives 27.5 px text.
                binding.valueSix.setTextSize(TypedValue.COMPLEX_UNIT_PX, binding.image7.height * 0.055f)
                binding.image7.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Go to the next item set.
     */
    private fun goToNextPage() {
        // The guard keeps pageIndex + 1 within the seven list entries.
        if (pageIndex < 6){
            // Crossfade the icon views.
            crossfadeViews(imageItemList[pageIndex], imageItemList[pageIndex + 1])

            // Make next text visible and hide the old one.
            hideView(descriptionItemList[pageIndex])
            showDescriptionItem(descriptionItemList[pageIndex + 1])

            // Only below page 5 is there an item at pageIndex + 2 to bring up to the guideline;
            // from page 5 the move is to the last page, which shows the continue button instead.
            if (pageIndex < 5){
                moveToGuideline(descriptionItemList[pageIndex + 2])
            } else if (pageIndex == 5) {
                showContinueButton()
            }
            pageIndex++
            if (pageIndex == 6) {
                // On the last page the arrow has nothing left to advance to.
                binding.arrow.visibility = View.GONE
            }
        }
    }

    /**
     * Go to the previous item set.
     */
    private fun goToPreviousPage() {
        // The guard keeps pageIndex - 1 from going below the first list entry.
        if (pageIndex > 0) {
            // Crossfade the icon views.
            crossfadeViews(imageItemList[pageIndex], imageItemList[pageIndex - 1])

            // Dim current text at the guideline.
            dimAboveGuideline(descriptionItemList[pageIndex], false)
            // Dim next text below container.
            if (pageIndex < 6) {
                // Page 6 has no following item to push down.
                dimBelowContainer(descriptionItemList[pageIndex + 1], false)
            }

            // Make the previous text visible again.
            showView(descriptionItemList[pageIndex - 1])

            // Leaving the last page removes the continue button that goToNextPage showed there.
            if (pageIndex == 6) {
                hideContinueButton()
            }
            pageIndex--

            if (pageIndex == 5) {
                binding.arrow.visibility = View.VISIBLE
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // If the connection has been established, go back to the main fragment.
        CarStateEventBus.connectionEvents.removeObservers(viewLifecycleOwner)
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, object: Observer<ManagedCarDeviceStatus> {
            override fun onChanged(connectionState: ManagedCarDeviceStatus?) {
                if (connectionState?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                    try {
                        // Pops back to mainFragment and keeps it, since inclusive is false; any
                        // navigation error is logged instead of crashing the app.
                        navController.popBackStack(R.id.mainFragment, false)
                    } catch (exception: Exception) {
                        AppLogger.logException(exception)
                    }
                }
            }
        })
    }

    /**
     * The swipe listener handles touches without calling performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(binding.toolbar)

        AppLogger.logInfo("onViewCreated")

        // Init lists when the fragment is created or restored to a view.
        initItemLists()

        // Both the arrow and the divider advance to the next page.
        binding.arrow.setOnClickListener {
            goToNextPage()
        }

        binding.divider.setOnClickListener {
            goToNextPage()
        }

        binding.descriptionContainer.setOnTouchListener(object : SwipeTouchListener(requireContext()) {
            override fun onSwipeUp() {
                AppLogger.logInfo("onSwipeTop")
                goToNextPage()
            }
            override fun onSwipeDown() {
                AppLogger.logInfo("onSwipeBottom")
                goToPreviousPage()
            }
        })

        binding.continueButton.setOnClickListener {
            val action = Pcm40StepOneFragmentDirections.actionToStepTwoFragment()
            // Tells the step two screen which PCM variant started the flow.
            action.pcm = 1
            navController.navigate(action)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locked to portrait because the text sizes and translations are computed from pixel
        // heights measured in that layout.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
