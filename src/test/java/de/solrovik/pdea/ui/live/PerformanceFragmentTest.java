package de.solrovik.pdea.ui.live;

import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.live.view.PerformanceMeterView;

/** The live performance gauges (J27) on the replayed simulator car. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PerformanceFragmentTest {

    @After
    public void release() throws Exception {
        CarLocationProviderTest.release(App.get().getConnectionManager());
        Start.forgetWorkManager();
    }

    @Test
    public void j27_performanceGaugesTakeTheCarsLiveValues() throws Exception {
        Screen screen = LiveViewTest.liveDrive();
        ViewPager pager = LiveViewTest.pager(screen);
        pager.setCurrentItem(1);
        Screen.run(1);
        PerformanceMeterView meter = pager.findViewById(R.id.performanceMeterView);
        assertTrue(CarLocationProviderTest.await(10, () -> (int) ReflectionHelpers.getField(meter, "progress") > 0));
    }
}
