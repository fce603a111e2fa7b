/*
 * Runs MainActivity under Robolectric and checks navigation. A launcher start lands on the splash
 * as the start destination and registers the activity with App. With first use, the privacy
 * policy, onboarding and an active profile set beforehand, the start path shows the disclaimer, a
 * confirm tap leads to the main screen with an empty back stack, and back then finishes the
 * activity. After each test WorkManager's static instance is cleared, so the next App can set up
 * its own.
 */
package de.solrovik.base;

import android.content.Intent;

import androidx.navigation.NavController;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j02_launcher_shows_the_main_graph_from_the_splash() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.garnorex.track.precision", MainActivity.class.getName());
        // setup drives the activity through create, start and resume and makes its window visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        NavController navController = App.get().getMainNavController();
        assertEquals(R.id.splashFragment, navController.getGraph().getStartDestination());
        assertEquals(R.id.splashFragment, navController.getCurrentDestination().getId());
        assertSame(activity, App.get().getMainActivity());
    }

    @Test
    public void j02_the_start_path_leaves_only_the_main_screen_and_back_there_leaves_the_app() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        // The id comes from inserting an empty UserProfile, so a stored profile exists before
        // launch.
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(new UserProfile()));
        MainActivity activity = Start.launch().get();
        assertEquals(R.id.disclaimerFragment, App.get().getMainNavController().getCurrentDestination().getId());

        Start.act(activity, "tap:confirmButton");
        // Lets the looper run for about a second, so the navigation started by the tap completes
        // before the check.
        Start.run(1);
        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // With no previous entry, back on the main screen leaves the app instead of returning to
        // the disclaimer.
        assertNull(App.get().getMainNavController().getPreviousBackStackEntry());
        Start.act(activity, "back");
        assertTrue(activity.isFinishing());
    }
}
