package de.solrovik.pdea.ui.stint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.LinkedList;

import androidx.fragment.app.FragmentActivity;

import com.garnorex.track.precision.R;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.ui.share.SharePictureTest;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.analysis.AnalysisTest;
import de.solrovik.pdea.ui.analysis.StintData;

/** The stints list (grouped by date, track and driver, searched) and the deleting of stints. */
@RunWith(RobolectricTestRunner.class)
public class StintsTest {

    private Recording ringAnna;
    private Recording ringBen;
    private Recording hillAnna;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AnalysisTest.run(10);
        // the sample stint's import runs in the background: the counts of a test start once it is in
        for (int i = 0; i < 3000 && !App.get().getPreferenceStore().isSampleDataImported(); i++) {
            AnalysisTest.run(1);
        }
        Track ring = StintData.track("Ring");
        Track hill = StintData.track("Hill");
        UserProfile anna = StintData.driver("Anna");
        UserProfile ben = StintData.driver("Ben");
        long day = 24 * 3600 * 1000L;
        ringAnna = StintData.recording("Ring Anna", 1_700_000_000_000L, ring, anna, new long[][]{{3000, 3000}});
        ringBen = StintData.recording("Ring Ben", 1_700_000_000_000L + 40 * day, ring, ben, new long[][]{{2900, 3100}});
        hillAnna = StintData.recording("Hill Anna", 1_700_000_000_000L + 80 * day, hill, anna, new long[][]{{4000, 4000}});
    }

    /** The app's notices go through one stream for the whole process: a screen left open would take the next test's. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static int count(LinkedList<RecordingListViewModel.RecordingGroup> groups, Recording recording) {
        int found = 0;
        for (RecordingListViewModel.RecordingGroup group : groups) {
            for (Recording r : group.getRecordings()) if (r.getId().equals(recording.getId())) found++;
        }
        return found;
    }

    private static String groupOf(LinkedList<RecordingListViewModel.RecordingGroup> groups, Recording recording) {
        for (RecordingListViewModel.RecordingGroup group : groups) {
            if (count(new LinkedList<>(java.util.Collections.singletonList(group)), recording) > 0) return group.getKey();
        }
        return null;
    }

    /** The main screen's Stints tab, opened by a finger as the user does. */
    private static FragmentActivity stintsTab() throws Exception {
        FragmentActivity activity = App.get().getCurrentActivity();
        App.get().getMainNavController().navigate(R.id.mainFragment);
        AnalysisTest.run(10);
        Start.act(activity, "tap:Stints");
        AnalysisTest.run(10);
        return activity;
    }

    @Test
    public void j42_stintsAreGroupedByDateTrackAndDriverAndSearched() {
        RecordingListViewModel viewModel = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(RecordingListViewModel.class);
        viewModel.loadRecordings();
        AnalysisTest.run(1);
        LinkedList<RecordingListViewModel.RecordingGroup> byDate = viewModel.getGroupsLiveData().getValue();
        assertEquals(3, count(byDate, ringAnna) + count(byDate, ringBen) + count(byDate, hillAnna));
        assertTrue(!groupOf(byDate, ringAnna).equals(groupOf(byDate, ringBen)));

        viewModel.groupByTrack();
        AnalysisTest.run(1);
        LinkedList<RecordingListViewModel.TrackGroup> byTrack = viewModel.getTrackGroupsLiveData().getValue();
        int ringGroupSize = 0;
        for (RecordingListViewModel.TrackGroup group : byTrack) {
            if (group.getTrack().getName().equals("Ring")) ringGroupSize = group.getRecordings().size();
        }
        assertEquals(2, ringGroupSize);

        viewModel.groupByDriver();
        AnalysisTest.run(1);
        LinkedList<RecordingListViewModel.RecordingGroup> byDriver = viewModel.getGroupsLiveData().getValue();
        for (RecordingListViewModel.RecordingGroup group : byDriver) {
            if (group.getKey().startsWith("Anna")) assertEquals(2, group.getRecordings().size());
            if (group.getKey().startsWith("Ben")) assertEquals(1, group.getRecordings().size());
        }

        viewModel.setSearchText("Hill");
        AnalysisTest.run(1);
        LinkedList<RecordingListViewModel.RecordingGroup> found = viewModel.getGroupsLiveData().getValue();
        assertEquals(1, count(found, hillAnna));
        assertEquals(0, count(found, ringAnna) + count(found, ringBen));
    }

    /**
     * Grouped by track, the best lap card's share mark, tapped as a finger taps, opens the share picture of the lap the
     * card shows: the best valid lap, not a shorter invalid one (as a restart lap is); of a track whose laps are all
     * invalid, its fastest lap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j42_bestLapCardOfATrackOpensItsSharePicture() throws Exception {
        Recording restarted = StintData.recording("Alder Anna", 1_700_000_000_000L, StintData.track("Alder"),
                StintData.driver("Anna"), new long[][]{{3000, 3000}, {1000, 1000}});
        Lap restart = restarted.getLapList().get(1);
        restart.setInvalid(1);
        App.get().getDaoSession().getLapDao().update(restart);
        Recording invalid = StintData.recording("Birch Anna", 1_700_000_000_000L, StintData.track("Birch"),
                StintData.driver("Anna"), new long[][]{{3000, 3000}, {2000, 2000}});
        for (Lap lap : invalid.getLapList()) {
            lap.setInvalid(1);
            App.get().getDaoSession().getLapDao().update(lap);
        }
        FragmentActivity activity = stintsTab();
        Start.act(activity, "tap:Track");
        AnalysisTest.run(5);
        assertEquals("0:06.000", ((android.widget.TextView) activity.findViewById(R.id.lapTime)).getText().toString());
        Start.act(activity, "tap:Share picture");
        AnalysisTest.run(5);
        assertEquals(R.id.sharePictureFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertEquals("Lap 1 of 2", ((android.widget.TextView) activity.findViewById(R.id.laps)).getText().toString());
        stintsTab();
        Start.act(activity, "type:search=Birch");
        AnalysisTest.run(5);
        // with the replayed car connected, the map is drawn: the picture of that lap is written and shared
        App.get().getConnectionManager().loadSim("sim://992Ref.sim-v4");
        assertTrue(CarLocationProviderTest.await(20, App.get().getConnectionManager()::isConnected));
        Start.act(activity, "tap:Share picture");
        AnalysisTest.run(5);
        assertEquals(R.id.sharePictureFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertEquals("Lap 2 of 2", ((android.widget.TextView) activity.findViewById(R.id.laps)).getText().toString());
        File picture = new File(StoragePaths.getDownloadExportDir(), "share_" + invalid.getTimestampStart() + ".png");
        assertEquals(Intent.ACTION_SEND, SharePictureTest.share(activity, picture).getAction());
    }

    /** As the user deletes: a long press on a stint starts the selection, a second is checked, then the selection bar's delete and the delete screen's button. */
    @Test
    public void j43_twoStintsSelectedInTheListAreDeletedWithLapsSectorsAndData() throws Exception {
        DaoSession session = App.get().getDaoSession();
        long recordings = session.getRecordingDao().count();
        long laps = session.getLapDao().count();
        long sectors = session.getSectorDao().count();
        long data = session.getDeprecatedVehicleDataDao().count();
        FragmentActivity activity = stintsTab();
        Start.act(activity, "type:search=Ring");
        AnalysisTest.run(5);
        Start.act(activity, "hold:btnAnalysis");
        AnalysisTest.run(5);
        // the other Ring stint is further down the list
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AnalysisTest.run(5);
        Start.act(activity, "tap:btnCheck");
        AnalysisTest.run(5);
        assertEquals("2 stints selected", ((android.widget.TextView) activity.findViewById(R.id.stintMessage).findViewById(R.id.title)).getText().toString());
        Start.act(activity, "tap:Delete");
        AnalysisTest.run(5);
        Start.act(activity, "tap:Delete stints");
        for (int i = 0; i < 50 && session.getRecordingDao().count() > recordings - 2; i++) AnalysisTest.run(1);
        AnalysisTest.run(5);

        session.clear();
        assertNull(session.getRecordingDao().load(ringAnna.getId()));
        assertNull(session.getRecordingDao().load(ringBen.getId()));
        assertTrue(session.getRecordingDao().load(hillAnna.getId()) != null);
        assertEquals(recordings - 2, session.getRecordingDao().count());
        assertEquals(laps - 2, session.getLapDao().count());
        assertEquals(sectors - 4, session.getSectorDao().count());
        assertEquals(data - 60 - 60, session.getDeprecatedVehicleDataDao().count());
        assertEquals(R.id.mainFragment, App.get().getMainNavController().getCurrentDestination().getId());
    }

    /** The sample stint, whose video is not downloaded, opens on the demo screen (a finger on its row, the newest in the Stints tab): its download button asks for the video, continue opens the summary. */
    @Test
    public void j44_sampleStintOpensItsSummaryFromTheDemoScreen() throws Exception {
        for (int i = 0; i < 100 && App.get().getDemoRecordController().getDemoRecord() == null; i++) AnalysisTest.run(1);
        FragmentActivity activity = stintsTab();
        Start.act(activity, "tap:btnAnalysis");
        AnalysisTest.run(10);
        assertEquals(R.id.downloadDemoVideoFragment, App.get().getMainNavController().getCurrentDestination().getId());
        // the test device has no internet: the download is refused with the app's notice
        Start.act(activity, "tap:btnDownloadVideo");
        AnalysisTest.run(10);
        assertEquals("Download not possible", ((android.widget.TextView) activity.findViewById(R.id.notificationTitle)).getText().toString());
        Start.act(activity, "tap:Continue");
        AnalysisTest.run(10);
        assertEquals(R.id.stintSummary, App.get().getMainNavController().getCurrentDestination().getId());
    }
}
