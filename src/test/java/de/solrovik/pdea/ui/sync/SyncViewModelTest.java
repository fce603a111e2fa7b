/*
 * Checks two things in SyncViewModel. First, how camera files are grouped into days, with a later
 * chapter joined to its first file. Second, how the sync offset follows the two positions until it
 * is locked. The offset case works as a worked example: the offset is the current position minus
 * the recording start, held while syncing is on.
 */
package de.solrovik.pdea.ui.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import de.solrovik.pdea.App;
import de.solrovik.pdea.download.model.FileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class SyncViewModelTest {

    @Test
    public void j53_cameraVideosListedPerDayWithTheirChaptersJoined() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The camera host preference feeds the URLs built below. commit() writes it synchronously,
        // so it is stored before the view model is created.
        app.getSharedPreferences(app.getApplicationInfo().name, 0).edit()
                .putString("preference.cameraHost", "127.0.0.1").commit();
        SyncViewModel viewModel = new SyncViewModel();

        // The first two entries have modified values 100 apart and land in one day. The third lies
        // far enough on to form a second day, giving two keys.
        viewModel.groupMovieList(Arrays.asList(
                entry("GH010123.MP4", 1_600_000_000L, 12_000L),
                entry("GH020123.MP4", 1_600_000_100L, 8_000L),
                entry("GH010124.MP4", 1_600_200_000L, 5_000L)));

        LinkedHashMap<String, ArrayList<SyncViewModel.Movie>> days = viewModel.getMovieListLive().getValue();
        assertEquals(2, days.size());
        SyncViewModel.Movie first = days.values().iterator().next().get(0);
        assertEquals(1, days.values().iterator().next().size());
        // The URL and description are both built from the stored host on port 8080. The URL uses
        // the GL name with an .LRV ending, and the description keeps the original MP4 path.
        assertEquals("http://127.0.0.1:8080/videos/DCIM/100GOPRO/GL010123.LRV", first.getUrl());
        assertEquals("http://127.0.0.1:8080/videos/DCIM/100GOPRO/GH010123.MP4", first.getDescription());
        assertEquals("GH020123.MP4", first.getChildren().get(0).getName());
        // The joined chapter's length is added: 12000 + 8000 = 20000.
        assertEquals(20_000L, first.getDuration());
    }

    @Test
    public void j54_syncOffsetFollowsBothVideosUntilLocked() {
        SyncViewModel viewModel = new SyncViewModel();
        viewModel.getCurrentPosition().set(2_000);
        viewModel.getRecordingStart().set(5_000);
        // The offset is the position minus the start: 2000 - 5000 = -3000.
        assertEquals(-3_000L, viewModel.getSyncOffset());

        // locked: moving one video keeps the offset the two were locked at
        viewModel.getSyncing().set(true);
        viewModel.getCurrentPosition().set(9_000);
        assertEquals(-3_000L, viewModel.getSyncOffset());

        viewModel.getSyncing().set(false);
        // Unlocked, the offset follows the new position again: 9000 - 5000 = 4000.
        assertEquals(4_000L, viewModel.getSyncOffset());
        assertFalse(viewModel.isSyncing());
    }

    private static FileEntry entry(String name, long modified, long duration) {
        FileEntry entry = new FileEntry();
        entry.setName(name);
        entry.setModified(modified);
        entry.setDuration(duration);
        return entry;
    }
}
