package de.solrovik.pdea.ui.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import standin.maps.PlayServicesMaps;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.cache.CacheManager;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.basic.notification.PlayerEvent;
import de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents;

/** The stint summary, its lap table, the reassigning of the driver, the lap analysis and the custom graph. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    private MainActivity activity;
    private Recording recording;
    private UserProfile ben;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PlayServicesMaps.install();
        // a device with OpenGL ES 2, which the telemetry graph asks for
        android.content.pm.ConfigurationInfo gles = new android.content.pm.ConfigurationInfo();
        gles.reqGlEsVersion = 0x20000;
        shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(10);
        Track track = StintData.track("Ring");
        UserProfile anna = StintData.driver("Anna");
        ben = StintData.driver("Ben");
        // lap times 60.05, 61.0 and 61.5 s; best sectors 29.0 and 30.5 s
        recording = StintData.recording("Stint 1", 1_700_000_000_000L, track, anna,
                new long[][]{{29000, 31050}, {29000, 32000}, {31000, 30500}});
        summary(recording);
    }

    /** The stint's summary, opened as the stints list opens it. */
    private static void summary(Recording stint) {
        Bundle args = new Bundle();
        args.putLong("recordingId", stint.getId());
        App.get().getMainNavController().navigate(R.id.stintSummary, args);
        run(10);
    }

    public static void run(int tenths) {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) text.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    private String screen() {
        return texts(activity.getWindow().getDecorView());
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        run(10);
    }

    private AnalysisViewModel viewModel() {
        return new ViewModelProvider(App.get().getViewModelStoreOwner()).get(AnalysisViewModel.class);
    }

    @Test
    public void j44_stintSummaryShowsTrackLapsBestLapAndDriver() {
        String screen = screen();
        assertTrue(screen, screen.contains("[Ring]"));
        assertTrue(screen, screen.contains("[3]"));
        assertTrue(screen, screen.contains("[1:00.050]"));
        assertTrue(screen, screen.contains("[Anna"));
    }

    @Test
    public void j45_lapTableShowsSectorTimesAndIdealLapFromBestSectors() {
        tap(R.id.btnLapTable);
        assertEquals(R.id.lapsSummaryFragment, App.get().getMainNavController().getCurrentDestination().getId());
        String screen = screen();
        assertTrue(screen, screen.contains("[0:59.500]"));
        assertTrue(screen, screen.contains("[29.000]"));
    }

    @Test
    public void j45_lapTableOfStintWithOnlyInvalidLapsShowsDashes() {
        Recording stint = StintData.recording("Stint 2", 1_700_001_000_000L, StintData.track("Loop"), ben,
                new long[][]{{29000, 31050}});
        for (Lap lap : App.get().getRecordingDao().load(stint.getId()).getLapList()) {
            lap.setInvalid(1);
            lap.update();
        }
        summary(stint);
        tap(R.id.btnLapTable);
        assertEquals(R.id.lapsSummaryFragment, App.get().getMainNavController().getCurrentDestination().getId());
        assertEquals("--", ((TextView) activity.findViewById(R.id.idealLapTime)).getText().toString());
        String screen = screen();
        assertFalse(screen, screen.contains("[29.000]"));
        assertTrue(screen, screen.contains("[--]"));
    }

    @Test
    public void j45_lapTableStrikesThroughOnlyTheInvalidLap() {
        long[][] laps = new long[24][];
        java.util.Arrays.fill(laps, new long[]{1000, 1000});
        Recording stint = StintData.recording("Stint 2", 1_700_001_000_000L, StintData.track("Loop"), ben, laps);
        Lap first = App.get().getRecordingDao().load(stint.getId()).getLapList().get(0);
        first.setInvalid(1);
        first.update();
        summary(stint);
        tap(R.id.btnLapTable);
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.lapListView);
        // scrolled down, the rows of the first laps are used again for later laps
        for (int step = 0; step < 12; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                boolean struck = (((TextView) row.findViewById(R.id.lapTime)).getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0;
                assertEquals("lap " + (list.getChildAdapterPosition(row) + 1), list.getChildAdapterPosition(row) == 0, struck);
            }
            list.scrollBy(0, list.getHeight() / 3);
            run(1);
        }
    }

    @Test
    public void j46_driverOfStintIsChanged() {
        tap(R.id.driverName);
        Fragment summary = ((androidx.navigation.fragment.NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment();
        DialogFragment sheet = (DialogFragment) summary.getChildFragmentManager().getFragments().get(0);
        View name = find(sheet.requireView(), "Ben");
        ((View) name.getParent()).findViewById(R.id.touchLayout).performClick();
        run(5);
        assertTrue(viewModel().getDriverName().get().startsWith("Ben"));
        App.get().getDaoSession().clear();
        assertEquals(ben.getId(), App.get().getRecordingDao().load(recording.getId()).getUserProfileId());

        de.solrovik.pdea.store.model.Car car = new de.solrovik.pdea.store.model.Car();
        car.setModel("Roadster");
        car.setVin("00000000000000001");
        car.setBasic(true);
        App.get().getCarDao().insert(car);
        // a stint recorded with a car holds its VIN and name
        viewModel().getRecording().setVin("WP0AB199ZPS212345");
        viewModel().getRecording().setCarName("Alpha GT");
        tap(R.id.stintCar);
        DialogFragment cars = null;
        for (Fragment child : summary.getChildFragmentManager().getFragments()) {
            if (child instanceof de.solrovik.pdea.ui.analysis.export.CarSelectionSheet) cars = (DialogFragment) child;
        }
        ((View) find(cars.requireView(), car.getCarName()).getParent()).findViewById(R.id.touchLayout).performClick();
        run(5);
        App.get().getDaoSession().clear();
        assertEquals("00000000000000001", App.get().getRecordingDao().load(recording.getId()).getVin());
        assertEquals(car.getCarName(), viewModel().getCarName().get());
    }

    private Fragment shown() {
        return ((androidx.navigation.fragment.NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void j47_lapAnalysisComparesLapWithReferenceByPosition() {
        tap(R.id.btnAnalysis);
        assertTrue(shown() instanceof AnalysisFragment);
        AnalysisViewModel viewModel = viewModel();
        List<Lap> laps = viewModel.getRecording().getLapList();
        viewModel.loadLap(laps.get(1));
        run(10);
        assertEquals(laps.get(1), viewModel.getReferenceLap().get());
        LapMatcher matcher = CacheManager.Companion.getInstance(App.get()).prepareDelta(laps.get(0), laps.get(1));
        int matched = 0;
        for (java.util.Map.Entry<DeprecatedVehicleData, DeprecatedVehicleData> match : matcher.getReferenceMatches().entrySet()) {
            if (match.getValue() == null) continue;
            if (Math.abs(match.getKey().getLatitude() - match.getValue().getLatitude()) < 5 / 111000.0) matched++;
        }
        assertTrue(matched > laps.get(0).getVehicleDataList().size() * 9 / 10);
    }

    @Test
    public void j47_lapValueAtATimeIsTheSampleOfThatTime() {
        Lap lap = recording.getLapList().get(0);
        lap.getVehicleDataList();
        // one data row every 100 ms from the lap's start
        assertEquals(lap.getTimestampStart() + 1000, (long) lap.getVehicleDataByLapTime(1000).getCpuTimestamp());
        // the lap's end time is the finish sample, appended last
        org.junit.Assert.assertSame(lap.getVehicleDataList().getLast(), lap.getVehicleDataByLapTime(lap.getLapTime()));
    }

    @Test
    public void j47_averageSpeedOfALapWithAGpsJumpCountsTheKeptSamples() {
        // 60 km/h throughout; one GPS fix lies a kilometre off the track
        Recording stint = StintData.recording("Stint 2", 1_700_100_000_000L, StintData.track("Hill"), ben,
                new long[][]{{30000, 30000}});
        Lap lap = stint.getLapList().get(0);
        DeprecatedVehicleData jump = App.getInstance().getDaoSession().getDeprecatedVehicleDataDao()
                ._querySector_VehicleDataList(lap.getSectorList().get(0).getId()).get(100);
        jump.setLatitude(jump.getLatitude() + 0.01);
        jump.update();
        lap.getVehicleDataList();
        assertEquals(60f, lap.averageSpeed, 0.01f);
    }

    @Test
    public void j47_aFingerOnTheHandleRaisesTheLapCards() throws Exception {
        // a stint with a video (its part in the phone's video folder), opened from its summary
        recording = StintData.recording("Stint 2", 1_700_100_000_000L, recording.getTrack(), ben, new long[][]{{29000, 31050}, {29000, 32000}, {31000, 30500}});
        java.io.File part = new java.io.File(de.solrovik.pdea.util.StoragePaths.getMoviesVideoDir(), "Stint 2_0.mp4");
        new java.io.FileOutputStream(part).close();
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(part.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "200000");
        App.get().getVideoTimestampDao().insert(new de.solrovik.pdea.store.model.VideoTimestamp(null, recording.getId(), recording.getTimestampStart(), part.getName(), 0));
        recording.setWithVideo(1);
        recording.update();
        summary(recording);
        tap(R.id.btnAnalysis);
        assertTrue(viewModel().getVideoExist().get());
        de.solrovik.pdea.ui.basic.view.PagerView pager = activity.findViewById(R.id.lapPagerView);
        assertEquals(pager.getPositionY(de.solrovik.pdea.ui.basic.view.PagerView.PagerPosition.BOTTOM), pager.getCurrentPosition(), 1);
        // the start's tap on the handle of the card that shows: a finger's down and up there
        de.solrovik.pdea.Start.act(activity, "tap:Move the lap cards");
        run(10);
        assertEquals(pager.getPositionY(de.solrovik.pdea.ui.basic.view.PagerView.PagerPosition.MIDDLE), pager.getCurrentPosition(), 1);
        // the raised card's lap time lies under neither Close nor Show video
        for (int button : new int[]{R.id.btnClose, R.id.btnShowVideo}) {
            android.graphics.Rect over = new android.graphics.Rect();
            activity.findViewById(button).getGlobalVisibleRect(over);
            assertTrue(over.toString(), uncovered(pager, over));
            // nor the lap's progress graph and the Play row under it
            for (int under : new int[]{R.id.progressView, R.id.PAGTextView34, R.id.btnPlayState}) {
                android.graphics.Rect at = new android.graphics.Rect();
                activity.findViewById(under).getGlobalVisibleRect(at);
                assertFalse(over + " over " + at, android.graphics.Rect.intersects(over, at));
            }
        }
        // a finger swipes the raised cards, across the half of them that shows, to the next lap's card: that lap is analysed
        ViewGroup cards = pager.getPager();
        int shown = pager.getPager().getCurrentItem();
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        cards.getLocationInWindow(at);
        de.solrovik.pdea.Start.swipe(root, at[0], (at[1] + root.getHeight()) / 2f - cards.getHeight() / 2f, cards);
        run(10);
        assertEquals(shown + 1, pager.getPager().getCurrentItem());
        assertEquals(recording.getLapList().get(shown + 1).getId(), viewModel().getCurrentLap().getId());
    }

    /** Whether every lap time shown on a card lies clear of the rectangle over. */
    private static boolean uncovered(View view, android.graphics.Rect over) {
        android.graphics.Rect at = new android.graphics.Rect();
        if (view.getId() == R.id.bestLap && view.getGlobalVisibleRect(at) && android.graphics.Rect.intersects(at, over)) return false;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!uncovered(((ViewGroup) view).getChildAt(i), over)) return false;
        }
        return true;
    }

    @Test
    public void j47_aComparisonLapChosenFromTheStintsComesBackToTheAnalysis() throws Exception {
        // a faster stint of Ben's on the track is the comparison at first; a lap of the stint itself is then chosen
        StintData.recording("Stint 2", 1_700_100_000_000L, recording.getTrack(), ben, new long[][]{{29000, 31000}});
        tap(R.id.btnAnalysis);
        tap(R.id.btnCompare);
        tap(R.id.exchangeLapLayout);
        de.solrovik.pdea.Start.act(activity, "tap:btnAnalysis");
        run(10);
        // the background threads busy while the analysis comes back a message at a time, as a phone's may be: they go on
        // once a player's task waits for them and the comparison's player is let go
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.ThreadPoolExecutor threads = de.solrovik.pdea.util.BackgroundExecutor.getExecutor();
        for (int i = 0; i < threads.getCorePoolSize(); i++) threads.execute(() -> {
            try {
                busy.await(60, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        for (int i = 0; i < 1000 && !threads.getQueue().isEmpty(); i++) Thread.sleep(10);
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler printed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crashes.add(e);
            printed.uncaughtException(thread, e);
        });
        de.solrovik.pdea.Start.act(activity, "tap:btnSelect#1");
        for (int i = 0; i < 3000 && (threads.getQueue().isEmpty() || App.get().getReferenceVideoPlayer() != null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        long done = threads.getCompletedTaskCount() + threads.getCorePoolSize() + threads.getQueue().size();
        busy.countDown();
        for (int i = 0; i < 1000 && threads.getCompletedTaskCount() < done; i++) Thread.sleep(10);
        Thread.setDefaultUncaughtExceptionHandler(printed);
        run(10);
        assertEquals("[]", crashes.toString());
        assertTrue(shown() instanceof AnalysisFragment);
        assertEquals(recording.getLapList().get(1).getId(), viewModel().getReferenceLap().get().getId());
    }

    @Test
    public void j47_aComparisonLapChosenAfterOpeningWithAnotherStaysWhenTheAnalysisComesBack() {
        List<Lap> laps = recording.getLapList();
        // the analysis opened with the second lap as its comparison, as a lap chosen from the stints opens it
        Bundle args = new Bundle();
        args.putLong("recordingId", recording.getId());
        args.putLong("selectedReferenceLapId", laps.get(1).getId());
        App.get().getMainNavController().navigate(R.id.analysisFragment, args);
        run(10);
        assertEquals(laps.get(1).getId(), viewModel().getReferenceLap().get().getId());
        // the third lap chosen then, the custom graph opened and left
        viewModel().loadLap(laps.get(2));
        run(10);
        App.get().getMainNavController().navigate(R.id.customGraphFragment);
        run(10);
        App.get().getMainNavController().popBackStack();
        run(10);
        assertTrue(shown() instanceof AnalysisFragment);
        assertEquals(laps.get(2).getId(), viewModel().getReferenceLap().get().getId());
    }

    @Test
    public void j47_playMovesThePositionAlongTheLap() throws InterruptedException {
        playMovesThePosition();
    }

    /** The landscape layout has its own binding, which hands the players the play flag too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void j47_playInLandscapeMovesThePositionAlongTheLap() throws InterruptedException {
        playMovesThePosition();
    }

    private void playMovesThePosition() throws InterruptedException {
        tap(R.id.btnAnalysis);
        // the window gives the player of the stint (the binding tags it) its surface, as a phone's does: only while it is shown
        de.solrovik.pdea.ui.basic.view.VideoPlayerView player = activity.getWindow().getDecorView().findViewWithTag("selected");
        assertTrue(player.isShown());
        android.view.SurfaceView view = player.getSurfaceView();
        android.view.SurfaceHolder holder = new org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder() {
            final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
            @Override
            public android.view.Surface getSurface() { return surface; }
        };
        for (android.view.SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(holder);
        // the play button's controller is one per process: the tests' Applications share it, so it takes this test's view model
        org.robolectric.util.ReflectionHelpers.setField(de.solrovik.pdea.ui.analysis.lapcards.PlayButtonController.Companion.getInstance(App.get()), "viewModel", viewModel());
        // the second lap, a minute into the stint
        viewModel().seekNextLap();
        run(10);
        long lapStart = viewModel().getCurrentLap().getTimestampStart() - recording.getTimestampStart();
        tap(R.id.btnPlayState);
        // the position goes on from the lap's start, every 16 ms, and the values with it
        assertTrue(de.solrovik.pdea.device.connection.CarLocationProviderTest.await(60, () -> viewModel().getLapPosition() > 100));
        assertTrue(player.getTime() + " ms, the lap from " + lapStart, player.getTime() >= lapStart && player.getTime() < lapStart + 30_000);
        // paused, the player posts no more positions (the events are one per process, and a post left pending blocks the next test's)
        tap(R.id.btnPlayState);
    }

    @Test
    public void j50_customGraphRefusesAFourthSignal() {
        tap(R.id.btnAnalysis);
        App.get().getMainNavController().navigate(R.id.customGraphFragment);
        run(10);
        androidx.recyclerview.widget.RecyclerView list = shown().requireView().findViewById(R.id.datasetList);
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).findViewById(R.id.imageButton).performClick();
            run(2);
        }
        assertEquals(3, viewModel().getSignalCount().get());
        assertFalse(list.getChildAt(3).findViewById(R.id.imageButton).isEnabled());
        shown().requireView().findViewById(R.id.doneButton).performClick();
        run(10);
        assertTrue(shown() instanceof AnalysisFragment);
        assertEquals(de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType.TYPE_8, viewModel().getGraphType().getValue());
        // the graph now draws the three chosen signals
        assertEquals(3, viewModel().getSignalSet().getChannels().size());
    }

    private Fragment analysisChild(Class<?> type) {
        for (Fragment child : shown().getChildFragmentManager().getFragments()) {
            if (type.isInstance(child) && child.isVisible()) return child;
        }
        return null;
    }

    @Test
    public void j48_graphButtonShowsTheLapAndReferenceSignals() {
        tap(R.id.btnAnalysis);
        viewModel().loadLap(viewModel().getRecording().getLapList().get(1));
        run(10);
        tap(R.id.btnMap);
        tap(R.id.btnGraph);
        assertTrue(viewModel().isGraphMode());
        assertFalse(analysisChild(AnalysisMapFragment.class) != null);
        Fragment graph = analysisChild(AnalysisGraphFragment.class);
        de.daldazo.mobile.graphengine.chart.GraphLayout layout = (de.daldazo.mobile.graphengine.chart.GraphLayout)
                ((ViewGroup) graph.requireView().findViewById(R.id.graphMain)).getChildAt(0);
        // a line for the lap and one for the reference, for each signal
        assertEquals(2 * viewModel().getSignalSet().getChannels().size(), layout.getGraphDescription().getSeries().size());
    }

    @Test
    public void j48_videoAnalysisShowsAgainAfterTheMap() {
        tap(R.id.btnAnalysis);
        tap(R.id.btnVideo);
        assertTrue(analysisChild(AnalysisVideoFragment.class) != null);
        tap(R.id.btnMap);
        tap(R.id.btnVideo);
        // the video analysis again, not an empty panel
        assertTrue(analysisChild(AnalysisVideoFragment.class) != null);
    }

    @Test
    public void j48_videoAnalysisOfTheFirstLapFollowsThePlayback() {
        tap(R.id.btnAnalysis);
        tap(R.id.btnVideo);
        // the fastest lap, shown first, is the stint's first
        Lap lap = viewModel().getCurrentLap();
        assertEquals(recording.getLapList().get(0).getId(), lap.getId());
        long lapStart = lap.getTimestampStart() - recording.getTimestampStart();
        VideoPlayerEvents.INSTANCE.getPlaybackEvents().setValue(new PlayerEvent(lapStart + 15_000));
        run(10);
        assertEquals(15_000f, viewModel().getLapTime().get(), 1f);
        // the range shown around it: a third of the lap on either side
        assertEquals(15_000f - lap.getLapTime() / 3f, viewModel().getVisibleStartTime().get(), 1f);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j49_mapDrawsTheLapAndFollowsThePlayback() {
        tap(R.id.btnAnalysis);
        viewModel().loadLap(viewModel().getRecording().getLapList().get(1));
        run(10);
        tap(R.id.btnMap);
        assertTrue(viewModel().isMapMode());
        PlayServicesMaps.HostMap map = PlayServicesMaps.last();
        // the lap and its reference drawn into the tiles the map asks for, the car and the reference car on it
        int drawn = 0;
        for (int i = 0; i < 50 && drawn == 0; i++) {
            run(1);
            for (PlayServicesMaps.Shape overlay : map.tileOverlays) {
                for (Object tile : ((java.util.Map<?, ?>) overlay.get("tiles")).values()) {
                    byte[] png = ((com.google.android.gms.maps.model.Tile) tile).data;
                    android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length);
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) if (android.graphics.Color.alpha(bitmap.getPixel(x, y)) > 0) drawn++;
                    }
                }
            }
        }
        assertTrue(drawn > 0);
        PlayServicesMaps.Shape car = zIndexed(map, 6f), reference = zIndexed(map, 5f);
        assertTrue(car != null && reference != null);

        // the player's time moves the car 250 m up the lap, and the map with it
        VideoPlayerEvents.INSTANCE.getPlaybackEvents().setValue(new PlayerEvent(15_000));
        run(10);
        double latitude = ((LatLng) car.get("position")).latitude;
        assertEquals(50.0 + 250 / 111000.0, latitude, 0.0005);
        assertEquals(latitude, map.camera.target.latitude, 1e-6);
        // the map's legend shows the throttle's value there under its label Throttle, not the graph's speed
        View legend = activity.findViewById(R.id.labelContainerMap);
        assertEquals("Throttle", ((TextView) legend.findViewById(R.id.param1Label)).getText().toString());
        assertTrue(((TextView) legend.findViewById(R.id.param1)).getText().toString().endsWith(" %"));
    }

    @Test
    public void j49_lapCardSwipedOnTheMapIsTheLapOfTheMapAndTheGraph() throws Exception {
        // each lap brakes with its own pressure: 10, 20 and 30 bar
        for (Lap lap : recording.getLapList()) {
            for (DeprecatedVehicleData data : lap.getVehicleDataList()) data.setBrakingPressure(10f * lap.getLapNumber());
            App.get().getDaoSession().getDeprecatedVehicleDataDao().updateInTx(lap.getVehicleDataList());
        }
        App.get().getDaoSession().clear();
        tap(R.id.btnAnalysis);
        tap(R.id.btnMap);
        de.solrovik.pdea.Start.act(activity, "tap:Move the lap cards");
        run(10);
        de.solrovik.pdea.ui.basic.view.PagerView pager = activity.findViewById(R.id.lapPagerView);
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        for (int card = 1; card < 3; card++) {
            pager.getPager().getLocationInWindow(at);
            de.solrovik.pdea.Start.swipe(root, at[0], (at[1] + root.getHeight()) / 2f - pager.getPager().getHeight() / 2f, pager.getPager());
            run(10);
            assertEquals(card, pager.getPager().getCurrentItem());
            // the map's legend shows the brake pressure of the card's lap
            assertEquals(10 * (card + 1) + " bar", ((TextView) activity.findViewById(R.id.labelContainerMap).findViewById(R.id.param2)).getText().toString());
        }
        // the graph shown then shows the card's lap, the third: its speed in the first sector
        tap(R.id.btnGraph);
        // (500 m in 31 s; the first lap drove them at 62 km/h)
        assertEquals("58 km/h", ((TextView) activity.findViewById(R.id.labelContainerGraph).findViewById(R.id.param1)).getText().toString());
    }

    private static PlayServicesMaps.Shape zIndexed(PlayServicesMaps.HostMap map, float zIndex) {
        for (PlayServicesMaps.Shape marker : map.markers) {
            if (Float.valueOf(zIndex).equals(marker.get("zIndex"))) return marker;
        }
        return null;
    }

    @Test
    public void j50_datasetChosenChangesTheGraphAndReturnsToTheAnalysis() throws Exception {
        tap(R.id.btnAnalysis);
        // the map shown once, its view is made again on the way back
        tap(R.id.btnMap);
        tap(R.id.btnGraph);
        // the legend's layer button opens the datasets
        de.solrovik.pdea.Start.act(activity, "tap:btnLayer");
        run(10);
        assertEquals(R.id.datasetsFragment, App.get().getMainNavController().getCurrentDestination().getId());
        AnalysisEntry chosen = null;
        for (AnalysisEntry entry : viewModel().getGraphSignals()) {
            if (!entry.isSelected() && entry.isVisible() && entry.getValue() != de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType.TYPE_8
                    && find(shown().requireView(), entry.getTitle()) != null) chosen = entry;
        }
        ((View) find(shown().requireView(), chosen.getTitle()).getParent()).findViewById(R.id.imageButton).performClick();
        run(10);
        assertTrue(shown() instanceof AnalysisFragment);
        assertEquals(chosen.getValue(), viewModel().getGraphType().getValue());
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
