/*
 * Tests that TopFragmentActivity opens the screen named in its "fragment" extra inside its own
 * NavHostFragment. It finishes on back, and its video screen accepts an intent that carries only
 * some of the flags.
 */
package de.solrovik.pdea.ui.main;

import android.content.Intent;

import androidx.navigation.fragment.NavHostFragment;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TopFragmentActivityTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j03_opens_the_named_screen_and_closes_on_back() throws Exception {
        // The extra holds the simple class name of the screen to open.
        Intent intent = new Intent(App.get(), TopFragmentActivity.class).putExtra("fragment", "AppOnboardingFragment");
        TopFragmentActivity activity = Robolectric.buildActivity(TopFragmentActivity.class, intent).setup().get();
        Start.run(1);

        // The host is looked up through this activity's support fragment manager, so the check
        // reads this activity's own controller.
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        assertEquals(R.id.appOnboardingFragment, host.getNavController().getCurrentDestination().getId());

        // Back on the only screen finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The sync overview's fullscreen video, which names only some of the flags, opens in landscape. */
    @Test
    @Config(qualifiers = "land")
    public void videoWithoutAllFlagsOpensTheVideo() throws Exception {
        // Only four flags are given, and both ids are -1L.
        Intent intent = new Intent(App.get(), TopFragmentActivity.class).putExtra("fragment", "VideoFragment")
                .putExtra("useNewVideoInstance", false).putExtra("showVideoAnalysis", true).putExtra("lapId", -1L).putExtra("recordingId", -1L);
        TopFragmentActivity activity = Robolectric.buildActivity(TopFragmentActivity.class, intent).setup().get();
        Start.run(1);

        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The name "VideoFragment" resolves to the destination id videoFragmentExport.
        assertEquals(R.id.videoFragmentExport, host.getNavController().getCurrentDestination().getId());
    }
}
