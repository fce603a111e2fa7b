/*
 * Runs the onboarding pager. It inflates a data-bound layout and binds it to an
 * OnboardingViewModel held by the App's ViewModelStoreOwner. That model's pageIndex LiveData is
 * the single source of the current page: swipes write it through the page listener, and its
 * observer writes it back to the pager and sets the visibility flags the layout binds to. The skip
 * button and the terms and privacy links either navigate away or move pageIndex.
 * navigateToNextScreen stores completion in preferences, then picks the next destination from the
 * stored profile and disclaimer settings.
 */
package de.solrovik.pdea.ui.onboarding

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.viewpager.widget.ViewPager
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.OnboardingBinding
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.ui.main.ImportViewModel
import de.solrovik.pdea.ui.main.TopFragmentActivity
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.PermissionChecker
import androidx.fragment.app.Fragment
import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView

/**
 * Each access looks the view up again through requireView, so these properties work only while the
 * fragment has a view; before onCreateView returns or after onDestroyView, requireView throws
 * IllegalStateException.
 */
private val Fragment.pageIndicator get() = requireView().findViewById<PageIndicatorView>(R.id.pageIndicator)
private val Fragment.pager get() = requireView().findViewById<ViewPager>(R.id.pager)
private val Fragment.privacyText get() = requireView().findViewById<PAGTextView>(R.id.privacyText)
private val Fragment.skipButton get() = requireView().findViewById<View>(R.id.skipButton)
private val Fragment.termsOfUseText get() = requireView().findViewById<PAGTextView>(R.id.termsOfUseText)

class AppOnboardingFragment : SystemBarsFragment() {
    private lateinit var viewModel: OnboardingViewModel
    private lateinit var pagerAdapter: OnboardingPagerAdapter

