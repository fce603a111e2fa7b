package de.solrovik.pdea.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.device.connection.CarLocationProviderTest;
import de.solrovik.pdea.export.VehicleSession;
import de.solrovik.pdea.state.StateHolder;
import de.solrovik.pdea.state.ValueHolder;
import de.solrovik.pdea.lapfeedback.RangeCheckerTest;
import de.solrovik.pdea.lapfeedback.RecordingManagerTest;
import de.solrovik.pdea.live.ComparisonTarget;
import de.solrovik.pdea.live.TimingMode;
import de.solrovik.pdea.live.TrackRangeStore;
import de.solrovik.pdea.store.model.Car;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.ui.start.track.TrackListAdapter;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.analysis.StintData;
import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.util.PreferenceStore;

/** The drive screen's choices (J12, J13), through the start screen MainActivity shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

    /** The screen a test closes after it. */
    private Screen opened;

    @After
    public void close() {
        if (opened == null) return;
        Screen.close(opened.activity);
    }

    /** The app started past onboarding and disclaimer, on the drive tab. */
    static Screen started() throws Exception {
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.acceptPrivacyPolicy();
        preferences.setDontShowAppOnboarding(true);
        preferences.setDontShowDisclaimer(true);
        UserProfile profile = new UserProfile();
        profile.setGivenname("Anna");
        profile.setType(UserProfile.ProfileType.MAIN.ordinal());
        preferences.setActiveProfileId(App.get().getUserProfileDao().insert(profile));
        return new Screen().started();
    }

    @Test
    public void j12_racingModeDialogStoresTheLapTimer() throws Exception {
        App.get().getPreferenceStore().setRaceMode(TimingMode.FREE_DRIVE);
        Screen screen = started();
        screen.view(R.id.btnRaceMode).performClick();
        Screen.run(1);
        // the chosen mode's row shows its mark, and each row's tap target covers the row (no strip below it)
        View chosen = screen.view(R.id.selectFreeDrive), mark = chosen.findViewById(R.id.checkMarker);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
        assertEquals(chosen.getHeight(), chosen.findViewById(R.id.imageButton).getHeight());
        screen.touch("Lap timer");
        assertEquals(TimingMode.LAP_TIMER, App.get().getPreferenceStore().getRaceMode());
        assertTrue(screen.texts(), screen.texts().contains("racingMode: Lap timer"));
    }

    @Test
    public void j13_referenceDialogStoresTheBestLapOrAChosenLap() throws Exception {
        Screen screen = started();
        StartViewModel start = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(StartViewModel.class);
        screen.view(R.id.btnLapReference).performClick();
        Screen.run(1);
        screen.tap("selectBestLap");
        assertEquals(ComparisonTarget.BEST_LAP, App.get().getPreferenceStore().getReferenceMode(start.getSelectedTrack().get()));

        // "Choose lap": the track's stints, the sample's laps, its first lap chosen as the reference
        Track track = RecordingManagerTest.track("kestrel_ridge_gp");
        assertTrue(RangeCheckerTest.startImportsDone());
        start.getSelectedTrack().set(track);
        // My best lap stored for the track: its row (label and lap) shows the mark clear of the lap, and its tap target covers the row
        App.get().getPreferenceStore().setSelectedReference(ComparisonTarget.MY_BEST_LAP, track);
        screen.view(R.id.btnLapReference).performClick();
        Screen.run(1);
        View myBest = screen.view(R.id.selectMyBestLap), mark = myBest.findViewById(R.id.checkMarker);
        assertTrue(mark.isShown() && mark.getWidth() > 0 && mark.getHeight() > 0);
        Rect lap = new Rect(), dot = new Rect();
        myBest.findViewById(R.id.subLabel).getGlobalVisibleRect(lap);
        mark.getGlobalVisibleRect(dot);
        assertTrue(lap + " under the mark " + dot, !Rect.intersects(lap, dot));
        assertEquals(myBest.getHeight(), myBest.findViewById(R.id.imageButton).getHeight());
        screen.tap("selectChooseLap");
        assertEquals("selectLapFragment", screen.destination());
        screen.tap("btnAnalysis");
        screen.tap("btnSelect");
        assertEquals("mainFragment", screen.destination());
        Lap reference = App.get().getPreferenceStore().getReferenceLap(track);
        assertEquals(Integer.valueOf(1), reference.getLapNumber());
        assertEquals(ComparisonTarget.SELECTED_LAP, App.get().getPreferenceStore().getReferenceMode(track));
        // chosen again: the reference lap's row shows its mark
        screen.view(R.id.btnLapReference).performClick();
        Screen.run(1);
        screen.tap("selectChooseLap").tap("btnAnalysis");
        View check = screen.view(R.id.btnCheck);
        assertTrue(check.isShown() && check.getWidth() > 0 && check.getHeight() > 0);
    }

    /**
     * The reference lap chooser with more stints than the screen holds: its list scrolls, so the last one comes on screen;
     * that stint's laps, more than the screen holds, scroll too, so its last lap comes on screen.
     */
    @Test
    public void j13_chooserListsScrollToTheLastStintAndLap() throws Exception {
        Screen screen = opened = started();
        Track track = StintData.track("Ring");
        UserProfile driver = StintData.driver("Anna");
        long[][] laps = new long[12][];
        java.util.Arrays.fill(laps, new long[]{3000, 3000});
        for (int i = 0; i < 4; i++) {
            StintData.recording("Stint " + i, 1_700_000_000_000L + i * 40 * 86_400_000L, track, driver, i == 3 ? laps : new long[][]{{3000, 3000}});
        }
        Bundle args = new Bundle();
        args.putLong("trackId", track.getId());
        screen.go(R.id.selectLapFragment, args);
        lastRowOnScreen(screen).findViewById(R.id.btnAnalysis).performClick();
        Screen.run(1);
        assertEquals("selectLapDetailFragment", screen.destination());
        assertEquals(12, ((RecyclerView) screen.view(R.id.list)).getAdapter().getItemCount());
        lastRowOnScreen(screen);
    }

    /** The list's last row, scrolled to: it ends on the screen. */
    private static View lastRowOnScreen(Screen screen) throws InterruptedException {
        RecyclerView list = screen.view(R.id.list);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        Screen.run(1);
        View row = list.getLayoutManager().findViewByPosition(last);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        assertTrue("last row ends at " + (at[1] + row.getHeight()) + " of " + list.getRootView().getHeight(),
                at[1] + row.getHeight() <= list.getRootView().getHeight());
        return row;
    }

    /**
     * The carousel's arrows (J10), a finger on each where it shows: the next variant, the one before, then the add-track
     * button's create-track page, each the carousel's page on screen; a finger swiped across the carousel moves it on a
     * page too. The page dots follow the page on screen, whether an arrow or a swipe moved it.
     */
    @Test
    public void j10_arrowsPageThroughTheNearbyTracks() throws Exception {
        Screen screen = started();
        RecordingManagerTest.track("kestrel_ridge_gp");
        RangeCheckerTest.position(-44.8279896, 169.4224079);
        RecyclerView carousel = screen.view(R.id.nearbyTracks);
        PageIndicatorView dots = screen.view(R.id.pageIndicatorView);
        assertTrue(CarLocationProviderTest.await(30, () -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() > 1 && page(carousel) >= 0));
        int first = page(carousel);
        screen.touch("Next track");
        assertTrue(CarLocationProviderTest.await(30, () -> page(carousel) == first + 1 && dot(dots, carousel) == first + 1));
        screen.touch("Previous track");
        assertTrue(CarLocationProviderTest.await(30, () -> page(carousel) == first && dot(dots, carousel) == first));
        int[] at = new int[2];
        carousel.getLocationInWindow(at);
        de.solrovik.pdea.Start.swipe(carousel.getRootView(), at[0], at[1], carousel);
        assertTrue(CarLocationProviderTest.await(30, () -> page(carousel) == first + 1));
        assertTrue("dot " + dot(dots, carousel), CarLocationProviderTest.await(30, () -> dot(dots, carousel) == first + 1));
        screen.touch("Add track");
        assertTrue(CarLocationProviderTest.await(30, () -> page(carousel) == carousel.getAdapter().getItemCount() - 1
                && dot(dots, carousel) == carousel.getAdapter().getItemCount() - 1));
    }

    /** The page the carousel shows whole, or -1. */
    private static int page(RecyclerView carousel) {
        return ((LinearLayoutManager) carousel.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    /** The page whose dot the indicator shows as the current one once the carousel stands still, or -1 while it moves. */
    private static float dot(PageIndicatorView dots, RecyclerView carousel) {
        if (carousel.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return -1;
        return ReflectionHelpers.<Integer>getField(dots, "position") + ReflectionHelpers.<Float>getField(dots, "offset");
    }

    /**
     * The database closed and opened anew (the settings' backup) while the drive screen is left and the car moves on to
     * the Club's start, then back on it: the carousel keeps its order, its tracks read from the database now open.
     */
    @Test
    public void tracksNearbyReadFromTheDatabaseOpenedAnewWhenBackOnTheDriveScreen() throws Exception {
        Screen screen = started();
        Track grandPrix = RecordingManagerTest.track("kestrel_ridge_gp");
        RangeCheckerTest.position(-44.8279896, 169.4224079);
        RecyclerView carousel = screen.view(R.id.nearbyTracks);
        assertTrue(CarLocationProviderTest.await(30, () -> carousel.getAdapter() != null && carousel.getAdapter().getItemCount() > 1));
        assertTrue(RangeCheckerTest.startImportsDone());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen.activity);
        instrumentation.callActivityOnStop(screen.activity);
        Object listed = TrackRangeStore.INSTANCE.getTracks();
        App.get().closeDatabase();
        App.get().restartDatabase();
        RangeCheckerTest.position(-44.8276424, 169.421617);
        assertTrue(CarLocationProviderTest.await(30, () -> {
            List<Track> nearest = TrackRangeStore.INSTANCE.getTracks();
            return nearest != listed && nearest != null && !nearest.isEmpty() && "Club".equals(nearest.get(0).getVariantName());
        }));
        instrumentation.callActivityOnRestart(screen.activity);
        instrumentation.callActivityOnStart(screen.activity);
        instrumentation.callActivityOnResume(screen.activity);
        Screen.run(1);
        Track shown = ((TrackListAdapter) carousel.getAdapter()).getTrackAt(0);
        assertEquals(grandPrix.getId(), shown.getId());
        assertEquals(shown.getName(), shown.getAllVariants().get(0).getName());
    }

    /** A car connected while the database is closed and opened anew (the settings' backup), back on the drive screen. */
    @Test
    public void connectedCarLookedUpInTheDatabaseOpenedAnewWhenBackOnTheDriveScreen() throws Exception {
        Screen screen = started();
        Car car = new Car();
        car.setModel("Alpha GT");
        car.setVin("ZZZAB199ZNS200123");
        App.get().getCarDao().insert(car);

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen.activity);
        instrumentation.callActivityOnStop(screen.activity);
        Object closed = App.get().getDaoSession();
        App.get().closeDatabase();
        App.get().restartDatabase();
        assertTrue(CarLocationProviderTest.await(30, () -> App.get().getDaoSession() != closed));
        instrumentation.callActivityOnRestart(screen.activity);
        instrumentation.callActivityOnStart(screen.activity);
        instrumentation.callActivityOnResume(screen.activity);
        StateHolder.INSTANCE.setState(new ValueHolder("vin", car.getVin()));
        Screen.run(1);
        StateHolder.INSTANCE.setState(null);
        VehicleSession session = ReflectionHelpers.getField(App.get(), "vehicleSession");
        assertEquals(car.getVin(), session.getCurrentCar().getVin());
    }
}
