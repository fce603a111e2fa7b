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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        NavController navController = App.get().getMainNavController();
        assertEquals(R.id.splashFragment, navController.getGraph().getStartDestination());
        assertEquals(R.id.splashFragment, navController.getCurrentDestination().getId());
        assertSame(activity, App.get().getMainActivity());
    }
}
