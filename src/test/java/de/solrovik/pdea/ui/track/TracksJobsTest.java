package de.solrovik.pdea.ui.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTabLayout;
import com.garnorex.track.precision.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.databinding.TrackDetailBinding;
import de.solrovik.pdea.service.impl.update.TrackImporter;
import de.solrovik.pdea.service.impl.update.event.ImportEvent;
import de.solrovik.pdea.service.impl.update.event.ImportEventProvider;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.TrackMarkerDao;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.ui.analysis.StintData;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;
import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel;
import de.solrovik.pdea.ui.track.detail.inject.PlacesApi;
import standin.maps.PlayServicesMaps;
import standin.places.PlacesService;

/** Tracks (J34 to J39, J41), run in the app as MainActivity shows them, on the bundled tracks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TracksJobsTest {

    /** The screen a test closes after it. */
    private Screen opened;

    @After
    public void close() {
        if (opened == null) return;
        Screen.close(opened.activity);
    }

    /** The app started, with the bundled tracks imported once its start has opened the database. */
    private static Screen started() throws Exception {
        PlayServicesMaps.install();
        Screen screen = new Screen().started();
        for (int attempt = 0; attempt < 3 && !imported(); attempt++) {
            new TrackImporter("tracks_v1.json", 0, true).start();
            for (int i = 0; i < 50 && !imported(); i++) Screen.run(1);
        }
        return screen;
    }

    private static boolean imported() throws InterruptedException {
        if (ImportEventProvider.INSTANCE.getTrackImportDataEvent().getValue().getState() != ImportEvent.State.DONE) return false;
        if (App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.ForeignKey.isNotNull()).count() < 4) return false;
        Screen.run(1);
        return App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.ForeignKey.isNotNull()).count() >= 4;
    }

    private static Track track(String name) {
        List<Track> tracks = App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq(name)).list();
        assertFalse("no " + name + " in " + App.get().getTrackDao().loadAll(), tracks.isEmpty());
        return tracks.get(0);
    }

    private static void inOrder(String texts, String... parts) {
        int at = -1;
        for (String part : parts) {
            int next = texts.indexOf(part, at + 1);
            assertTrue(part + " after position " + at + " in:\n" + texts, next > at);
            at = next;
        }
    }

    @Test
    public void j34_tracksListShowsTheBundledTracksByName() throws Exception {
        String texts = started().go(R.id.tracksFragment, null).texts();
        inOrder(texts, "All tracks", "Autodromo Serra Fria", "Brenholm Ring", "Hollin Moor Circuit");
    }

    @Test
    public void j34_sortTabsAndFilter() throws Exception {
        Track custom = new Track();
        custom.setName("Aaa Home Ring");
        App.get().getTrackDao().insert(custom);
        Screen screen = started().go(R.id.tracksFragment, null);
        PAGTabLayout tabs = screen.view(R.id.tabs);

        TrackListViewModel viewModel = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(TrackListViewModel.class);
        tabs.getTabAt(2).select();
        Screen.run(1);
        for (int i = 0; i < 10 && !"Country unknown".equals(viewModel.getSections().getValue().get(0).getTitle()); i++) Screen.run(1);
        StringBuilder byCountry = new StringBuilder();
        for (TrackListViewModel.TrackSection section : viewModel.getSections().getValue()) {
            byCountry.append(section.getTitle()).append(':');
            for (Track track : section.getTracks()) byCountry.append(track.getName()).append(',');
        }
        inOrder(byCountry.toString(), "Country unknown:Aaa Home Ring", "Brazil:Autodromo Serra Fria",
                "New Zealand:Kestrel Ridge Circuit,Kestrel Ridge Circuit", "Norway:Brenholm Ring");
        assertFalse(byCountry.toString(), byCountry.toString().contains("--:"));

        tabs.getTabAt(0).select();
        Screen.run(1);
        viewModel.getShowLinked().set(false);
        // the list is filtered off the main thread
        for (int i = 0; i < 10 && !names(viewModel).equals("[Aaa Home Ring]"); i++) Screen.run(1);
        assertEquals("[Aaa Home Ring]", names(viewModel));
        viewModel.getShowLinked().set(true);
        for (int i = 0; i < 10 && !names(viewModel).contains("Brenholm Ring"); i++) Screen.run(1);
        viewModel.getShowUnlinked().set(false);
        for (int i = 0; i < 10 && names(viewModel).contains("Aaa Home Ring"); i++) Screen.run(1);
        assertFalse(names(viewModel).contains("Aaa Home Ring"));
        assertTrue(names(viewModel).contains("Brenholm Ring"));
        viewModel.getShowUnlinked().set(true);
    }

    /** The search's clear mark clears it; the group's bar shows its fold arrow, and a finger on the bar folds the group. */
    @Test
    public void j34_searchClearedAndGroupFoldedByTheirMarks() throws Exception {
        Screen screen = started().go(R.id.tracksFragment, null);
        ((android.widget.TextView) screen.view(R.id.search)).setText("Brenholm");
        Screen.run(1);
        screen.tap("Clear search");
        assertEquals("", ((android.widget.TextView) screen.view(R.id.search)).getText().toString());
        androidx.recyclerview.widget.RecyclerView list = screen.view(R.id.list);
        android.view.View arrow = null;
        for (int i = 0; arrow == null; i++) arrow = list.getChildAt(i).findViewById(R.id.btnExpand);
        assertTrue(arrow.isShown() && arrow.getHeight() > 0);
        screen.tap("Show or hide group");
        assertFalse(screen.texts(), screen.texts().contains("Brenholm Ring"));
    }

    private static String names(TrackListViewModel viewModel) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (TrackListViewModel.TrackSection section : viewModel.getSections().getValue()) {
            for (Track track : section.getTracks()) names.add(track.getName());
        }
        return names.toString();
    }

    /** The places stand-in on this machine, the setting at it. */
    private static PlacesService places() throws Exception {
        PlacesService places = new PlacesService(0);
        App app = App.get();
        app.getSharedPreferences(app.getApplicationInfo().name, Context.MODE_PRIVATE).edit()
                .putString(PlacesApi.KEY_PLACES_API_URL, "http://localhost:" + places.getPort() + "/maps/api/place/").commit();
        return places;
    }

    private static boolean await(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds; i++, Screen.run(1)) if (condition.getAsBoolean()) return true;
        return condition.getAsBoolean();
    }

    @Test
    public void j35_trackDetailsWithNearbyPlaces() throws Exception {
        Screen screen = started();
        try (PlacesService places = places()) {
            Bundle args = new Bundle();
            args.putLong("track", track("Brenholm Ring").getId());
            screen.go(R.id.trackDetailFragment, args);
            // the nearest gas station, restaurant and cafe around the track's place
            assertTrue(screen.texts(), await(20, () -> screen.texts().contains("Kafe Depot")));
            String texts = screen.texts();
            assertTrue(texts, texts.contains("Brenholm Ring") && texts.contains("Full Course"));
            // the toolbar with its back arrow stands at the top of the page, above the details that scroll
            int[] toolbar = new int[2];
            screen.view(R.id.toolbar).getLocationInWindow(toolbar);
            assertTrue("toolbar at " + toolbar[1], toolbar[1] < screen.view(R.id.toolbar).getHeight());
            // the track's own address, from the place of the bundled track's place id, and its phone and website
            assertTrue(texts, texts.contains("address: Ringveien 1 Brenholm Norway") && texts.contains("callLabel: Call")
                    && texts.contains("websiteLabel: Website"));
            // each place with its address and its distance from the track under its name
            inOrder(texts, "poiName: Ringkroa", "address: Ringveien, 12, Brenholm, Norway", "distance: 1.2  km");
            inOrder(texts, "poiName: Kafe Depot", "address: Storgata, 3, Brenholm, Norway", "distance: 3.5  km");
            inOrder(texts, "poiName: Brenholm Bensin", "address: Storgata, 40, Brenholm, Norway", "distance: 2.0  km");
            screen.tap("Call");
            assertEquals("tel:+47 72 40 10 00", shadowOf(screen.activity).getNextStartedActivity().getDataString());
            // a bundled track is read-only: neither export nor delete is offered
            assertFalse(screen.view(R.id.exportTrackButton).isShown() || screen.view(R.id.deleteTrackButton).isShown());
        }
    }

    /** A track without a web link (made on the map) shows neither the track experience's picture nor its link button. */
    @Test
    public void j35_trackWithoutALinkOffersNoLink() throws Exception {
        Screen screen = ownTrackDetails();
        assertFalse(screen.view(R.id.PAGButton14).isShown() || screen.view(R.id.appCompatImageView1).isShown());
    }

    /** A track with five stints: its recordings diagram shows a bar for each, all in the diagram's width, its time on one line;
     *  the chosen stint's date, laps and conditions stand in the info box over its bar: the best's, then the one a finger chooses,
     *  whose date (December 18th) is wider than the best's (May 1st). */
    @Test
    public void j35_recordingsDiagramShowsABarPerStint() throws Exception {
        Screen screen = opened = started();
        Track track = StintData.track("Five Stint Ring");
        UserProfile driver = StintData.driver("Anna");
        long[] laps = {5900, 6100, 6000, 6300, 6050};
        for (int i = 0; i < 5; i++)
            StintData.recording("Stint " + i, i < 4 ? 1_777_629_600_000L + i * 86_400_000L : 1_797_588_000_000L, track, driver, new long[][]{{3000, laps[i] - 3000}});
        RecyclerView bars = diagram(screen, track, 5);
        for (int i = 0; i < 5; i++) {
            int[] at = at(bars, i);
            assertTrue("bar " + i + " at " + at[0] + ".." + at[2] + " in " + bars.getWidth(), at[0] >= 0 && at[2] <= bars.getWidth());
            // its best lap's time on one line
            View bar = bars.getLayoutManager().findViewByPosition(i);
            assertEquals(1, ((android.widget.TextView) bar.findViewById(R.id.time)).getLineCount());
            // a finger's tap anywhere on the bar chooses it
            assertEquals(bar.findViewById(R.id.bar).getHeight(), bar.findViewById(R.id.touchLayout).getHeight());
        }
        // the newest first, so the best (the oldest) is the last bar
        View info = screen.view(R.id.recordingInfo);
        for (int chosen : new int[]{4, 0}) {
            bars.getLayoutManager().findViewByPosition(chosen).findViewById(R.id.touchLayout).performClick();
            Screen.run(1);
            int[] bar = at(bars, chosen);
            int[] box = new int[2];
            info.getLocationInWindow(box);
            assertTrue("info box at " + box[0] + ".." + (box[0] + info.getWidth()) + " over bar " + chosen + " at " + bar[0] + ".." + bar[2],
                    0 <= box[0] && box[0] <= bar[0] && bar[2] <= box[0] + info.getWidth() && box[0] + info.getWidth() <= bars.getWidth()
                    && box[1] + info.getHeight() <= bar[1]);
            for (int id : new int[]{R.id.recordingTimestamp, R.id.lapCount, R.id.conditions}) {
                View text = screen.view(id);
                int[] t = new int[2];
                text.getLocationInWindow(t);
                assertTrue(text + " at " + t[0] + "," + t[1] + " outside the info box at " + box[0] + "," + box[1],
                        t[0] >= box[0] && t[0] + text.getWidth() <= box[0] + info.getWidth() && t[1] >= box[1] && t[1] + text.getHeight() <= box[1] + info.getHeight());
            }
        }
    }

    /** A track with six stints: their bars go on past the diagram's edges, and the diagram's shadows show there. */
    @Test
    public void j35_recordingsDiagramShowsItsShadowsPastFiveStints() throws Exception {
        Screen screen = opened = started();
        Track track = StintData.track("Six Stint Ring");
        UserProfile driver = StintData.driver("Anna");
        for (int i = 0; i < 6; i++)
            StintData.recording("Stint " + i, 1_700_000_000_000L + i * 100_000_000L, track, driver, new long[][]{{3000, 3000 + i * 100}});
        RecyclerView bars = diagram(screen, track, 6);
        for (int id : new int[]{R.id.leftShadow, R.id.rightShadow}) {
            View shadow = screen.view(id);
            assertTrue(shadow + " " + shadow.getWidth() + "x" + shadow.getHeight(), shadow.isShown() && shadow.getWidth() > 0 && shadow.getHeight() > 0);
        }
    }

    /** The track's details opened: its recordings diagram's bars, once it shows the given number. */
    private static RecyclerView diagram(Screen screen, Track track, int stints) throws Exception {
        Bundle args = new Bundle();
        args.putLong("track", track.getId());
        screen.go(R.id.trackDetailFragment, args);
        RecyclerView bars = screen.view(R.id.recordingRecyclerView);
        assertTrue(await(10, () -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == stints));
        Screen.run(1);
        return bars;
    }

    /** Where the bar at a position of the recordings diagram lies: left, top, right. */
    private static int[] at(RecyclerView bars, int position) {
        View bar = bars.getLayoutManager().findViewByPosition(position);
        assertTrue("bar " + position + " not laid out", bar != null);
        bar = bar.findViewById(R.id.bar);
        int[] at = new int[3];
        bar.getLocationInWindow(at);
        at[2] = at[0] + bar.getWidth();
        return at;
    }

    /** The map's place search through PlacesApi: the places found are listed, a chosen one centres the map; none found says so. */
    @Test
    public void placeSearchThroughPlacesApi() throws Exception {
        Screen screen = mapScreen();
        try (PlacesService places = places()) {
            de.solrovik.pdea.databinding.MapViewBinding binding = binding(screen);
            binding.searchBar.requestFocus();
            binding.searchBar.setText("brenholm ri");
            assertTrue(screen.texts(), await(10, () -> binding.searchResults.getChildCount() == 2));
            inOrder(screen.texts(), "Brenholm Ring", "Ringkroa");
            screen.tap("Brenholm Ring");
            assertTrue(await(10, () -> Math.abs(PlayServicesMaps.last().camera.target.latitude - 62.4711) < 1e-6));
            assertEquals(10.9324, PlayServicesMaps.last().camera.target.longitude, 1e-6);

            binding.searchBar.requestFocus();
            binding.searchBar.setText("Zanzibar");
            assertTrue(await(10, () -> binding.noResults.isShown()));
            assertEquals(0, binding.searchResults.getChildCount());
        }
    }

    @Test
    public void j36_sectorMapDrawsTheSectorsAndFollowsATappedSector() throws Exception {
        Screen screen = brenholmSectorMap();
        assertEquals("trackDetailsMapViewFragment", screen.destination());
        TrackDetailViewModel viewModel = new ViewModelProvider(App.get().getViewModelStoreOwner()).get(TrackDetailViewModel.class);
        int sectors = 1 + new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(
                App.get().getAssets().open("tracks/tracks_v1.json"))).getAsJsonObject().getAsJsonArray("tracks")
                .get(2).getAsJsonObject().getAsJsonArray("sectors").size();
        PlayServicesMaps.HostMap map = PlayServicesMaps.last();
        // the outline, the first sector's line and a marker per sector, titled by its index
        for (int i = 0; i < 20 && (map.polylines.size() < 2 || marker(map, String.valueOf(sectors - 1)) == null); i++) Screen.run(1);
        assertEquals(sectors, viewModel.getSectors().size());
        assertEquals(2, map.polylines.size());
        List<?> first = (List<?>) map.polylines.get(1).get("points");
        assertTrue(first.size() > 10);

        // a tapped sector marker selects that sector's card, and the map shows its line
        map.click(marker(map, "2"));
        Screen.run(1);
        List<?> last = (List<?>) map.polylines.get(map.polylines.size() - 1).get("points");
        assertFalse(last.equals(first));
        com.google.android.gms.maps.model.LatLngBounds.Builder bounds = com.google.android.gms.maps.model.LatLngBounds.builder();
        for (Object point : last) bounds.include((com.google.android.gms.maps.model.LatLng) point);
        assertTrue(map.camera.toString(), bounds.build().contains(map.camera.target) && map.camera.zoom > 12);
    }

    /** A finger on a sector card's handle moves the cards on the map. */
    @Test
    public void j36_sectorCardsMovedByTheirHandle() throws Exception {
        Screen screen = brenholmSectorMap();
        de.solrovik.pdea.ui.basic.view.PagerView pager = screen.view(R.id.sectorPagerView);
        Screen.run(1);
        float before = pager.getCurrentPosition();
        screen.touch("Move the sector cards");
        Screen.run(1);
        assertTrue(before + " -> " + pager.getCurrentPosition(), Math.abs(pager.getCurrentPosition() - before) > 1);
    }

    /** An own track with seven stints: at the first opening of its sector map, once its sector data is done, the cards show
     *  their figures (top speed of each sector: 500 m in 30 s and in 40 s) and Edit shows. */
    @Test
    public void j36_sectorMapOfAnOwnTrackWithLapsOffersEdit() throws Exception {
        Screen screen = opened = started();
        Track track = StintData.track("Seven Stint Ring");
        UserProfile driver = StintData.driver("Anna");
        for (int i = 0; i < 7; i++)
            StintData.recording("Stint " + i, 1_700_000_000_000L + i * 100_000_000L, track, driver, new long[][]{{30000, 40000}, {30000 + i * 100, 40000}});
        Bundle args = new Bundle();
        args.putLong("track", track.getId());
        screen.go(R.id.trackDetailFragment, args).go(R.id.trackDetailsMapViewFragment, null);
        assertTrue(screen.texts(), await(60, () -> screen.view(R.id.btnEdit).isShown()));
        Screen.run(1);
        inOrder(screen.texts(), "topSpeed: 60", "topSpeed: 45");
        screen.tap("Edit track");
        assertEquals("addTrackViaMapFragment", screen.destination());
    }

    /** Brenholm Ring's sector map, opened from its details. */
    private static Screen brenholmSectorMap() throws Exception {
        Screen screen = started();
        Bundle args = new Bundle();
        args.putLong("track", track("Brenholm Ring").getId());
        return screen.go(R.id.trackDetailFragment, args).go(R.id.trackDetailsMapViewFragment, null);
    }

    private static PlayServicesMaps.Shape marker(PlayServicesMaps.HostMap map, String title) {
        for (PlayServicesMaps.Shape marker : map.markers) {
            if (title.equals(marker.get("title"))) return marker;
        }
        return null;
    }

    @Test
    public void j37_recordingsOnATrackAreListed() throws Exception {
        Screen screen = started();
        Track track = track("Brenholm Ring");
        UserProfile driver = new UserProfile();
        driver.setGivenname("Anna");
        driver.setType(UserProfile.ProfileType.MAIN.ordinal());
        App.get().getUserProfileDao().insert(driver);
        Recording recording = new Recording();
        recording.setUserProfileId(driver.getId());
        recording.setName("Evening stint");
        recording.setTimestampStart(1_700_000_000_000L);
        recording.setHideLapTime(0);
        recording.setTrackId(track.getId());
        App.get().getRecordingDao().insert(recording);
        Bundle args = new Bundle();
        args.putLong("trackId", track.getId());
        String texts = screen.go(R.id.shortStintListFragment, args).texts();
        // the stints grouped by month
        assertTrue(texts, texts.contains("November 2023"));
    }

    @Test
    public void j38_createTrackChooserRefusesTheCarUnconnectedAndOpensTheMap() throws Exception {
        Screen screen = started().go(R.id.createTrackFragment, null);
        screen.tap("Via car");
        assertEquals("createTrackFragment", screen.destination());
        assertTrue(screen.texts(), screen.texts().contains("Not connected"));
        screen.tap("Via map");
        assertEquals("addTrackViaMapFragment", screen.destination());
    }

    /** No car connected: the map opens at the phone's last position, which the fused provider of the Play services gives. */
    @Test
    @org.robolectric.annotation.Config(shadows = de.solrovik.pdea.Start.PlayServicesLocation.class)
    public void j39_mapWithoutACarOpensAtThePhonesLastPosition() throws Exception {
        Screen screen = started().go(R.id.createTrackFragment, null);
        shadowOf(App.get()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(62.4711);
        fix.setLongitude(10.9324);
        shadowOf(App.get().getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
        screen.tap("Via map");
        assertEquals("addTrackViaMapFragment", screen.destination());
        assertTrue(await(10, () -> Math.abs(PlayServicesMaps.last().camera.target.latitude - 62.4711) < 1e-6));
        assertEquals(10.9324, PlayServicesMaps.last().camera.target.longitude, 1e-6);
    }

    @Test
    public void j39_trackMadeOnTheMapIsSavedWithItsLines() throws Exception {
        Screen screen = mapScreen();
        TrackMapViewModel viewModel = new ViewModelProvider(screen.fragment()).get(TrackMapViewModel.class);
        de.solrovik.pdea.databinding.MapViewBinding binding = binding(screen);
        // a place found: the map moves there, and the combined start/finish line is set where the map shows
        place(viewModel, 59.9100, 10.7500);
        binding.markerGrabber.setRotation(90f);
        binding.addStartFinish.performClick();
        Screen.run(1);
        binding.lineName.setText("Pit straight");
        binding.closeButton.performClick();
        Screen.run(1);
        // a sector line 330 m on
        place(viewModel, 59.9130, 10.7500);
        binding.addSector.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        // the track named and saved with the button, which closes the screen
        assertEquals("Save track", binding.closeButton.getText().toString());
        binding.lineName.setText("Home Ring");
        binding.closeButton.performClick();
        Screen.run(1);
        assertFalse("addTrackViaMapFragment".equals(screen.destination()));

        List<Track> saved = App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Home Ring")).list();
        assertEquals(1, saved.size());
        assertEquals(null, saved.get(0).getForeignKey());
        List<TrackMarker> markers = saved.get(0).getTrackMarkerList();
        assertEquals(2, markers.size());
        assertEquals(TrackMarker.MarkerType.START_LINE, markers.get(0).getType());
        assertEquals("Pit straight", markers.get(0).getName());
        assertEquals(59.9100, markers.get(0).getLatitude(), 1e-6);
        assertEquals(90f, markers.get(0).getDirection(), 0.01f);
        assertEquals(TrackMarker.MarkerType.SECTOR_LINE, markers.get(1).getType());
        assertEquals(59.9130, markers.get(1).getLatitude(), 1e-6);
    }

    /** Saving: a name already used is refused with a notice, an empty one takes the generated default name. */
    @Test
    public void trackNameOnSave() throws Exception {
        Screen screen = mapScreen();
        TrackMapViewModel viewModel = new ViewModelProvider(screen.fragment()).get(TrackMapViewModel.class);
        de.solrovik.pdea.databinding.MapViewBinding binding = binding(screen);
        place(viewModel, 59.9100, 10.7500);
        binding.addStartFinish.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        binding.lineName.setText("Brenholm Ring");
        binding.closeButton.performClick();
        Screen.run(1);
        assertTrue(screen.texts(), screen.texts().contains("Already used"));
        assertEquals("addTrackViaMapFragment", screen.destination());
        assertEquals(1, App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Brenholm Ring")).count());

        binding.lineName.setText("");
        binding.closeButton.performClick();
        Screen.run(1);
        Track saved = track(viewModel.getDefaultTrackName());
        assertEquals(null, saved.getForeignKey());
        assertEquals(1, saved.getTrackMarkerList().size());
    }

    /** Separate start and finish lines; a line under 100 m from another is refused unless turned by 135 degrees or more. */
    @Test
    public void markerPlacementRules() throws Exception {
        Screen screen = mapScreen();
        TrackMapViewModel viewModel = new ViewModelProvider(screen.fragment()).get(TrackMapViewModel.class);
        de.solrovik.pdea.databinding.MapViewBinding binding = binding(screen);
        place(viewModel, 59.9100, 10.7500);
        binding.addStart.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        // the finish 50 m from the start, turned alike: too close
        place(viewModel, 59.91045, 10.7500);
        binding.addFinish.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        assertEquals(null, viewModel.getFinishMarker());
        assertTrue(screen.texts(), screen.texts().contains("Too close"));
        // turned half round on the grabber against the start, the same place is taken
        android.view.View surface = binding.markerGrabberTouchSurface;
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, surface.getWidth(), surface.getHeight() / 2f, 0));
        surface.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 0, surface.getHeight() / 2f, 0));
        binding.closeButton.performClick();
        Screen.run(1);
        assertTrue(viewModel.getFinishMarker() != null);
        viewModel.saveNewTrack("Yard Sprint");

        List<TrackMarker> markers = App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Yard Sprint")).unique().getTrackMarkerList();
        assertEquals(2, markers.size());
        assertEquals(TrackMarker.MarkerType.START_LINE, markers.get(0).getType());
        assertEquals(TrackMarker.MarkerType.FINISH_LINE, markers.get(1).getType());
        assertEquals("", markers.get(1).getName());
        assertEquals(180f, markers.get(1).getDirection(), 0.01f);
    }

    /** A sector re-placed on the map, then a finish line: the next new sector shows its own label, not the finish's. */
    @Test
    public void sectorAddedAfterAnEditedSectorKeepsItsLabel() throws Exception {
        Screen screen = mapScreen();
        TrackMapViewModel viewModel = new ViewModelProvider(screen.fragment()).get(TrackMapViewModel.class);
        de.solrovik.pdea.databinding.MapViewBinding binding = binding(screen);
        PlayServicesMaps.HostMap map = PlayServicesMaps.last();
        place(viewModel, 59.9100, 10.7500);
        binding.addStart.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        place(viewModel, 59.9130, 10.7500);
        binding.addSector.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        // sector 2 tapped on the map and set again where it is
        map.click(shape(map, viewModel.getSectorMarkers().get(2)));
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        place(viewModel, 59.9160, 10.7500);
        binding.addFinish.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        place(viewModel, 59.9190, 10.7500);
        binding.addSector.performClick();
        Screen.run(1);
        binding.closeButton.performClick();
        Screen.run(1);
        android.graphics.Bitmap finish = (android.graphics.Bitmap) shape(map, viewModel.getFinishMarker()).get("icon");
        android.graphics.Bitmap sector = (android.graphics.Bitmap) shape(map, viewModel.getSectorMarkers().get(3)).get("icon");
        assertFalse(finish.sameAs(sector));
    }

    private static PlayServicesMaps.Shape shape(PlayServicesMaps.HostMap map, com.google.android.gms.maps.model.Marker marker) {
        for (PlayServicesMaps.Shape shape : map.markers) {
            if (shape.id.equals(marker.getId())) return shape;
        }
        throw new AssertionError("not on the map: " + marker);
    }

    private static Screen mapScreen() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("fromTrackDetails", false);
        args.putLong("trackId", 0L);
        Screen screen = started().go(R.id.addTrackViaMapFragment, args);
        assertEquals("addTrackViaMapFragment", screen.destination());
        return screen;
    }

    /** A place chosen from the search: the map centres on it. */
    private static void place(TrackMapViewModel viewModel, double latitude, double longitude) throws InterruptedException {
        viewModel.getSelectedPosition().setValue(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
        Screen.run(1);
        assertEquals(latitude, PlayServicesMaps.last().camera.target.latitude, 1e-6);
    }

    private static de.solrovik.pdea.databinding.MapViewBinding binding(Screen screen) throws Exception {
        java.lang.reflect.Field field = screen.fragment().getClass().getDeclaredField("binding");
        field.setAccessible(true);
        return (de.solrovik.pdea.databinding.MapViewBinding) field.get(screen.fragment());
    }

    private static TrackMarker marker(Track track, TrackMarker.MarkerType type, double latitude, double longitude) {
        TrackMarker marker = new TrackMarker();
        marker.setType(type);
        marker.setLatitude(latitude);
        marker.setLongitude(longitude);
        marker.setDirection(90f);
        marker.setTrack(track);
        App.get().getTrackMarkerDao().insert(marker);
        return marker;
    }

    /** The details of an own track made on the map (a start line, no web link). */
    private static Screen ownTrackDetails() throws Exception {
        Screen screen = started();
        Track custom = new Track();
        custom.setName("Yard Loop");
        App.get().getTrackDao().insert(custom);
        marker(custom, TrackMarker.MarkerType.START_LINE, 59.9100, 10.7500);
        Bundle args = new Bundle();
        args.putLong("track", custom.getId());
        screen.go(R.id.trackDetailFragment, args);
        Screen.run(1);
        return screen;
    }

    /** An own track's details offer its edit on the map by a mark that says so. */
    @Test
    public void j41_ownTrackOpensOnTheMapByItsEditMark() throws Exception {
        Screen screen = ownTrackDetails();
        screen.tap("Edit track");
        assertEquals("addTrackViaMapFragment", screen.destination());
    }

    /** An own track opened on the map for its edit shows no place search over the map (a new track's map does). */
    @Test
    public void j41_ownTrackOnTheMapShowsNoPlaceSearch() throws Exception {
        Screen screen = opened = ownTrackDetails();
        screen.tap("Edit track");
        Screen.run(1);
        assertEquals("addTrackViaMapFragment", screen.destination());
        assertFalse(binding(screen).mapContainer.isShown());
    }

    @Test
    public void j41_customTrackRenamedExportedAndDeleted() throws Exception {
        // as on a device, Downloads/<app>/export (where exports go) lies in the external storage the provider shares
        ShadowEnvironment.setExternalStorageDirectory(StoragePaths.getDownloadExportDir().getParentFile().getParentFile().getParentFile().toPath());
        // opened from the tracks list, as a user does
        Screen screen = started().go(R.id.tracksFragment, null);
        Track custom = new Track();
        custom.setName("Yard Loop");
        App.get().getTrackDao().insert(custom);
        marker(custom, TrackMarker.MarkerType.START_LINE, 59.9100, 10.7500);
        marker(custom, TrackMarker.MarkerType.FINISH_LINE, 59.9110, 10.7510);
        Bundle args = new Bundle();
        args.putLong("track", custom.getId());
        screen.go(R.id.trackDetailFragment, args);
        Screen.run(1);
        java.lang.reflect.Field field = screen.fragment().getClass().getDeclaredField("binding");
        field.setAccessible(true);
        TrackDetailBinding binding = (TrackDetailBinding) field.get(screen.fragment());

        binding.trackNameEditText.setText("Yard Ring");
        binding.trackNameEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.get().getDaoSession().clear();
        assertEquals("Yard Ring", App.get().getTrackDao().load(custom.getId()).getName());

        screen.click("exportTrackButton");
        Intent chooser = null;
        for (int i = 0; i < 20 && chooser == null; i++) {
            Screen.run(1);
            chooser = shadowOf(screen.activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garnorex.track.precision.provider", file.getAuthority());
        assertEquals("track-Yard Ring.tpatrack", file.getLastPathSegment());
        String exported;
        try (java.util.Scanner in = new java.util.Scanner(new java.util.zip.GZIPInputStream(
                new java.io.FileInputStream(new java.io.File(StoragePaths.getDownloadExportDir(), file.getLastPathSegment()))), "UTF-8").useDelimiter("\\A")) {
            exported = in.next();
        }
        assertTrue(exported, exported.contains("Yard Ring") && exported.contains("59.91"));

        screen.click("primaryButton");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDeleteTrack).performClick();
        // deleted in the background; the screen closes and the list tells of the deletion
        for (int i = 0; i < 50 && App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Id.eq(custom.getId())).count() > 0; i++) {
            Screen.run(1);
        }
        Screen.run(1);
        assertEquals(0, App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Id.eq(custom.getId())).count());
        assertEquals(0, App.get().getTrackMarkerDao().queryBuilder().where(TrackMarkerDao.Properties.TrackId.eq(custom.getId())).count());
        assertEquals("tracksFragment", screen.destination());

        // the exported file, imported, gives the track back with its lines
        java.io.File exportedFile = new java.io.File(StoragePaths.getDownloadExportDir(), file.getLastPathSegment());
        de.solrovik.pdea.ui.main.ImportViewModel importer = new de.solrovik.pdea.ui.main.ImportViewModel();
        importer.postImport(exportedFile.getPath(), Uri.fromFile(exportedFile).toString());
        Screen.run(1);
        importer.getImportSummary().observeForever(infos -> { });
        assertTrue(await(20, () -> App.get().getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Yard Ring")).count() == 1));
        App.get().getDaoSession().clear();
        List<TrackMarker> imported = track("Yard Ring").getTrackMarkerList();
        assertEquals(2, imported.size());
        assertEquals(59.9110, imported.get(1).getLatitude(), 1e-6);
    }
}
