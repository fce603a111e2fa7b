/*
 * Robolectric tests that open the connection tutorial pages through the Screen helper and check
 * where navigation lands and what the pages show. The head-unit test walks the chooser, the PCM
 * page, three step-one pages and step two, passing argument bundles with each jump. The share-data
 * tests start from DriveJobsTest.started, open the page for one VIN, then either tap through it to
 * the main page or press back. After each test, the WorkManager kept by Start is forgotten.
 */
package de.solrovik.pdea.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.ui.live.DriveJobsTest;

/** The connection tutorials (J17, J18), opened and stepped through as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTutorialsTest {

    /**
     * Runs after every test, so the next test's app starts without the WorkManager that Start held
     * from this one.
     */
    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j17_headUnitTutorialOpensAndSteps() throws Exception {
        Bundle state = new Bundle();
        // The chooser takes its arguments under the key "state"; this test opens it with 0.
        state.putInt("state", 0);
        Screen screen = new Screen().started().go(R.id.choosePCMFragment, state);
        assertEquals("choosePCMFragment", screen.destination());
        // its heading reads white on the page's dark grey, as its other words
        java.util.ArrayList<View> heading = new java.util.ArrayList<>();
        // findViewsWithText collects every view under the toolbar whose text contains the heading,
        // ignoring case; if none matches, get(0) throws and the test fails.
        screen.view(R.id.toolbar).findViewsWithText(heading, "Connect your vehicle", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(Color.WHITE, ((TextView) heading.get(0)).getCurrentTextColor());

        Bundle pcm = new Bundle();
        pcm.putInt("pcm", 1);
        screen.go(R.id.PCMFragment, pcm);
        assertEquals("PCMFragment", screen.destination());
        // Each step-one page gets the same pcm bundle; its expected name is the id's resource
        // entry name, so R.id.PCM40StepOneFragment must land on "PCM40StepOneFragment".
        for (int stepOne : new int[] {R.id.PCM31StepOneFragment, R.id.PCM40StepOneFragment, R.id.PCM41StepOneFragment}) {
            screen.go(stepOne, pcm);
            assertEquals(screen.activity.getResources().getResourceEntryName(stepOne), screen.destination());
        }
        screen.go(R.id.stepTwoFragment, pcm);
        assertEquals("stepTwoFragment", screen.destination());
    }

    @Test
    public void j18_shareDataTutorialShowsItsPagesToTheEnd() throws Exception {
        Bundle vin = new Bundle();
        vin.putString("vin", "WP0CD298ZNS254321");
        // started() has already set the preferences past onboarding and granted location, so the
        // page opens directly for this VIN.
        Screen screen = DriveJobsTest.started().go(R.id.shareDataConnectionFragment, vin);
        assertEquals("shareDataConnectionFragment", screen.destination());
        assertTrue(screen.texts(), screen.texts().contains("Connection issue"));

        // "Don't show again" is tapped before the instructions open, which is what stores the flag
        // for this VIN that is checked two lines on.
        screen.tap("Don't show again").tap("Show instructions");
        assertTrue(screen.texts(), screen.texts().contains("Press phone"));
        assertTrue(App.get().getPreferenceStore().isDontShowTutorialByVin("WP0CD298ZNS254321"));
        // Four taps take the pages from 2 to 5; the checks that follow hold only on the last page.
        for (int page = 2; page <= 5; page++) screen.tap("Next");
        assertEquals(1f, screen.view(R.id.description5).getAlpha(), 0.01f);
        assertEquals(View.GONE, screen.view(R.id.arrow).getVisibility());

        screen.tap("Confirm");
        assertEquals("mainFragment", screen.destination());
    }

    @Test
    public void j18_backOnTheTutorialReturnsToDriveAndKeepsTheApp() throws Exception {
        Bundle vin = new Bundle();
        vin.putString("vin", "WP0CD298ZNS254321");
        Screen screen = DriveJobsTest.started().go(R.id.shareDataConnectionFragment, vin);
        // Back is pressed on the activity itself, as the system would do, rather than through the
        // navigation controller.
        screen.activity.onBackPressed();
        Screen.run(1);
        assertEquals("mainFragment", screen.destination());
        // A finishing activity would mean the back press closed the app instead of navigating.
        assertTrue("the app is left", !screen.activity.isFinishing());
    }
}
