package de.solrovik.pdea.ui.onboarding;

import android.Manifest;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.util.StoragePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCopyFragmentTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j07_a_legacy_database_is_offered_for_migration_and_ignoring_renames_it() throws Exception {
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StoragePaths.getDatabaseDir().mkdirs();
        File legacy = new File(StoragePaths.getDatabaseDir(), "PorscheRaceApp.sqlite");
        assertTrue(legacy.createNewFile());
        MainActivity activity = Start.launch().get();
        for (String step : new String[]{"tap:termsCheckBox", "tap:notificationsCheckBox", "tap:doneButton",
                "tap:nextButton", "tap:nextButton", "tap:nextButton", "tap:nextButton", "tap:letsGoButton"}) {
            Start.act(activity, step);
            Start.run(1);
        }
        assertEquals(R.id.databaseCopyFragment, App.get().getMainNavController().getCurrentDestination().getId());

        Start.act(activity, "tap:btnCancel");
        Start.run(1);

        assertFalse(legacy.exists());
        assertTrue(new File(StoragePaths.getDatabaseDir(), "ignore_PorscheRaceApp.sqlite").exists());
        assertEquals(R.id.firstUseFragment, App.get().getMainNavController().getCurrentDestination().getId());
    }
}
