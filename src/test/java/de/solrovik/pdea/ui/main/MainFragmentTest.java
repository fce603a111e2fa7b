/*
 * Robolectric tests of the main screen that a launch reaches once the start path is done. Each
 * test first calls pastTheStartPath so that Start.launch lands on the main fragment. It then
 * drives the screen with Start.act step strings, calls Start.run, and checks the app-wide
 * navigation destination, the views, or the next started activity. The @After hook resets the work
 * manager between tests, and the notice test also detaches observers left on the static notice
 * stream by earlier tests.
 */
package de.solrovik.pdea.ui.main;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.state.StateHolder;
import de.solrovik.pdea.state.ValueHolder;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.basic.notification.OverlayOptions;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;
import de.solrovik.pdea.ui.settings.SettingsActivity;
import de.solrovik.pdea.util.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @After
    public void forgetWorkManager() {
        // JUnit runs @After methods whether the test passed or failed, so this reset happens after
        // every test in the class.
        Start.forgetWorkManager();
    }

    /** The start path gone through once: the next launch opens the main screen, with a profile active. */
    private static void pastTheStartPath() {
        PreferenceStore preferences = App.get().getPreferenceStore();
        // All of these settings are needed. SplashFragmentTest shows that without the onboarding
        // flag, the active profile or the disclaimer flag, the launch routes to onboarding, first
        // use or the disclaimer instead of the main fragment.
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        preferences.setDontShowDisclaimer(true);
        // The active id is the id the DAO insert returns, so it refers to a stored row. An empty
        // profile is enough to pass this gate.
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(new UserProfile()));
    }

    @Test
    public void j09_main_screen_shows_the_tabs_and_switches_between_them() throws Exception {
        pastTheStartPath();
        MainActivity activity = Start.launch().get();
        // The destination is read from the app's main nav controller, the one the splash routing
        // also uses.
        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // Four tabs are expected here and again in landscape.
        assertEquals(4, activity.<PAGTabLayout>findViewById(R.id.tabs).getTabCount());
        assertEquals("startFragment", Start.shown(activity));

        // Step strings are "tap:" followed by a word. In this document that word is a tab label, a
        // view id name such as btnProfile, or a description such as "Navigate up".
        Start.act(activity, "tap:Stints");
        Start.run(1);
        assertEquals("stintsFragment", Start.shown(activity));
        Start.act(activity, "tap:Drive");
        Start.run(1);
        assertEquals("startFragment", Start.shown(activity));
    }

    @Test
    public void j09_aTabTappedAsTheConnectionNoticeComesShowsTheTab() throws Exception {
        pastTheStartPath();
        // The stored VIN is the same one posted below, so the selected car is one the app knows.
        Car car = new Car();
        car.setVin("WP0AB199ZPS212345");
        App.get().getCarDao().insert(car);
        MainActivity activity = Start.launch().get();

        // the car's connection made (its notice on its way to the start screen) as a tab is tapped
        StateHolder.SelectedCarHolder.getInstance().post(new ValueHolder("", "WP0AB199ZPS212345"));
        // No Start.run separates the post from the tap, so both reach the app before either is
        // settled. The stints tab must still be the one shown afterwards.
        Start.act(activity, "tap:Stints");
        Start.run(1);
        assertEquals("stintsFragment", Start.shown(activity));
    }

    /** The toolbar's up arrow, tapped by its word, goes back as the phone's back does. */
    @Test
    public void upArrowGoesBack() throws Exception {
        pastTheStartPath();
        MainActivity activity = Start.launch().get();
        Start.act(activity, "tap:btnProfile");
        Start.run(1);
        assertEquals(R.id.profileFragment, App.get().getMainNavController().getCurrentDestination().getId());
        Start.act(activity, "tap:Navigate up");
        Start.run(1);
        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
    }

    @Test
    public void settingsButtonOpensTheSettings() throws Exception {
        pastTheStartPath();
        MainActivity activity = Start.launch().get();
        Start.act(activity, "tap:Settings");
        Start.run(1);
        // Settings open as a separate activity, so the check reads the next started intent from
        // the Robolectric shadow rather than the nav controller.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j09_main_screen_turned_to_landscape_shows_its_landscape_layout() throws Exception {
        pastTheStartPath();
        ActivityController<MainActivity> controller = Start.launch();

        // "+land" adds landscape to the current qualifiers, and configurationChange delivers the
        // new configuration to the running activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        Start.run(1);
        // The activity is read from the controller again after the change, because the controller
        // may now hold a new instance.
        MainActivity activity = controller.get();
        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // stintMessage is checked only here, to tell the landscape layout apart.
        assertNotNull(activity.findViewById(R.id.stintMessage));
        assertEquals(4, activity.<PAGTabLayout>findViewById(R.id.tabs).getTabCount());
    }

    /** A red notice shown as the phone turns is red on the turned screen too, and goes after its 7 s. */
    @Test
    public void j09_aRedNoticeShownAsThePhoneTurnsStaysRedAndGoesInTime() throws Exception {
        // the screens of earlier tests in this JVM still observe the app's static notice stream: they let go of it
        Screen.releaseObservers(VideoPlayerEvents.INSTANCE.getValueEvents());
        pastTheStartPath();
        ActivityController<MainActivity> controller = Start.launch();
        // The overlay carries a headline and paragraph string, the container it shows in, and two
        // flags.
        VideoPlayerEvents.INSTANCE.postValue(new OverlayOptions(R.string.Analysis_StintSummary_Message_1_Headline_StintDeleted,
                R.string.Analysis_StintSummary_Message_1_Paragraph_RecordingDeleted, R.id.notificationContainer, true, false));
        // The recreation happens only after the notice is on screen, so the recreated activity has
        // to show it again.
        assertTrue(await(5, () -> controller.get().findViewById(R.id.notificationTitle) != null));
        controller.recreate();
        Start.run(1);
        TextView title = controller.get().findViewById(R.id.notificationTitle);
        // The text is compared in the test's default English resources.
        assertEquals("Stint deleted", title.getText().toString());
        View background = ((View) title.getParent()).findViewById(R.id.background);
        // The background drawable's colour must equal the app's red colour resource, read through
        // App.getColorById.
        assertEquals(App.getColorById(R.color.porscheRed), ((ColorDrawable) background.getBackground()).getColor());
        // Waiting 9 s leaves a margin over the notice's 7 s lifetime, counted from the earlier
        // wait.
        assertTrue(await(9, () -> controller.get().findViewById(R.id.notificationTitle) == null));
    }
}
