package de.solrovik.pdea.ui.connection;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.garnorex.track.precision.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.Screen;

/** The connection tutorials (J17, J18), opened and stepped through as a user does. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTutorialsTest {

    @Test
    public void j17_headUnitTutorialOpensAndSteps() throws Exception {
        Bundle state = new Bundle();
        state.putInt("state", 0);
        Screen screen = new Screen().started().go(R.id.choosePCMFragment, state);
        assertEquals("choosePCMFragment", screen.destination());

        Bundle pcm = new Bundle();
        pcm.putInt("pcm", 1);
        screen.go(R.id.PCMFragment, pcm);
        assertEquals("PCMFragment", screen.destination());
        for (int stepOne : new int[] {R.id.PCM31StepOneFragment, R.id.PCM40StepOneFragment, R.id.PCM41StepOneFragment}) {
            screen.go(stepOne, pcm);
            assertEquals(screen.activity.getResources().getResourceEntryName(stepOne), screen.destination());
        }
        screen.go(R.id.stepTwoFragment, pcm);
        assertEquals("stepTwoFragment", screen.destination());
    }

    @Test
    public void j18_shareDataTutorialOpens() throws Exception {
        Bundle vin = new Bundle();
        vin.putString("vin", "WP0AB199ZPS212345");
        Screen screen = new Screen().started().go(R.id.shareDataConnectionFragment, vin);
        assertEquals("shareDataConnectionFragment", screen.destination());
    }
}
