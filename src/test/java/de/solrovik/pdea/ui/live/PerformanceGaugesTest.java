/*
 * Checks that the performance page shows the car's gauge values during a recording. The test sets
 * engine, acceleration, pedal, ESP and steering values on the car, then starts a recording at 72
 * km/h through LiveSessionTest.recording. It turns the pager to its last page and compares what
 * the meter holds with what LapProgressBar produces from the same inputs.
 */
package de.solrovik.pdea.ui.live;

import static de.solrovik.pdea.device.connection.CarLocationProviderTest.await;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarInterfaceTest;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.lapfeedback.LapProgressBar;
import de.solrovik.pdea.ui.live.view.PerformanceMeterView;
import standin.car.CarDataInterface;

/** The live performance page during a recording with the car, its data interface a stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformanceGaugesTest {

    /**
     * Closed in release when set, so the car's connection ends with each test.
     */
    private CarDataInterface car;

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        if (car != null) car.close();
        Start.forgetWorkManager();
    }

    /**
     * Reads the meter's private markup and progress fields by reflection and joins them with a
     * space, the same shape as the expected string built in the test.
     */
    private static String drawn(PerformanceMeterView meter) throws Exception {
        Field markup = PerformanceMeterView.class.getDeclaredField("markup");
        Field progress = PerformanceMeterView.class.getDeclaredField("progress");
        markup.setAccessible(true);
        progress.setAccessible(true);
        return markup.get(meter) + " " + progress.get(meter);
    }

    @Test
    public void j27_performancePageShowsTheCarsGaugeValues() throws Exception {
        car = CarInterfaceTest.startCar(CarInterfaceTest.LISTED_VIN);
        car.set("EngineSpeed", "EngineSpeed", "5200");
        car.set("LateralAcceleration", "LateralAcceleration", "7");
        car.set("LongitudinalAcceleration", "LongitudinalAcceleration", "0");
        car.set("PedalForce", "PedalForce", "0.5");
        car.set("ElectronicStabilityProgram", "ElectronicStabilityProgram", "operating");
        car.set("WPO_Oversteer", "Oversteer", "0.1");
        car.set("WPO_Understeer", "Understeer", "0.1");
        Screen screen = LiveSessionTest.recording(car, "72", "liveViewFragment");

        assertTrue(await(10, () -> screen.fragment() instanceof LiveFragment));
        ViewPager pager = screen.fragment().requireView().findViewById(R.id.liveViewPager);
        // Moves to the last page of the pager, which is the page holding the performance meter.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        PerformanceMeterView meter = pager.findViewById(R.id.performanceMeterView);
        // the same values through the gauges' formatter: lateral 7 m/s² on its circle of 7 at 72 km/h
        // ("ggggrwwwww 100"); the red mark only with the ESP operating, both steering values below 0.2
        LapProgressBar expected = new LapProgressBar();
        // A new LapProgressBar gets the same inputs, and its markup and getProgress after this
        // single update form the wanted string.
        String markup = expected.update(7 * 0.10197162F, 0f, 0.5f, 1f, 0.1f, 0.1f, 72f);
        String wanted = markup + " " + expected.getProgress();
        // Polls for up to 20 seconds. Reflection's checked exceptions are rethrown as
        // AssertionError because the lambda cannot throw them.
        assertTrue(wanted, await(20, () -> {
            try {
                return wanted.equals(drawn(meter));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }
}
