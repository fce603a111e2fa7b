/*
 * Stores a small stint through the DAOs, exports it through ExportViewModel, the export manager or
 * the stint summary screen, and checks the files the workers write or the share sheet receives,
 * then imports some of them back through ImportViewModel. Each export or import runs as
 * WorkManager work, so finished watches the work infos' LiveData while idling the main looper
 * until every item has ended. devicePaths resets StoragePaths' static folders before each test,
 * and shareable resets the FileProvider's roots before each share, because Robolectric gives every
 * test a fresh device. Screen-driven tests tap views by their id names and wait with Screen.run
 * until a notice or a started activity shows up.
 */
package de.solrovik.pdea.service.impl.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.garnorex.track.precision.R;

import de.solrovik.base.MainActivity;
import de.solrovik.pdea.App;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.Start;
import de.solrovik.pdea.common.media.VideoFileUtils;
import de.solrovik.pdea.store.model.DaoSession;
import de.solrovik.pdea.store.model.DeprecatedVehicleData;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.RecordingDao;
import de.solrovik.pdea.store.model.ReferencePoint;
import de.solrovik.pdea.store.model.Sector;
import de.solrovik.pdea.store.model.Track;
import de.solrovik.pdea.store.model.TrackDao;
import de.solrovik.pdea.store.model.TrackMarker;
import de.solrovik.pdea.store.model.UserProfile;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.analysis.export.ExportViewModel;
import de.solrovik.pdea.ui.main.ImportViewModel;
import de.solrovik.pdea.util.PreferenceStore;
import de.solrovik.pdea.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

