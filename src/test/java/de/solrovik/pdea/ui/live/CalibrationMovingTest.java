/*
 * Feeds accelerometer samples to the calibration screen built by CalibrationTest's helpers and
 * checks the still or moving label after each one. Worked numbers: y 2.5 to 4.4 is a change of
 * 1.9, above 1.75, so moving; z 9.3 to 7.6 is 1.7, below it, so still; z 7.6 to 9.5 is 1.9 again,
 * so moving.
 */
package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static de.solrovik.pdea.ui.live.CalibrationTest.calibrationScreen;
import static de.solrovik.pdea.ui.live.CalibrationTest.sample;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;

/** The calibration screen tells a still phone on the mount from a moving one by the phone's accelerometer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalibrationMovingTest {

    /**
     * Releases the simulator or sensor connection and the WorkManager after each test, even one
     * that failed.
     */
    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    /** A change of more than 1.75 on the y or z axis from one sample to the next is a moving phone. */
    @Test
    public void movingIsAChangeAboveTheThresholdBetweenSamples() throws Exception {
        Screen screen = calibrationScreen();
        sample(0.4f, 2.5f, 9.3f);
        sample(0.4f, 2.5f, 9.3f);
        // Two equal samples differ by 0 on every axis, so the screen must switch from "Moving
        // device" to the still label.
        assertTrue(screen.texts(), await(5, () -> screen.texts().contains("Device is not moving")));

        // 1.1 s of looper time passes before each new sample; the sample is compared with the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sample(0.4f, 4.4f, 9.3f);
        assertTrue(screen.texts(), await(5, () -> screen.texts().contains("Moving device")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sample(0.4f, 4.4f, 7.6f);
        assertTrue(screen.texts(), await(5, () -> screen.texts().contains("Device is not moving")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        sample(0.4f, 4.4f, 9.5f);
        assertTrue(screen.texts(), await(5, () -> screen.texts().contains("Moving device")));
    }
}
