/*
 * Runs a six-page swipeable onboarding step in which each page pairs an image with a description,
 * and pageIndex (0 to 5) selects the pair on screen. After the view is inflated, setupViews fills
 * two index-aligned lists and waits for layout before positioning and sizing, because those steps
 * read measured sizes. nextPage and previousPage then drive property animations: the images
 * cross-fade, the current description sits fully visible at the top, the next one waits dimmed at
 * the guideline, and later ones sit dimmed further down. On the last page the arrow gives way to a
 * continue button that navigates onward, and a CONNECTED car status at any time pops back to the
 * main screen.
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
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.garnorex.track.precision.R
import de.solrovik.pdea.databinding.OnboardingBinding6
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.util.AppLogger

class PCM41StepOneFragment : SystemBarsFragment() {
    /**
     * Current page, kept between 0 and 5 by nextPage and previousPage; it indexes both item lists,
     * whose last valid index is 5.
     */
    private var pageIndex = 0
    private lateinit var binding: OnboardingBinding6

    /**
     * Length in milliseconds of each fade and slide; crossFade splits it into two 150 ms halves,
     * so an image change also takes 300 ms in total.
     */
    private val animationDuration = 300L
    /**
     * Description views in page order, index-aligned with imageItemList so the same pageIndex
     * picks the matching text and picture.
     */
    private val descriptionItemList = ArrayList<View>()
    private val imageItemList = ArrayList<View>()

    /**
     * Starts the button transparent but visible, then animates alpha up to 1 over 300 ms, so it
     * fades in rather than appearing at once.
     */
    private fun showContinueButton() {
        binding.continueButton.alpha = 0.0f
        binding.continueButton.visibility = View.VISIBLE
        val fadeOut = ObjectAnimator.ofFloat(binding.continueButton, "alpha",  1f)
        fadeOut.duration = animationDuration
        fadeOut.start()
    }

    /**
     * Forces alpha to 1 before fading to 0, and sets GONE only in onAnimationEnd, so the fade
     * stays visible and the button then stops taking space and taps.
     */
    private fun hideContinueButton() {
        binding.continueButton.alpha = 1.0f
        val fadeOut = ObjectAnimator.ofFloat(binding.continueButton, "alpha",  0f)
        fadeOut.duration = animationDuration
        fadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                binding.continueButton.visibility = View.GONE
            }
        })
        fadeOut.start()
    }

    /**
     * The two fades run one after the other: viewIn's animator is created and started only when
     * viewOut's 150 ms fade-out ends, so the two images never fade at the same time.
     */
    private fun crossFade(viewOut: View, viewIn: View) {
        val fadeOut = ObjectAnimator.ofFloat(viewOut, "alpha", 0f)
        fadeOut.duration = animationDuration/2

        fadeOut.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                val fadeIn = ObjectAnimator.ofFloat(viewIn, "alpha", 1f)
                fadeIn.duration = animationDuration/2
                fadeIn.start()
            }
        })

        fadeOut.start()
    }

    /**
     * Needs binding to be set. Both lists are cleared before being filled, so a recreated view
     * does not leave six stale entries ahead of the new ones.
     */
    private fun setupViews() {
        this.pageIndex = 0;
        this.descriptionItemList.clear()
        this.descriptionItemList.add(binding.text1)
        this.descriptionItemList.add(binding.text2)
        this.descriptionItemList.add(binding.text3)
        this.descriptionItemList.add(binding.text4)
        this.descriptionItemList.add(binding.text5)
        this.descriptionItemList.add(binding.text6)

        this.imageItemList.clear()
        this.imageItemList.add(binding.image1);
        this.imageItemList.add(binding.image2);
        this.imageItemList.add(binding.image3);
        this.imageItemList.add(binding.image4);
        this.imageItemList.add(binding.image5);
        this.imageItemList.add(binding.image6);

        // guideline2.y and descriptionContainer.height, which the dim helpers read, hold real
        // values only after layout, so positioning waits for the first global layout and then
        // removes its own listener so it runs once.
        binding.guideline2.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Builds the layout for page 0: text1 keeps its place, text2 waits dimmed at
                    // the guideline, and text3 to text6 go down by the container height;
                    // immediately=true does all of this with zero-length animators.
                    for (i in 0..<descriptionItemList.count()) {
                        if(i == 0) {
                            // The first description stays where it is
                        } else if(i == 1) {
                            dimToGuideline(descriptionItemList[i], true)
                        } else {
                            dimToBottom(descriptionItemList[i], true)
                        }
                    }

                    binding.guideline2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        binding.image2.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                // Text size follows image height in pixels; with image2 at 800 px, description1
                // gets 0.06 × 800 = 48 px.
                binding.description1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image2.height*0.06f))

                binding.image2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        binding.image3.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Two descriptions scale from the same image with different factors; with
                    // image3 at 800 px they get 40 px and 48 px.
                    binding.description2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image3.height*0.05f))
                    binding.description3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image3.height*0.06f))

                    binding.image3.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        binding.image4.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.description4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image4.height*0.05f))
                    binding.description5.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image4.height*0.06f))

                    binding.image4.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        binding.image5.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                binding.description6.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image5.height*0.06f))

                binding.image5.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )

        binding.image6.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                // Same one-shot pattern; description7 is sized at 5 percent of image6's height.
                binding.description7.setTextSize(TypedValue.COMPLEX_UNIT_PX, (binding.image6.height*0.05f))

                binding.image6.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }

    /**
     * Does nothing on the last page. For pageIndex 2 it cross-fades image3 to image4, fades text3
     * out, slides text4 to the top at full alpha and moves text5 up to the guideline, still
     * dimmed.
     */
    private fun nextPage() {
        if(this.pageIndex < 5) {
            crossFade(this.imageItemList[this.pageIndex], this.imageItemList[this.pageIndex+1])

            fadeOutDescription(this.descriptionItemList[this.pageIndex]);
            slideUpAndFadeIn(this.descriptionItemList[this.pageIndex+1]);
            // Only pages 0 to 3 have a description two steps ahead; on page 4 there is none, so
            // the continue button appears instead.
            if(this.pageIndex < 4) {
                animateToGuideline(this.descriptionItemList[this.pageIndex+2])
            } else if(this.pageIndex == 4) {
                showContinueButton();
            }

            this.pageIndex++;

            // The arrow is hidden on the last page, where nextPage would do nothing.
            if(this.pageIndex == 5) {
                binding.arrow.isVisible = false
            }
        }
    }

    /**
     * Reverses nextPage. For pageIndex 3 it cross-fades image4 back to image3, returns text4 to
     * the guideline dimmed, pushes text5 back down and restores text3 to full alpha; text3 kept
     * translationY 0 from its earlier slide up, so only its alpha changes.
     */
    private fun previousPage() {
        if(this.pageIndex > 0) {
            crossFade(this.imageItemList[this.pageIndex], this.imageItemList[this.pageIndex-1])  

            dimToGuideline(this.descriptionItemList[this.pageIndex], false)
            // On page 5 there is no following description to push down.
            if(this.pageIndex < 5) {
                dimToBottom(this.descriptionItemList[this.pageIndex+1], false)
            }

            fadeInDescription(this.descriptionItemList[this.pageIndex-1]);
            if(this.pageIndex == 5) {
                hideContinueButton()
            }

            this.pageIndex--;

            // Leaving page 5 restores the arrow that nextPage hid.
            if(this.pageIndex == 4) {
                binding.arrow.isVisible = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.logDebug("onCreateView")
        // binding is assigned only here and all other methods read it, so none of them may run
        // before onCreateView.
        binding = DataBindingUtil.inflate<OnboardingBinding6>(inflater, R.layout.fragment_pcm_4_1_step_one, container, false)
        return binding.root
    }

    fun fadeInDescription(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f)
        animator.duration = animationDuration

        animator.start()
    }

    fun fadeOutDescription(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0f)
        animator.duration = animationDuration

        animator.start()
    }

    /**
     * Runs two 300 ms animators together: translationY to 0 puts the view back at its layout
     * position while alpha goes to 1.
     */
    fun slideUpAndFadeIn(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", 0F) // Move to top
        animator.duration = animationDuration

        animator.start()

        val animator2 = ObjectAnimator.ofFloat(view, "alpha",  1f)
        animator2.duration = animationDuration

        animator2.start()
    }

    fun animateToGuideline(view: View) {
        // translationY is set to the guideline's y within its parent, so the view moves down that
        // many pixels from its layout position; its alpha is left as it is.
        val animator = ObjectAnimator.ofFloat(view, "translationY", binding.guideline2.y)
        animator.duration = animationDuration

        animator.start()
    }


    /**
     * Moves a description to the guideline and dims it to 10 percent alpha; with immediately true
     * both animators have zero duration, and with false both take 300 ms.
     */
    fun dimToGuideline(view: View, immediately: Boolean) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", binding.guideline2.y)
        animator.duration = if(immediately) 0L else animationDuration

        animator.start()

        val animator2 = ObjectAnimator.ofFloat(view, "alpha",  0.1f)
        animator2.duration = if(!immediately) animationDuration else 0L

        animator2.start()
    }


    /**
     * Like dimToGuideline, but shifts the view down by the full height of descriptionContainer.
     */
    fun dimToBottom(view: View, immediately: Boolean) {
        val animator = ObjectAnimator.ofFloat(view, "translationY", binding.descriptionContainer.height.toFloat())
        animator.duration = if(immediately) 0L else animationDuration

        animator.start()

        val animator2 = ObjectAnimator.ofFloat(view, "alpha",  0.1f)
        animator2.duration = if(!immediately) animationDuration else 0L

        animator2.start()
    }

    override fun onStart() {
        super.onStart()
    }

    private fun setupViewsAndObserver() {
        // This runs once per created view, so pageIndex returns to 0 together with fresh views
        // and the layout listeners are registered for that view.
        this.setupViews()

        // Observing with viewLifecycleOwner ties the observer to the current view, so it is
        // removed when that view is destroyed and the next view registers its own.
        CarStateEventBus.connectionEvents.observe(viewLifecycleOwner, object : Observer<ManagedCarDeviceStatus?> {
            override fun onChanged(data: ManagedCarDeviceStatus?) {
                // Null data and every state other than CONNECTED are ignored; on CONNECTED the
                // back stack is popped to mainFragment, which stays on the stack because inclusive
                // is false.
                if(data?.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                    try {
                        navController.popBackStack(R.id.mainFragment, false)
                    }
                    catch (exc: Exception) {
                        // A failed pop is only logged, and the fragment stays where it is.
                        AppLogger.logException(exc)
                    }
                }
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = binding.toolbar;
        setupToolbar(toolbar)
        // Runs before the click and touch listeners are attached, so the lists and pageIndex are
        // ready by the first nextPage call.
        setupViewsAndObserver()

        AppLogger.logDebug("onViewCreated")
        binding.arrow.setOnClickListener {
            this.nextPage()
        }
        binding.footer.setOnClickListener {
            this.nextPage()
        }
        // Swipes on the description area move both ways, up to advance and down to go back, while
        // arrow and footer taps can only advance.
        binding.descriptionContainer.setOnTouchListener(object : SwipeTouchListener(requireContext()) {
            override fun onSwipeUp() {
                AppLogger.logDebug("onSwipeTop")
                this@PCM41StepOneFragment.nextPage()
            }

            override fun onSwipeDown() {
                AppLogger.logDebug("onSwipeBottom")
                this@PCM41StepOneFragment.previousPage()
            }
        })

        binding.continueButton.setOnClickListener {
            // Moves on to step two with pcm set to 0.
            val action = Pcm41StepOneFragmentDirections.actionToStepTwoFragment().setPcm(0);
            this.navController.navigate(action); 
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is requested before any view exists; when no activity is attached, the ?. call
        // skips the request.
        this.activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
