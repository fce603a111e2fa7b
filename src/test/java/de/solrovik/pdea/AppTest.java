/*
 * Checks that App has its component and car repository before any activity starts, then launches
 * the app and waits until the track and sample imports are done.
 */
package de.solrovik.pdea;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solrovik.pdea.store.model.RecordingDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void forgetWorkManager() {
        Start.forgetWorkManager();
    }

    @Test
    public void j01_app_opens_the_database_builds_the_component_and_imports_tracks_and_the_sample() throws Exception {
        App app = App.get();
        assertNotNull(app.getAppComponent());
        assertNotNull(app.getCarRepository());

        Start.launch();
        // Runs the looper one second at a time, at most 30 times, and stops early once the
        // sample-imported flag is set.
        for (int i = 0; i < 30 && !app.getPreferenceStore().isSampleDataImported(); i++) Start.run(1);

        assertTrue(app.getTrackDao().count() > 0);
        assertTrue(app.getPreferenceStore().isSampleDataImported());
        // Exactly one recording named "Sample drive" shows that the sample was imported once, not
        // twice.
        assertEquals(1, app.getRecordingDao().queryBuilder().where(RecordingDao.Properties.Name.eq("Sample drive")).count());
    }
}