    override fun shouldHandleInsets(): Boolean = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        AppLogger.logDebug("onCreateView")
        // Locks the host activity to portrait and lets its window extend past the screen bounds,
        // so the layout can draw under the system bars.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        ScreenUtils.DisplayUtils.configureDisplay(activity)
        // layoutInDisplayCutoutMode exists only from API 28, so older devices skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity?.window?.attributes?.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        val binding: OnboardingBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_app_onboarding, container, false
        )
        // The model is scoped to the App's store owner, not to this fragment, so pageIndex and the
        // flags outlive a recreated fragment.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner)
            .get(OnboardingViewModel::class.java)
        binding.setViewModel(viewModel)
        // The binding observes through the fragment's own lifecycle, not viewLifecycleOwner.
        binding.lifecycleOwner = LifecycleOwner { lifecycle }
        val mainViewModel: ImportViewModel = ViewModelProvider(App.get().viewModelStoreOwner)
            .get(ImportViewModel::class.java)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.logDebug("onViewCreated")

        // Inside a TopFragmentActivity, skip closes that activity. Otherwise it finishes
        // onboarding if all permissions are granted, or else sets pageIndex to 5, and the observer
        // then moves the pager there.
        skipButton.setOnClickListener {
            if (activity is TopFragmentActivity) {
                activity?.finish()
                return@setOnClickListener
            }
            if (PermissionChecker.hasAllPermissions()) {
                navigateToNextScreen()
            } else {
                viewModel.pageIndex.value = 5
            }
        }
        setupTermsLink()
        setupPrivacyLink()
        pagerAdapter = OnboardingPagerAdapter(childFragmentManager)
        pager.adapter = pagerAdapter
        pageIndicator.setViewPager(pager)

        // Keeps one page on each side of the current one attached to the pager.
        pager.offscreenPageLimit = 1
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                AppLogger.logDebug("onPageSelected: $position")
                val current = viewModel.pageIndex.value
                // Writes pageIndex only when it differs, so a page selected by the observer's own
                // currentItem write does not emit the same value again.
                if (current == null || current != position) {
                    viewModel.pageIndex.setValue(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        viewModel.pageIndex.observe(viewLifecycleOwner, Observer { position ->
            val showTopButtons = if (position != 5 && position == 0 && sharedPreferencesHelper.isPrivacyPolicyAccepted()) {
                true
            } else {
                1 <= position && 4 >= position
            }
            viewModel.skipVisible.set(showTopButtons)
            viewModel.backVisible.set(showTopButtons)
            // Next is enabled only on page 0 while the policy is still unaccepted.
            viewModel.nextEnabled.set(position == 0 && !sharedPreferencesHelper.isPrivacyPolicyAccepted())
            // The progress bar therefore shows only on pages 1 to 4. Next shows on those pages and
            // also on page 0 once the policy is accepted.
            viewModel.progressVisible.set(showTopButtons && position != 0)
            viewModel.nextVisible.set(showTopButtons && position != 5)
            // The layout shows firstPageLayout (the boxes and Done) on page one only.
            viewModel.firstPage.set(position == 0)
            viewModel.notFirstPage.set(position != 0)
            // Moves the pager to the new value, so changes made in code, such as skip jumping to
            // 5, scroll it too.
            pager.currentItem = position
        })
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /** Set text based on two representations:
     * Plain text is provided with placeholders '%1$s' and '%2$s'.
     * String is splitted between placeholders, inserting a space between. Link text is wrapped
     * in a [LinkSpan] with the runnable [onClick].
     */
    private fun setTextWithLink(
        text: String, textView: PAGTextView, onClick: Runnable
    ) {
        try {
            // For "Read %1$s terms %2$s." idx_1 is 5 and idx_2 is 16. part_1 becomes "Read",
            // because the character before %1$s is dropped; part_2 is " terms " and part_3 is ".".
            // A missing %1$s, or one at index 0, gives a negative substring bound that throws,
            // which the catch handles.
            val idx_1 = text.indexOf("%1\$s")
            val idx_2 = text.lastIndexOf("%2\$s")
            val part_1 = text.substring(0, idx_1 - 1)
            val part_2 = text.substring(idx_1 + 4, idx_2)
            val part_3 = text.substring(idx_2 + 4, text.length)

            // Text and link parts are separated with a space
            val spanText = SpannableString("$part_1 $part_2$part_3")

            val clickableSpan: LinkSpan = LinkSpan(onClick)

            // The span covers the first place part_2 appears in the joined text, so it lands on
            // the link words when part_1 does not contain them.
            spanText.setSpan(
                clickableSpan,
                spanText.toString().indexOf(part_2),
                part_2.length + spanText.toString().indexOf(part_2),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.text = spanText

        } catch (e: Exception) {
            AppLogger.logException(e)
            // On any failure the raw string is shown, placeholders included, with no link.
            textView.text = text
        }
        // Make text view clickable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupTermsLink() {

        val text = App.get().getStringText(R.string.AppStart_Onboarding_1_Welcome_Label_LegalTerms)
        setTextWithLink(
            text,
            termsOfUseText
        ) {
            // Navigation is skipped once the fragment is no longer attached to an activity.
            if (activity != null)
                Navigation.findNavController(termsOfUseText)
                    .navigate(R.id.action_appOnboardingFragment_to_legalTermsFragment)
        }
    }

    private fun setupPrivacyLink() {
        val text = App.get().getStringText(R.string.AppStart_Onboarding_1_Welcome_Label_PrivacyPolicy)
        setTextWithLink(
            text,
            privacyText
        ) {
            if (activity != null)
                Navigation.findNavController(privacyText)
                    .navigate(R.id.action_appOnboardingFragment_to_dataPrivacyFragment2)
        }
    }

    class LinkSpan(private val action: Runnable) : ClickableSpan() {
        override fun onClick(textView: View) {
            // Posting runs the action after the current touch event has been handled, rather than
            // inside the span's click callback.
            textView.post(action)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the default link styling from super but replaces the colour with porscheWhite.
            ds.color = App.get().getColor(R.color.porscheWhite)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private fun navigateToNextScreen() {
        // Both preference flags are written before any navigation, so they are stored whichever
        // route follows.
        sharedPreferencesHelper.markFirstTimeUseDone()
        sharedPreferencesHelper.acceptPrivacyPolicy()
        // A stored active profile id of -1 leads to the first-use screen. Otherwise the main
        // screen opens if the disclaimer is turned off, and the disclaimer screen opens if it is
        // not.
        if (sharedPreferencesHelper.getActiveProfileId() == -1L) {
            App.get().navController.navigate(R.id.action_appOnboardingFragment_to_firstUseFragment)
        } else if (sharedPreferencesHelper.isDontShowDisclaimer()) {
            App.get().navController.navigate(R.id.action_appOnboardingFragment_to_mainFragment)
        } else {
            App.get().navController.navigate(R.id.action_appOnboardingFragment_to_disclaimerFragment)
        }
    }
}
