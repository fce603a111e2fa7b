/*
 * Checks that confirming the disclaimer with "don't show again" opens the main screen and stores
 * that choice. The first-use flag, the privacy acceptance, the onboarding flag and an active
 * profile are set before launch, so that the launched activity starts at the disclaimer, as the
 * first assertion requires.
 */
package de.solrovik.pdea.ui.main;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerFragmentTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j08_confirming_the_disclaimer_with_dont_show_again_opens_the_main_screen_and_stores_the_choice() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        UserProfile profile = new UserProfile();
        profile.setGivenname("Anna");
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(profile));
        MainActivity activity = Start.launch().get();
        assertEquals(R.id.disclaimerFragment, App.get().getMainNavController().getCurrentDestination().getId());

        // The don't-show-again text is tapped before confirm, so the choice is already set when
        // confirm is pressed; the stored flag is checked at the end.
        Start.act(activity, "tap:notShowAgainText");
        Start.act(activity, "tap:confirmButton");
        Start.run(1);

        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertTrue(preferences.isDontShowDisclaimer());
    }
}