/**
 * Exports and imports through the app's own view models, export manager and workers (WorkManager
 * as App configures it), on a small stint stored through the DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    /**
     * The App's own session, so rows inserted here are the ones the view models and workers read;
     * session.clear() drops its identity cache so later loads build new objects from the database.
     */
    private final DaoSession session = App.getInstance().getDaoSession();

    @Before
    public void devicePaths() throws Exception {
        // Robolectric gives each test a fresh device but keeps the folders StoragePaths cached for
        // the first one: they are looked up again
        for (Field field : StoragePaths.class.getDeclaredFields()) {
            // Only static File fields are touched: externalStorageRoot is set from its getter,
            // every other cached folder is set to null.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == File.class) {
                // Needed to write fields that are not accessible from this class.
                field.setAccessible(true);
                field.set(null, field.getName().equals("externalStorageRoot") ? StoragePaths.getExternalStorageRoot() : null);
            }
        }
    }

    /** A stint on "Ring": start and sector marker, one lap, one sector, two samples. */
    private Recording stint(long start) {
        // Inserted first so its generated id, which the insert writes back into the object, can be
        // tied to the track.
        ReferencePoint referencePoint = new ReferencePoint(null, 50.33, 6.94);
        session.getReferencePointDao().insert(referencePoint);
        Track track = new Track();
        track.setName("Ring");
        track.setReferencePointId(referencePoint.getId());
        track.setTrackLength(2000.0);
        session.getTrackDao().insert(track);
        // Order 0 is the start line and 1 the sector line; the KML test looks for the start's pair
        // 6.94,50.33 and the track import tests delete all markers so the file brings them back.
        session.getTrackMarkerDao().insert(new TrackMarker(null, 90f, 50.33, 6.94, "Start", 0, TrackMarker.MarkerType.START_LINE, track.getId()));
        session.getTrackMarkerDao().insert(new TrackMarker(null, 180f, 50.34, 6.95, "S1", 1, TrackMarker.MarkerType.SECTOR_LINE, track.getId()));
        UserProfile driver = new UserProfile();
        driver.setGivenname("Erika");
        driver.setSurname("Muster");
        // The type is stored as the enum's ordinal.
        driver.setType(UserProfile.ProfileType.MAIN.ordinal());
        session.getUserProfileDao().insert(driver);
        Recording recording = new Recording();
        recording.setName("Stint");
        recording.setTimestampStart(start);
        // The stint spans 9000 ms, as do the lap time and the sector below.
        recording.setTimestampEnd(start + 9000L);
        recording.setUserProfileId(driver.getId());
        recording.setTrackId(track.getId());
        recording.setHideLapTime(0);
        recording.setWithVideo(0);
        recording.setLapTrigger(0);
        recording.setTemperature(20f);
        recording.setWeather(0);
        session.getRecordingDao().insert(recording);
        Lap lap = new Lap(null, null, 0, 2000f, 0f, 1, 9000L, start, recording.getId());
        session.getLapDao().insert(lap);
        Sector sector = new Sector();
        sector.setSectorNumber(1);
        sector.setSectorDistanceStart(0f);
        // Setting the Lap object rather than an id ties the sector to the lap's generated id.
        sector.setLap(lap);
        sector.setTimestampStart(start);
        sector.setTimestampEnd(start + 9000L);
        session.getSectorDao().insert(sector);
        for (int i = 0; i < 2; i++) {
            DeprecatedVehicleData data = new DeprecatedVehicleData();
            data.setSectorId(sector.getId());
            // Two samples at start + 500 and start + 1000 ms with speeds 100 and 101, a little
            // apart in latitude and longitude; the CSV test expects the second row's timestamp
            // 1_700_000_001_000 and speed 101.0.
            data.setCpuTimestamp(start + 500L * (i + 1));
            data.setVehicleSpeed(100f + i);
            data.setLateralAcceleration(1f);
            data.setLatitude(50.33 + i * 0.001);
            data.setLongitude(6.94 + i * 0.001);
            session.getDeprecatedVehicleDataDao().insert(data);
        }
        // Clearing makes the load below build a new Recording from the database, so the lap,
        // sector and sample lists it reads come from the stored rows, not from the objects above.
        session.clear();
        return session.getRecordingDao().load(recording.getId());
    }

    /** Lets the main looper and WorkManager run until every work of the list has ended. */
    private static List<WorkInfo> finished(LiveData<List<WorkInfo>> live) throws InterruptedException {
        List<List<WorkInfo>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner; every emitted list is kept so the latest one
        // can be checked.
        live.observeForever(seen::add);
        // At most 600 rounds with a 50 ms sleep each, about 30 seconds, before the test fails.
        for (int i = 0; i < 600; i++) {
            // Idling the main looper delivers the LiveData updates that WorkManager posts from its
            // background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (!seen.isEmpty()) {
                List<WorkInfo> last = seen.get(seen.size() - 1);
                // An empty list does not count as done, so the wait goes on until work has been
                // enqueued; one unfinished state left, e.g. [SUCCEEDED, RUNNING], keeps it
                // waiting.
                boolean done = !last.isEmpty();
                for (WorkInfo info : last) done &= info.getState().isFinished();
                if (done) return last;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("work did not end: " + seen);
    }

    /** Exports the stint in the formats of the dialog's buttons and gives the files written. */
    private static List<File> export(Recording recording, int... buttons) throws InterruptedException {
        ExportViewModel viewModel = new ExportViewModel();
        // Each button id ticks one format, as a tap in the dialog would.
        for (int button : buttons) viewModel.onExportOptionChanged(button, true);
        viewModel.setRecording(recording);
        // Called once the formats and the recording are set; the LiveData it fills is then watched
        // by finished.
        viewModel.loadWorkInfos();
        List<File> files = new ArrayList<>();
        for (WorkInfo info : finished(viewModel.getWorkInfos())) {
            // Every work must have succeeded; its output data names the file it wrote under
            // FILE_OUTPUT.
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
            files.add(new File(info.getOutputData().getString("FILE_OUTPUT")));
        }
        return files;
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static List<WorkInfo> importFile(File file) throws InterruptedException {
        ImportViewModel viewModel = new ImportViewModel();
        // The import gets both the file's path and its Uri string.
        viewModel.postImport(file.getPath(), Uri.fromFile(file).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so the posted import has started; a .tpatrack file, e.g.
        // track-Ring.tpatrack, reports through the import summary, any other file through the
        // import items.
        return finished(file.getName().endsWith("tpatrack") ? viewModel.getImportSummary() : viewModel.getImportItems());
    }

    @Test
    public void j59_severalStintsExportedAtOnce() throws Exception {
        // Two stints 100000 ms apart, each with its own track, profile and samples.
        ArrayList<Long> ids = new ArrayList<>(Arrays.asList(stint(1_700_000_000_000L).getId(), stint(1_700_000_100_000L).getId()));
        ExportViewModel viewModel = new ExportViewModel();
        viewModel.onExportOptionChanged(R.id.btnText, true);
        viewModel.onExportOptionChanged(R.id.btnGoogleEarth, true);
        viewModel.setRecordingIds(ids);
        viewModel.loadWorkInfos();
        List<WorkInfo> infos = finished(viewModel.getWorkInfos());
        // Two formats for each of two stints: four works, one file each.
        assertEquals(4, infos.size());
        for (WorkInfo info : infos) {
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
            File file = new File(info.getOutputData().getString("FILE_OUTPUT"));
            assertTrue(file.length() > 0);
        }
    }

    private static void releaseNotices() throws Exception {
        Screen.releaseObservers(de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents.INSTANCE.getValueEvents());
    }

    @Test
    public void j59_exportWithNoFormatChosenSaysSoInTheDialog() throws Exception {
        // the screens of earlier tests in this JVM still observe the app's static notice stream: they let go of it
        releaseNotices();
        // the phone held across, where the dialog's rows are higher than the screen
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        // a stint with its video: the dialog offers its video formats too, and its rows fill the screen
        Screen screen = dataExportOfStintWithVideo();
        // No format has been ticked in the opened dialog, so Export has nothing to write.
        screen.tap("btnExport");
        // the notice comes through the app's event stream
        for (int i = 0; i < 10 && !screen.view(R.id.dialogNotificationContainer).isShown(); i++) Screen.run(1);
        // The screen's texts are the failure message, so a failing run shows what was on the
        // screen.
        assertTrue(screen.texts(), screen.view(R.id.dialogNotificationContainer).isShown() && screen.texts().contains("No option selected"));
        // with room for its words
        android.widget.TextView title = screen.view(R.id.notificationTitle);
        // A title lower than one line height would cut its text off.
        assertTrue(title.getHeight() + " px", title.getHeight() >= title.getLineHeight());
        // No export was started, so no progress is shown.
        assertFalse(screen.view(R.id.progressContainer).isShown());
        // its last button, Close, keeps its height below the rows (the dialog scrolls to it)
        assertTrue(screen.view(R.id.btnClose).getHeight() + " px", screen.view(R.id.btnClose).getHeight() > 0);
        // Close must be as high as Export.
        assertEquals(screen.view(R.id.btnExport).getHeight(), screen.view(R.id.btnClose).getHeight());
    }

    @Test
    public void j59_noticeOfAnExportWithNoFormatChosenClosesAgainWhenShownAgain() throws Exception {
        // the screens of earlier tests in this JVM still observe the app's static notice stream: they let go of it
        releaseNotices();
        Screen screen = dataExportOfStintWithVideo();
        // Export with no format, the notice closed with its button; twice
        for (int i = 0; i < 2; i++) {
            screen.tap("btnExport");
            for (int j = 0; j < 10 && !screen.view(R.id.dialogNotificationContainer).isShown(); j++) Screen.run(1);
            assertTrue(screen.texts(), screen.view(R.id.dialogNotificationContainer).isShown());
            // Closing must hide the container at once, without a looper run; the second round
            // checks that a notice shown again still closes.
            screen.tap("notificationCloseButton");
            assertFalse("notice " + (i + 1) + " still shown", screen.view(R.id.dialogNotificationContainer).isShown());
        }
    }

    @Test
    public void j59_secondExportSharesOnlyTheFormatTickedInItsDialog() throws Exception {
        Screen screen = new Screen().started();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("recordingId", stint(1_700_000_000_000L).getId());
        // The summary screen is opened for the stint through its recordingId argument.
        screen.go(R.id.stintSummary, args);
        // KML exported, then Export again with CSV alone ticked in the new dialog
        for (String[] format : new String[][] {{"btnGoogleEarth", ".kml"}, {"btnText", ".csv"}}) {
            // Each round opens a new dialog, taps row2 and ticks one format; exported taps Export
            // and returns the share sheet's Uris, which must be exactly one file with that
            // format's suffix.
            List<Uri> files = exported(screen.tap("btnExport").tap("row2").tap(format[0]));
            assertEquals(files.toString(), 1, files.size());
            assertTrue(files.toString(), files.get(0).getLastPathSegment().endsWith(format[1]));
        }
    }

    @Test
    public void j59_cancelledDataExportSharesNothingAndTheNextSharesItsOwnBox() throws Exception {
        Screen screen = dataExportOfStintWithVideo();
        // Taps all six format boxes, data and video ones alike.
        for (String box : new String[] {"btnDataOnly", "btnDataVideo", "btnText", "btnVbo", "btnGoogleEarth", "btnVboVideo"}) screen.tap(box);
        // Export, and Cancel at once, while it shows 0 % (a share sheet could take the files, as in exported)
        shareable();
        // Both clicks are performed back to back with no looper run in between, so Cancel comes
        // before any progress update.
        screen.view(R.id.btnExport).performClick();
        screen.view(R.id.btnCancel).performClick();
        // until its workers have ended (cancelled, or done and shared)
        WorkQuery unfinished = WorkQuery.Builder.fromStates(Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build();
        // Up to 60 rounds; get() blocks on the query's future, and the loop stops once no such
        // work is left.
        for (int i = 0; i < 60 && !WorkManager.getInstance(App.get()).getWorkInfos(unfinished).get().isEmpty(); i++) Screen.run(1);
        // One more round, so a share posted by a last worker would have started before the check.
        Screen.run(1);
        // getNextStartedActivity gives null when no activity has been started since the last call,
        // so no share sheet may have opened.
        assertNull("shared after Cancel", shadowOf(screen.activity).getNextStartedActivity());
        // the next Export, Data shares only the box ticked in its own dialog
        List<Uri> files = exported(screen.tap("btnExport").tap("row2").tap("btnText"));
        assertEquals(files.toString(), 1, files.size());
        assertTrue(files.toString(), files.get(0).getLastPathSegment().endsWith(".csv"));
    }

    @Test
    public void j60_csvHoldsHeaderAndOneRowPerSample() throws Exception {
        Recording recording = stint(1_700_000_000_000L);
        File csv = export(recording, R.id.btnText).get(0);
        // recording- followed by a four-digit field and five two-digit fields separated by dashes,
        // then .csv.
        assertTrue(csv.getName().matches("recording-\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.csv"));
        // The file's folder must be the one named export inside that folder's own parent, i.e. its
        // parent is named export.
        assertEquals(new File(csv.getParentFile().getParentFile(), "export"), csv.getParentFile());
        String[] lines = text(csv).split("\n");
        // The header and one line per sample: 1 + 2 = 3.
        assertEquals(3, lines.length);
        List<String> header = Arrays.asList(lines[0].split(", "));
        // The -1 limit keeps trailing empty cells, so a row with empty last values still has as
        // many cells as the header.
        List<String> row = Arrays.asList(lines[2].split(", ", -1));
        assertEquals(header.size(), row.size());
        // lines[2] is the second sample, speed 100f + 1.
        assertEquals("101.0", row.get(header.indexOf("speed")));
        // lateral acceleration is stored in g and written in m/s²
        assertEquals(9.81, Double.parseDouble(row.get(header.indexOf("lateralAcceleration"))), 0.01);
        // The second sample's timestamp: start + 500 * 2 = 1_700_000_001_000.
        assertEquals(String.valueOf(1_700_000_001_000L), row.get(header.indexOf("timestamp")));
    }

    @Test
    public void j61_vboHoldsSectionsUnitsAndData() throws Exception {
        File vbo = export(stint(1_700_000_000_000L), R.id.btnVbo).get(0);
        assertTrue(vbo.getName().endsWith(".vbo"));
        String text = text(vbo);
        for (String section : new String[]{"[header]", "[comments]", "[units]", "[laptiming]", "[column names]", "[data]"}) {
            assertTrue(section, text.contains(section));
        }
        // The start marker's name followed by a tab.
        assertTrue(text.contains("Start\t"));
        // The offset 7 skips the six characters of [data] and one more; trim drops the surrounding
        // whitespace before the split into rows.
        String[] data = text.substring(text.indexOf("[data]") + 7).trim().split("\n");
        // sats, time, lat, long, velocity (km/h): the samples' speeds from the first to the last row
        assertEquals("100.0", data[0].split(" ")[4]);
        assertEquals("101.0", data[data.length - 1].split(" ")[4]);
    }

    @Test
    public void j61_vboOfSamplesWithoutEngineSpeedIsWritten() throws Exception {
        Recording recording = stint(1_700_000_000_000L);
        // the samples are stored without an engine speed
        for (DeprecatedVehicleData sample : recording.getLapList().get(0).getSectorList().get(0).getVehicleDataList()) {
            sample.setEngineSpeed(null);
            session.getDeprecatedVehicleDataDao().update(sample);
        }
        // Cleared so the load below builds the recording from the updated rows rather than
        // returning the cached one.
        session.clear();
        String text = text(export(session.getRecordingDao().load(recording.getId()), R.id.btnVbo).get(0));
        String[] data = text.substring(text.indexOf("[data]") + 7).trim().split("\n");
        // sats, time, lat, long, velocity, heading, height, longacc, latacc, temp, braking, gear, ESC, engine: 0
        assertEquals("0", data[0].split(" ")[13]);
        assertEquals("0", data[data.length - 1].split(" ")[13]);
    }

    @Test
    public void j62_kmlHoldsStartAndPath() throws Exception {
        File kml = export(stint(1_700_000_000_000L), R.id.btnGoogleEarth).get(0);
        assertTrue(kml.getName().endsWith(".kml"));
        String text = text(kml);
        assertTrue(text.contains("<name>Ring</name>"));
        assertTrue(text, text.contains("<coordinates>6.94,50.33</coordinates>")); // the start point: one pair, as the finish point
        // A point of the path as longitude,latitude,altitude followed by a space, here the first
        // stored point with altitude 0.0.
        assertTrue(text.contains("6.94,50.33,0.0 "));
    }

    @Test
    public void j63_tparecordWrittenReadBackAndRefusedTwice() throws Exception {
        Recording recording = stint(1_700_000_000_000L);
        File record = export(recording, R.id.btnDataOnly).get(0);
        assertTrue(record.getName().endsWith(".tparecord"));
        // The record is gzipped JSON; the track's name appears in it as a quoted string.
        String json = new String(readAll(new GZIPInputStream(new FileInputStream(record))), StandardCharsets.UTF_8);
        assertTrue(json.contains("\"Ring\""));

        // the same record again is refused as a duplicate
        List<WorkInfo> again = importFile(record);
        // Importing the record while its recording is still stored fails.
        assertEquals(WorkInfo.State.FAILED, again.get(0).getState());
        // FAILED_TYPE carries the ExportPrecondition ordinal; the default -1 matches no ordinal,
        // so a missing key fails the check.
        assertEquals(ExportManager.ExportPrecondition.RECORD_EXIST.ordinal(), again.get(0).getOutputData().getInt("FAILED_TYPE", -1));

        // once the stint is gone, the file brings it back with its lap and samples
        recording.deleteCascade();
        // Cleared so the lookup below finds the imported rows, not objects cached before the
        // delete.
        session.clear();
        assertEquals(WorkInfo.State.SUCCEEDED, importFile(record).get(0).getState());
        // Found by its start timestamp; unique() expects at most one recording with it.
        Recording imported = session.getRecordingDao().queryBuilder()
                .where(RecordingDao.Properties.TimestampStart.eq(1_700_000_000_000L)).unique();
        assertNotNull(imported);
        assertEquals(1, imported.getLapList().size());
        // Both samples are back under the first sector of the lap.
        assertEquals(2, imported.getLapList().get(0).getSectorList().get(0).getVehicleDataList().size());
    }

    @Test
    public void j63_plainTparecordImported() throws Exception {
        Recording recording = stint(1_700_000_000_000L);
        File record = export(recording, R.id.btnDataOnly).get(0);
        // the record's JSON as it is, not gzipped
        File plain = new File(record.getParentFile(), "plain.tparecord");
        // The decompressed JSON is written next to the record, also with the .tparecord suffix.
        Files.write(plain.toPath(), readAll(new GZIPInputStream(new FileInputStream(record))));
        recording.deleteCascade();
        session.clear();
        assertEquals(WorkInfo.State.SUCCEEDED, importFile(plain).get(0).getState());
        // Exactly one recording with that start timestamp after the import.
        assertEquals(1, session.getRecordingDao().queryBuilder()
                .where(RecordingDao.Properties.TimestampStart.eq(1_700_000_000_000L)).count());
    }

    @Test
    public void j63_bothRecordsTickedInTheDialogAreSharedAsTwoFiles() throws Exception {
        // a stint with its video, so the dialog offers the record with video
        Screen screen = dataExportOfStintWithVideo();
        // Ticks both record boxes, the plain record and the record with video.
        List<Uri> shared = exported(screen.tap("btnDataOnly").tap("btnDataVideo"));
        assertEquals(2, shared.size());
        // the record gzipped, the record with video a zip holding the record: each reads back
        for (Uri uri : shared) {
            // Each shared Uri is resolved by its last segment to a file in the download export
            // folder.
            File file = new File(StoragePaths.getDownloadExportDir(), uri.getLastPathSegment());
            String json;
            if (file.getName().endsWith(".video.tparecord")) {
                try (ZipFile zip = new ZipFile(file)) {
                    // The zip's first entry is read as the record's JSON.
                    json = new String(readAll(zip.getInputStream(zip.entries().nextElement())), StandardCharsets.UTF_8);
                }
            } else {
                json = new String(readAll(new GZIPInputStream(new FileInputStream(file))), StandardCharsets.UTF_8);
            }
            assertTrue(file.getName(), file.getName().endsWith(".tparecord") && json.contains("\"Ring\""));
        }
    }

    @Test
    public void j66_recordWithVideoImportedWithItsVideo() throws Exception {
        Recording recording = stint(1_700_000_000_000L);
        File video = new File(StoragePaths.getMoviesVideoDir(), "Stint_1.mp4");
        // The clip lies in the movies folder and is linked to the recording by a VideoTimestamp
        // row holding its file name.
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        session.getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), 1_700_000_000_000L, video.getName(), 0));
        recording.setWithVideo(1);
        recording.update();
        File record = export(recording, R.id.btnDataVideo).get(0);
        recording.deleteCascade();
        // Both the stint and its clip are removed, so only the import can bring the clip back.
        video.delete();
        session.clear();

        assertEquals(WorkInfo.State.SUCCEEDED, importFile(record).get(0).getState());
        // findVideoFile by the clip's name must give the file at its former path.
        assertEquals(video, VideoFileUtils.findVideoFile(video.getName()));
    }

    @Test
    public void j66_trackFileImportedAndRefusedWithoutStartMarker() throws Exception {
        // another track's reference point on the same latitude
        session.getReferencePointDao().insert(new ReferencePoint(null, 50.33, 7.50));
        Track track = stint(1_700_000_000_000L).getTrack();
        // The track export is started through the export manager directly and awaited with
        // finished.
        List<WorkInfo> exported = finished(new ExportViewModel().getExportManager().observeExports(track));
        File file = new File(exported.get(0).getOutputData().getString("FILE_OUTPUT"));
        // Named track- followed by the track name and .tpatrack.
        assertEquals("track-Ring.tpatrack", file.getName());
        track.delete();
        // deleteAll leaves no marker stored at all, so the import meets no existing start marker.
        session.getTrackMarkerDao().deleteAll();
        session.clear();

        assertEquals(WorkInfo.State.SUCCEEDED, importFile(file).get(0).getState());
        // tied to its own reference point
        assertEquals(6.94, session.getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Ring")).unique().getReferencePoint().getLongitude(), 1e-9);
        // the same track again: its start marker is already stored
        assertEquals(ExportManager.ExportPrecondition.TRACK_EXIST.ordinal(), importFile(file).get(0).getOutputData().getInt("FAILED_TYPE", -1));

        File noStart = new File(file.getParentFile(), "track-Empty.tpatrack");
        try (FileWriter writer = new FileWriter(noStart)) {
            // A minimal track JSON whose marker list is empty.
            writer.write("{\"Track\":{\"name\":\"Empty\",\"TrackMarkerList\":[]}}");
        }
        List<WorkInfo> refused = importFile(noStart);
        assertEquals(WorkInfo.State.FAILED, refused.get(0).getState());
        // Refused for having no start marker.
        assertEquals(ExportManager.ExportPrecondition.NO_START_MARKER.ordinal(), refused.get(0).getOutputData().getInt("FAILED_TYPE", -1));
    }

    @Test
    public void j66_trackFileOpenedFromAnotherAppConfirmedAndImported() throws Exception {
        Track track = stint(1_700_000_000_000L).getTrack();
        List<WorkInfo> exported = finished(new ExportViewModel().getExportManager().observeExports(track));
        File file = new File(exported.get(0).getOutputData().getString("FILE_OUTPUT"));
        track.delete();
        session.getTrackMarkerDao().deleteAll();
        session.clear();
        // Before the activity starts: first use is marked done, the disclaimer is turned off, and
        // the first stored profile is set active.
        PreferenceStore preferences = App.get().getPreferenceStore();
        preferences.markFirstTimeUseDone();
        preferences.setDontShowDisclaimer(true);
        preferences.setActiveProfileId(session.getUserProfileDao().loadAll().get(0).getId());

        // Started with ACTION_VIEW on the file's Uri, the way another app hands a file over.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        Start.run(2);
        // After two Start.run rounds the main navigation must stand on the import screen.
        assertEquals(R.id.importFragment, App.get().getMainNavController().getCurrentDestination().getId());
        activity.findViewById(R.id.btnImport).performClick();
        // Up to 100 rounds until the navigation leaves the import screen.
        for (int i = 0; i < 100 && R.id.importFragment == App.get().getMainNavController().getCurrentDestination().getId(); i++) Start.run(1);
        // Exactly one track named Ring: the imported one.
        assertEquals(1, session.getTrackDao().queryBuilder().where(TrackDao.Properties.Name.eq("Ring")).count());
    }

    @Test
    public void j66_sampleImportedAtStartAndExported() throws Exception {
        // the app imports the bundled sample through RecordingImportWorker when it starts
        List<Recording> samples = session.getRecordingDao().queryBuilder().where(RecordingDao.Properties.Name.eq("Sample drive")).list();
        // Up to 400 rounds with a 50 ms sleep, about 20 seconds, until the sample exists with
        // three laps; the session is cleared each round so the query sees newly written rows.
        for (int i = 0; i < 400 && (samples.isEmpty() || samples.get(0).getLapList().size() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            session.clear();
            samples = session.getRecordingDao().queryBuilder().where(RecordingDao.Properties.Name.eq("Sample drive")).list();
        }
        Recording sample = samples.get(0);
        assertEquals(3, sample.getLapList().size());
        List<File> files = export(sample, R.id.btnText, R.id.btnVbo, R.id.btnGoogleEarth, R.id.btnDataOnly);
        assertEquals(4, files.size());
        // Every file must be over 1000 bytes.
        for (File file : files) assertTrue(file.getName(), file.length() > 1000);
    }

    /** A stint with its video (an empty clip), its summary opened and Export, Data tapped. */
    private Screen dataExportOfStintWithVideo() throws Exception {
        Screen screen = new Screen().started();
        Recording recording = stint(1_700_000_000_000L);
        // With withVideo set to 1 the dialog also offers the video formats.
        recording.setWithVideo(1);
        session.getRecordingDao().update(recording);
        // An empty file named after the stint in the video folder; createNewFile gives false if it
        // already exists, which fails the test.
        File video = new File(VideoFileUtils.getVideoDir(false), recording.getName() + ".mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args).tap("btnExport").tap("row2");
        // One run so the dialog's rows are in place before the caller taps.
        Screen.run(1);
        return screen;
    }

    /** Export tapped in the open dialog: the files its share sheet gets. */
    private static List<Uri> exported(Screen screen) throws Exception {
        shareable();
        screen.tap("btnExport");
        Intent chooser = null;
        // Up to 150 rounds until an activity start, the chooser, has been recorded.
        for (int i = 0; i < 150 && chooser == null; i++) {
            Screen.run(1);
            chooser = shadowOf(screen.activity).getNextStartedActivity();
        }
        assertNotNull("no share sheet: " + screen.texts(), chooser);
        // The chooser wraps the share intent in EXTRA_INTENT; that intent's EXTRA_STREAM holds the
        // Uris of the shared files.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    }

    private static void shareable() throws Exception {
        // as on a device, Downloads/<app>/export lies in the external storage the provider shares; the provider looks its
        // roots up again (it keeps those of the first test in this JVM, another test's folder)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(StoragePaths.getDownloadExportDir().getParentFile().getParentFile().getParentFile().toPath());
        // FileProvider's static cache of path strategies, one for each authority.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    private static byte[] readAll(java.io.InputStream in) throws IOException {
        // try-with-resources on the parameter closes the stream once it has been read to the end.
        try (in) {
            return in.readAllBytes();
        }
    }
}
