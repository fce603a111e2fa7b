/*
 * Tests of where the splash sends a launch. One test checks that a fresh install finds all three
 * start-up imports DONE and lands on app onboarding. The other sets the start preferences one at a
 * time and relaunches after each to see the destination move. The routed helper launches the app,
 * reads the main nav controller's destination and tears the activity down, so each check starts
 * from a new activity.
 */
package de.solrovik.pdea.ui.main;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.util.PreferenceStore;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashFragmentTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j04_splash_waits_for_the_imports_then_routes_a_fresh_install_to_onboarding() throws Exception {
        ActivityController<MainActivity> controller = Start.launch();

        // The imports are checked before the destination. By the time launch returns, each import
        // event already holds DONE.
        assertEquals(ImportEvent.State.DONE, ImportEventProvider.INSTANCE.getTrackImportDataEvent().getValue().getState());
        assertEquals(ImportEvent.State.DONE, ImportEventProvider.INSTANCE.getSampleRecordDataEvent().getValue().getState());
        assertEquals(ImportEvent.State.DONE, ImportEventProvider.INSTANCE.getCopyDatabaseDataEvent().getValue().getState());
        assertEquals(R.id.appOnboardingFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // Teardown follows the lifecycle order, because pause, stop and destroy have to be called
        // in sequence.
        controller.pause().stop().destroy();
    }

    @Test
    public void splash_routes_by_first_use_privacy_onboarding_flag_profile_and_disclaimer_flag() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        // First use marked done on its own still routes to onboarding, and so does an accepted
        // policy.
        assertEquals(R.id.appOnboardingFragment, routed());
        preferences.acceptPrivacyPolicy();
        assertEquals(R.id.appOnboardingFragment, routed());
        preferences.setDontShowAppOnboarding(true);
        // Only the onboarding flag moves the route on, to first use.
        assertEquals(R.id.firstUseFragment, routed());

        UserProfile profile = new UserProfile();
        profile.setGivenname("Anna");
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(profile));
        // An active profile replaces first use with the disclaimer. The disclaimer flag then leads
        // to the main fragment.
        assertEquals(R.id.disclaimerFragment, routed());
        preferences.setDontShowDisclaimer(true);
        assertEquals(R.id.mainFragment, routed());
    }

    private static int routed() throws Exception {
        ActivityController<MainActivity> controller = Start.launch();
        // The destination has to be read before destroy, while the launched activity still drives
        // the nav controller.
        int destination = App.get().getMainNavController().getCurrentDestination().getId();
        controller.pause().stop().destroy();
        return destination;
    }
}
