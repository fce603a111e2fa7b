package de.solrovik.pdea.ui.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.track.precision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.Screen;

/** The track-day preparation guide (J73), the fourth tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreparationJobsTest {

    @Test
    public void j73_preparationTabShowsTheSectionsAndOpensADetailPage() throws Exception {
        Screen screen = new Screen().go(R.id.mainFragment, null);
        ((PAGTabLayout) screen.view(R.id.tabs)).getTabAt(3).select();
        Screen.run(2);
        String texts = screen.texts();
        // the sections and items of preparation/preparation_infos_v1.json
        assertTrue(texts, texts.contains("Vehicle") && texts.contains("Tyres"));
        // no car connected: the vehicle status row says so
        assertTrue(texts, texts.contains("Vehicle status") && texts.contains("Not connected") && !texts.contains("Ready"));

        screen.tap("Tyres");
        assertEquals("preparationDetailFragment", screen.destination());
        assertTrue(screen.texts(), screen.texts().contains("Check tyre pressures"));
    }
}
