/*
 * Launches MainActivity with first use marked done, the privacy policy accepted and onboarding
 * switched off, and expects it to stop on the first-use screen. It drives that screen through
 * Start.act commands, then checks the navigation destination and the stored profiles. One test
 * confirms with an empty name and then with a typed one. The other inserts two guest drivers and
 * picks one by tapping its name. The work manager is forgotten after each test.
 */
package de.solrovik.pdea.ui.start.profile;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
public class FirstUseFragmentTest {

    @After
    public void forgetWorkManager() {
        // JUnit calls this after every test, whatever its outcome.
        Start.forgetWorkManager();
    }

    @Test
    public void j67_first_use_asks_a_name_again_when_left_empty_and_makes_the_typed_name_the_main_profile() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        // Launching only after the preferences are set is what makes the first-use fragment the
        // start destination, as the next line asserts.
        MainActivity activity = Start.launch().get();
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertTrue(activity.findViewById(R.id.firstName).isShown());

        // With the name field still empty, Confirm is tapped, and Start.run(1) lets the posted
        // work run before the checks.
        Start.act(activity, "tap:confirmButton");
        Start.run(1);
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // -1 means no active profile, so the empty name stored nothing.
        assertEquals(-1L, preferences.getActiveProfileId());

        // The command types "Anna" into the firstName field before Confirm is tapped again.
        Start.act(activity, "type:firstName=Anna");
        Start.act(activity, "tap:confirmButton");
        Start.run(1);
        // A valid name moves on to the disclaimer, since the preferences leave that screen
        // switched on.
        assertEquals(R.id.disclaimerFragment, App.get().getMainNavController().getCurrentDestination().getId());
        UserProfile profile = App.get().getUserProfileDao().load(preferences.getActiveProfileId());
        assertEquals("Anna", profile.getGivenname());
        // getType returns a boxed value, which is cast to int to compare with the ordinal of MAIN.
        assertEquals(UserProfile.ProfileType.MAIN.ordinal(), (int) profile.getType());
    }

    /** Several drivers and none active: the chooser lists them, a finger on a driver's name chooses that driver, Confirm makes it the main one. */
    @Test
    public void j67_first_use_with_several_drivers_makes_the_driver_a_finger_chooses_the_main_profile() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        // Both drivers share a surname and are stored as guests, so none is main or active when
        // first use opens.
        for (String name : new String[]{"Anna", "Bea"}) {
            UserProfile driver = new UserProfile();
            driver.setGivenname(name);
            driver.setSurname("Berg");
            driver.setType(UserProfile.ProfileType.GUEST.ordinal());
            App.get().getUserProfileDao().insert(driver);
        }
        MainActivity activity = Start.launch().get();
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());

        // The row is found by its shown text, "Bea Berg", which is given name and surname joined
        // by a space.
        Start.act(activity, "tap:Bea Berg");
        Start.run(1);
        // the chosen driver's row shows its mark, the other's none, and the rows are as high
        RecyclerView list = activity.findViewById(R.id.profileList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i), mark = row.findViewById(R.id.checkMark);
            boolean chosen = ((TextView) row.findViewById(R.id.name)).getText().toString().equals("Bea Berg");
            // Each row's check mark is shown with a non-zero size only for the chosen row. The
            // comparison works both ways: the other row must show no mark.
            assertEquals(chosen, mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
            // Every row is compared with the first, so all rows share one height.
            assertEquals(list.getChildAt(0).getHeight(), row.getHeight());
        }
        Start.act(activity, "tap:confirmButton");
        Start.run(1);
        // The chosen guest is now the active profile.
        assertEquals("Bea", App.get().getUserProfileDao().load(preferences.getActiveProfileId()).getGivenname());
    }
}
