/*
 * Tests of the onboarding pager as a fresh install shows it. The done button stays disabled until
 * the terms and notification boxes are ticked. Tapping done stores the accepted policy and pages
 * to index 1. The skip button shows only after that point, and next buttons page on to index 5,
 * the permissions page. Every test starts from Start.launch with no start flags set, which
 * SplashFragmentTest shows routes to onboarding.
 */
package de.solrovik.pdea.ui.onboarding;

import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppOnboardingFragmentTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j05_accepting_terms_and_privacy_marks_the_policy_accepted_and_pages_on_to_the_permissions() throws Exception {
        MainActivity activity = Start.launch().get();
        // Nothing has been ticked yet, so done is disabled.
        assertFalse(activity.findViewById(R.id.doneButton).isEnabled());
        assertTrue(activity.findViewById(R.id.termsCheckBox).isShown());

        // The test ticks both boxes before checking the button again.
        Start.act(activity, "tap:termsCheckBox");
        Start.act(activity, "tap:notificationsCheckBox");
        Start.run(1);
        assertTrue(activity.findViewById(R.id.doneButton).isEnabled());
        Start.act(activity, "tap:doneButton");
        Start.run(1);

        assertTrue(App.get().getPreferenceStore().isPrivacyPolicyAccepted());
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager index is zero-based, so 1 is the page right after the terms page.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.findViewById(R.id.doneButton).isShown());
        // Each next tap moves the pager exactly one page. Four taps take it from index 1 to 5, the
        // last page, where letsGoButton shows.
        for (int page = 2; page <= 5; page++) {
            Start.act(activity, "tap:nextButton");
            Start.run(1);
            assertEquals(page, pager.getCurrentItem());
        }
        assertTrue(activity.findViewById(R.id.letsGoButton).isShown());
    }

    @Test
    public void skip_shows_only_after_the_terms_and_without_every_permission_stays_on_the_permissions_page() throws Exception {
        MainActivity activity = Start.launch().get();
        // The skip button is hidden on the terms page.
        assertFalse(activity.findViewById(R.id.skipButton).isShown());
        Start.act(activity, "tap:termsCheckBox");
        Start.act(activity, "tap:notificationsCheckBox");
        Start.run(1);
        Start.act(activity, "tap:doneButton");
        Start.run(1);
        assertTrue(activity.findViewById(R.id.skipButton).isShown());

        Start.act(activity, "tap:skipButton");
        Start.run(1);

        // Skip does not leave the onboarding fragment. It jumps the pager to index 5, the
        // permissions page.
        assertEquals(R.id.appOnboardingFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertEquals(5, activity.<ViewPager>findViewById(R.id.pager).getCurrentItem());
    }

    @Test
    public void j05_shown_again_after_the_policy_was_accepted_its_next_button_pages_on() throws Exception {
        // The policy is accepted before launch, but the onboarding flag is not set, so the launch
        // still shows onboarding.
        App.get().getPreferenceStore().acceptPrivacyPolicy();
        MainActivity activity = Start.launch().get();
        Start.act(activity, "tap:termsCheckBox");
        Start.act(activity, "tap:notificationsCheckBox");
        Start.run(1);
        Start.act(activity, "tap:doneButton");
        Start.run(1);

        assertTrue(activity.findViewById(R.id.nextButton).isShown());
        Start.act(activity, "tap:nextButton");
        Start.run(1);
        assertEquals(2, activity.<ViewPager>findViewById(R.id.pager).getCurrentItem());
    }
}
