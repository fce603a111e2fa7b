package de.solrovik.pdea.ui.analysis.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import de.solrovik.pdea.App;
import de.solrovik.pdea.R;
import de.solrovik.pdea.Screen;
import de.solrovik.pdea.service.impl.export.ExportProgressNotifier;
import de.solrovik.pdea.service.impl.export.worker.VideoExportAppendWorker;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.store.model.Recording;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.ui.analysis.StintData;
import de.solrovik.pdea.ui.settings.views.SwitchListItem;
import de.solrovik.pdea.util.StoragePaths;
import de.solrovik.pdea.video.CodecStandIn;

/** The lap video export of a stint recorded with video; the codec path is CodecStandIn's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CodecStandIn.CodecList.class, CodecStandIn.Codec.class, CodecStandIn.Gl.class, CodecStandIn.Egl.class,
        CodecStandIn.EglExt.class, CodecStandIn.Muxer.class})
public class VideoExportTest {

    private Recording recording;

    /** A stint of two 0.6 s laps whose video part has a grey frame every 1/30 s and a sound track. */
    private Screen stint() throws Exception {
        return stint(true);
    }

    /** The stint, its video part with or without a sound track. */
    private Screen stint(boolean sound) throws Exception {
        return stint(sound, new long[][]{{300, 300}, {300, 300}});
    }

    /** The stint of these laps (each sector's ms), its video part as long as they are, with or without a sound track. */
    private Screen stint(boolean sound, long[][] laps) throws Exception {
        // 2 GB free on the phone
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        // the phone's AVC encoder
        MediaFormat avc = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build()).build());
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        Screen screen = new Screen().started();
        // the progress notifier of this start, not the one an earlier test's app made
        java.lang.reflect.Field notifier = de.solrovik.pdea.util.services.SingletonHolder.class.getDeclaredField("instance");
        notifier.setAccessible(true);
        java.lang.reflect.Constructor<ExportProgressNotifier> made = ExportProgressNotifier.class.getDeclaredConstructor(android.content.Context.class);
        made.setAccessible(true);
        notifier.set(ExportProgressNotifier.Companion, made.newInstance(App.get()));
        // the exports of an earlier test of this class
        for (File file : StoragePaths.getDownloadExportDir().listFiles()) file.delete();
        long start = 1_700_000_000_000L;
        recording = StintData.recording("Stint 1", start, StintData.track("Ring"), StintData.driver("Anna"),
                laps);
        long length = 0;
        for (long[] lap : laps) for (long sector : lap) length += sector;
        File part = new File(StoragePaths.getMoviesVideoDir(), "Stint 1_0.mp4");
        new java.io.FileOutputStream(part).close();
        ShadowMediaMetadataRetriever.addMetadata(part.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
        Bitmap grey = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        for (long t = 0; t < length; t += 33) ShadowMediaMetadataRetriever.addFrame(part.getPath(), t * 1000, grey);
        if (sound) ShadowMediaExtractor.addTrack(DataSource.toDataSource(part.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2), new byte[512]);
        App.get().getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), start, "Stint 1_0.mp4", 0));
        recording = App.get().getRecordingDao().load(recording.getId());
        // a car of the bundled car list, whose gauges the video shows
        recording.setVin("WP0AB199ZPS212345");
        recording.setCarName("Alpha GT");
        recording.update();
        // the phone's shared storage, which holds Downloads/<app>/export
        ShadowEnvironment.setExternalStorageDirectory(StoragePaths.getDownloadExportDir().getParentFile().getParentFile().getParentFile().toPath());
        return screen;
    }

    /** What the lap card's export button does: the dialog for one lap, then its export button. */
    private Dialog exportLap(Screen screen, Lap lap) throws Exception {
        VideoExportDialog export = new VideoExportDialog();
        export.setRecording(recording);
        export.selectLap(lap);
        Dialog dialog = export.showDialog(screen.activity, () -> { });
        dialog.findViewById(R.id.btnExport).performClick();
        Screen.run(1);
        return dialog;
    }

    /** The stint's external video, a white 360x640 clip of 0.2 s (with a sound track if asked) from clipStart ms after the
     *  stint's start; then lap 1 exported with the videos swapped. */
    private void exportSwapped(Screen screen, long clipStart, boolean sound) throws Exception {
        File clip = new File(StoragePaths.getMoviesVideoDir(), "camera.mp4");
        new java.io.FileOutputStream(clip).close();
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "200");
        Bitmap white = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        for (long t = 0; t < 200; t++) ShadowMediaMetadataRetriever.addFrame(clip.getPath(), t * 1000, white);
        if (sound) ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44_100, 2), new byte[512]);
        recording.setExternVideoName(clip.getPath());
        recording.setExternVideoStartTimestamp(recording.getTimestampStart() + clipStart);
        recording.update();
        VideoExportDialog export = new VideoExportDialog();
        export.setRecording(recording);
        export.selectLap(recording.getLapList().get(0));
        Dialog dialog = export.showDialog(screen.activity, () -> { });
        ((SwitchListItem) dialog.findViewById(R.id.swapVideo)).setChecked(true);
        dialog.findViewById(R.id.btnExport).performClick();
    }

    /** Waits for the share sheet of the lap's export and gives the joined file it shares. */
    private File shared(Screen screen) throws Exception {
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Screen.run(1);
            chooser = shadowOf(screen.activity).getNextStartedActivity();
        }
        assertNotNull("no share sheet", chooser);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        return new File(StoragePaths.getDownloadExportDir(), files.get(0).getLastPathSegment());
    }

    @Test
    public void j64_lapVideoExportJoinsItsPartsAndSharesTheFile() throws Exception {
        Screen screen = stint();
        exportLap(screen, recording.getLapList().get(0));
        // the joined file of the lap: its 0.6 s of frames (0 to 0.6 s, the last one drained too) and its sound
        File joined = shared(screen);
        assertTrue(joined.getName(), joined.getName().matches("Ring_\\d{8}-\\d{4}_Lap1\\.mp4"));
        Movie movie = MovieCreator.build(joined.getPath());
        assertEquals(2, movie.getTracks().size());
        for (Track track : movie.getTracks()) {
            assertEquals(track.getHandler().equals("vide") ? 19 : 1, track.getSamples().size());
        }
        // the part was joined and removed
        assertFalse(new File(joined.getPath().replace("_Lap1", "_Lap1_0")).exists());
    }

    /** The frames drawn as on the phone: Robolectric's legacy graphics draw no scaled bitmap. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void j64_swappedVideosOfAClipEndingInTheLapAreExported() throws Exception {
        Screen screen = stint(false);
        // the stint's external video: a white 360x640 clip without sound from 0.3 s to 0.5 s into lap 1
        exportSwapped(screen, 300, false);
        // the lap's 0.6 s of frames: black before and after the clip, which fills the frame between; the pixel at the
        // right edge half-way down of a frame's 16x9 thumbnail (4 bytes, alpha last): black, white, black
        java.util.List<com.googlecode.mp4parser.authoring.Sample> frames = MovieCreator.build(shared(screen).getPath()).getTracks().get(0).getSamples();
        assertEquals(19, frames.size());
        int right = 4 * (4 * 16 + 15);
        assertEquals(0x000000ff, frames.get(0).asByteBuffer().getInt(right));
        assertEquals(0xffffffff, frames.get(12).asByteBuffer().getInt(right));
        assertEquals(0x000000ff, frames.get(17).asByteBuffer().getInt(right));
    }

    /** A stint recorded in parts whose last part cannot be read (its recording broken off): lap 2 shows its own part. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void lapBeforeAnUnreadableLastPartShowsItsOwnPart() throws Exception {
        Screen screen = stint(false);
        // lap 2 also in a white second part; a third part from the stint's end, empty, so its length is unknown
        File second = new File(StoragePaths.getMoviesVideoDir(), "Stint 1_1.mp4");
        new java.io.FileOutputStream(second).close();
        new java.io.FileOutputStream(new File(StoragePaths.getMoviesVideoDir(), "Stint 1_2.mp4")).close();
        ShadowMediaMetadataRetriever.addMetadata(second.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "600");
        Bitmap white = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        for (long t = 0; t < 600; t += 33) ShadowMediaMetadataRetriever.addFrame(second.getPath(), t * 1000, white);
        long start = recording.getTimestampStart();
        App.get().getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), start + 600, second.getName(), 1));
        App.get().getVideoTimestampDao().insert(new VideoTimestamp(null, recording.getId(), start + 1200, "Stint 1_2.mp4", 2));
        recording.resetVideoTimestampList();
        exportLap(screen, recording.getLapList().get(1));
        // the pixel at the right edge half-way down of a frame's thumbnail: white, not the first part's grey
        int right = 4 * (4 * 16 + 15);
        assertEquals(0xffffffff, MovieCreator.build(shared(screen).getPath()).getTracks().get(0).getSamples().get(9).asByteBuffer().getInt(right));
    }

    @Test
    public void j64_swappedClipsSoundStartsWithItsPicture() throws Exception {
        Screen screen = stint(false);
        // the stint's external video: a 0.2 s clip with a sound track from 0.3 s into lap 1
        exportSwapped(screen, 300, true);
        // the clip's sound (its 512 bytes) starts 0.3 s into the export, as its picture does: silence before it
        Track sound = null;
        for (Track track : MovieCreator.build(shared(screen).getPath()).getTracks()) if (track.getHandler().equals("soun")) sound = track;
        long startUs = 0;
        for (int i = 0; sound.getSamples().get(i).getSize() != 512; i++) startUs += sound.getSampleDurations()[i];
        assertEquals(300_000, startUs * 1_000_000 / sound.getTrackMetaData().getTimescale(), 1_000);
    }

    @Test
    public void lapVideoExportWithNoLapChosenSaysSoInTheSheet() throws Exception {
        // the screens of earlier tests in this JVM still observe the app's static notice stream: they let go of it
        Screen.releaseObservers(de.solrovik.pdea.ui.basic.notification.VideoPlayerEvents.INSTANCE.getValueEvents());
        Screen screen = stint();
        // recorded with video, so the summary's Export offers the lap video
        recording.setWithVideo(1);
        recording.update();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("recordingId", recording.getId());
        // the summary's Export, the lap video; the full stint, chosen at first, unticked
        screen.go(R.id.stintSummary, args).tap("btnExport").tap("row3").tap("btnSelect").tap("btnExport");
        for (int i = 0; i < 10 && !screen.view(R.id.dialogNotificationContainer).isShown(); i++) Screen.run(1);
        assertTrue(screen.texts(), screen.texts().contains("No option selected"));
    }

    /** The summary's Export sheet, open while the phone is turned, shows again on the turned screen. */
    @Test
    public void exportSheetOpenWhileThePhoneIsTurnedShowsAgain() throws Exception {
        Screen screen = stint();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args).tap("btnExport");
        org.robolectric.RuntimeEnvironment.setQualifiers("+land");
        screen.activity.recreate();
        Screen.run(2);
        Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertNotNull(sheet.findViewById(R.id.row3));
    }

    @Test
    public void lapVideoWithoutSoundIsExportedWithItsFramesOnly() throws Exception {
        Screen screen = stint(false);
        exportLap(screen, recording.getLapList().get(0));
        Movie movie = MovieCreator.build(shared(screen).getPath());
        assertEquals(1, movie.getTracks().size());
        assertEquals(19, movie.getTracks().get(0).getSamples().size());
    }

    @Test
    public void swappedExportOfALapEndingBeforeTheClipHasNoSoundOfIt() throws Exception {
        Screen screen = stint(false);
        // the stint's external video: a clip with a sound track from 0.9 s on, in lap 2
        exportSwapped(screen, 900, true);
        // lap 1's frames (black), without a sound track
        Movie movie = MovieCreator.build(shared(screen).getPath());
        assertEquals(1, movie.getTracks().size());
        assertEquals(19, movie.getTracks().get(0).getSamples().size());
    }

    /** The video's g-meter: the dot a reading leaves behind fades as it ages. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void gMeterTrailFadesAsItAges() throws Exception {
        de.solrovik.pdea.gauge.GForceGauge gauge = new de.solrovik.pdea.gauge.GForceGauge(App.get());
        // 1.5 g to the right, then to the left: the first reading's dot stays 48.9 px right of the centre (146.5, 81.5)
        for (float lateral : new float[]{1.5f, -1.5f}) {
            de.solrovik.pdea.store.model.DeprecatedVehicleData reading = new de.solrovik.pdea.store.model.DeprecatedVehicleData();
            reading.setCpuTimestamp(0L);
            reading.setLateralAcceleration(lateral);
            reading.setLongitudinalAcceleration(0f);
            gauge.update(reading);
        }
        gauge.drawFrame();
        int fresh = gauge.getRenderedBitmap().getPixel(195, 81);
        assertTrue(de.solrovik.pdea.device.connection.CarLocationProviderTest.await(5, () -> {
            gauge.drawFrame();
            return gauge.getRenderedBitmap().getPixel(195, 81) != fresh;
        }));
    }

    @Test
    public void lapOfACarWithoutGaugeConfigurationIsExported() throws Exception {
        Screen screen = stint(false);
        // a model year the bundled car list holds no gauge configuration for: the rev gauge takes its default scale
        recording.setVin("WP0AB199ZMS212345");
        recording.update();
        exportLap(screen, recording.getLapList().get(0));
        assertEquals(19, MovieCreator.build(shared(screen).getPath()).getTracks().get(0).getSamples().size());
    }

    @Test
    public void exportInTheBackgroundEndsInItsNotificationAfterAnotherStintsDialogIsClosed() throws Exception {
        Screen screen = stint();
        exportLap(screen, recording.getLapList().get(0)).findViewById(R.id.btnToBackground).performClick();
        // another stint's lap video dialog, closed with its X
        VideoExportDialog other = new VideoExportDialog();
        other.setRecording(StintData.recording("Stint 2", 1_700_000_100_000L, recording.getTrack(), StintData.driver("Berta"),
                new long[][]{{300, 300}}));
        other.showDialog(screen.activity, () -> { }).findViewById(R.id.btnClose).performClick();
        // the export goes on to its end notification, which names the joined file
        NotificationManager notifications = App.get().getSystemService(NotificationManager.class);
        String text = null;
        for (int i = 0; i < 200 && (text == null || !text.endsWith("_Lap1.mp4")); i++) {
            Screen.run(1);
            Notification notification = shadowOf(notifications).getNotification(1);
            text = notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        assertTrue(text, text != null && text.endsWith("_Lap1.mp4"));
    }

    @Test
    public void exportCancelledFromItsNotificationStops() throws Exception {
        Screen screen = stint();
        Dialog dialog = exportLap(screen, recording.getLapList().get(0));
        // on in the background, with the progress notification
        dialog.findViewById(R.id.btnToBackground).performClick();
        Screen.run(1);
        Notification progress = shadowOf(App.get().getSystemService(NotificationManager.class)).getNotification(1);
        progress.actions[0].actionIntent.send();
        Screen.run(20);
        String tag = App.get().getPreferenceStore().getCurrentStartVideoExportTag();
        for (WorkInfo work : WorkManager.getInstance(App.get()).getWorkInfosByTag(tag).get()) {
            assertEquals(WorkInfo.State.CANCELLED, work.getState());
        }
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        assertEquals(0, StoragePaths.getDownloadExportDir().list((dir, name) -> name.endsWith("_Lap1.mp4")).length);
    }

    @Test
    public void j64_lapVideoExportAfterOneCancelledFromTheDialogRunsToItsShare() throws Exception {
        // lap 1 of 9.9 s: far more frames than the decoding keeps ahead of the encoder; lap 2 starts on a frame
        Screen screen = stint(true, new long[][]{{4950, 4950}, {300, 300}});
        Dialog dialog = exportLap(screen, recording.getLapList().get(0));
        // the dialog's Cancel once the export shows its first frames
        android.widget.ProgressBar progress = dialog.findViewById(R.id.renderingProgress);
        for (int i = 0; i < 100 && progress.getProgress() == 0; i++) Screen.run(1);
        assertTrue(progress.getProgress() > 0);
        dialog.findViewById(R.id.btnCancel).performClick();
        Screen.run(1);
        // lap 2 in the same start runs to its joined file and the share sheet
        exportLap(screen, recording.getLapList().get(1));
        File joined = shared(screen);
        assertTrue(joined.getName(), joined.getName().matches("Ring_\\d{8}-\\d{4}_Lap2\\.mp4"));
    }

    @Test
    public void j64_exportInTheBackgroundEndsWhileExportDataIsOpened() throws Exception {
        // lap 1 of 9.9 s, so the data export ends while the lap video still runs
        Screen screen = stint(true, new long[][]{{4950, 4950}, {300, 300}});
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("recordingId", recording.getId());
        screen.go(R.id.stintSummary, args);
        // lap 1 on in the background; then the summary's Export, Data opened and closed, and one made and shared
        exportLap(screen, recording.getLapList().get(0)).findViewById(R.id.btnToBackground).performClick();
        screen.tap("btnExport").tap("row2").tap("btnClose");
        screen.tap("btnExport").tap("row2").tap("btnText").tap("btnExport");
        assertNotNull(shadowOf(screen.activity).getNextStartedActivity());
        // the end notification names the joined file
        CharSequence text = null;
        for (int i = 0; i < 100 && (text == null || !text.toString().endsWith("_Lap1.mp4")); i++) {
            Screen.run(1);
            Notification end = shadowOf(App.get().getSystemService(NotificationManager.class)).getNotification(1);
            text = end == null ? null : end.extras.getCharSequence(Notification.EXTRA_TEXT);
        }
        assertTrue("notification: " + text, text != null && text.toString().endsWith("_Lap1.mp4"));
        assertTrue(new File(StoragePaths.getDownloadExportDir(), text.toString()).exists());
    }

    @Test
    public void partsAreJoinedInTheirOrderAndRemovedAndAMissingPartFailsTheJoin() throws Exception {
        File dir = StoragePaths.getDownloadExportDir();
        String first = part(new File(dir, "Lap1_0.mp4"), 3), second = part(new File(dir, "Lap1_1.mp4"), 2);
        File joined = new File(dir, "Lap1.mp4");
        assertEquals(WorkInfo.State.SUCCEEDED, join(joined, first, second));
        Track video = MovieCreator.build(joined.getPath()).getTracks().get(0);
        assertEquals(5, video.getSamples().size());
        // the second part's first frame follows the first part's last
        assertEquals(java.nio.ByteBuffer.wrap(new byte[]{2, 0}), video.getSamples().get(3).asByteBuffer());
        assertEquals(3 * 33_333 + 2 * 33_333, video.getDuration());
        assertFalse(new File(first).exists() || new File(second).exists());

        String kept = part(new File(dir, "Lap2_0.mp4"), 1);
        assertEquals(WorkInfo.State.FAILED, join(new File(dir, "Lap2.mp4"), kept, new File(dir, "Lap2_1.mp4").getPath()));
        assertTrue(new File(kept).exists());
    }

    @Test
    public void lapJoinedAgainOverALongerEarlierExportHoldsOnlyItsOwnFile() throws Exception {
        File dir = StoragePaths.getDownloadExportDir();
        File joined = new File(dir, "Lap1.mp4");
        // the lap exported before, five frames; then again, one frame, into the same file
        assertEquals(WorkInfo.State.SUCCEEDED, join(joined, part(new File(dir, "Lap1_0.mp4"), 3), part(new File(dir, "Lap1_1.mp4"), 2)));
        assertEquals(WorkInfo.State.SUCCEEDED, join(joined, part(new File(dir, "Lap1_0.mp4"), 1)));
        // as long as the same join into a new file
        File fresh = new File(dir, "Lap2.mp4");
        assertEquals(WorkInfo.State.SUCCEEDED, join(fresh, part(new File(dir, "Lap2_0.mp4"), 1)));
        assertEquals(fresh.length(), joined.length());
        assertEquals(1, MovieCreator.build(joined.getPath()).getTracks().get(0).getSamples().size());
    }

    /** A part as the encoder writes it: frames 1/30 s apart, each holding the part's frame count and its index. */
    private static String part(File file, int frames) throws Exception {
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720));
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int i = 0; i < frames; i++) {
            info.set(0, 2, i * 33_333L, 0);
            muxer.writeSampleData(track, java.nio.ByteBuffer.wrap(new byte[]{(byte) frames, (byte) i}), info);
        }
        muxer.stop();
        return file.getPath();
    }

    /** The export's joining step, as the export queues it. */
    private static WorkInfo.State join(File joined, String... parts) throws Exception {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(VideoExportAppendWorker.class)
                .setInputData(new Data.Builder().putStringArray("FILE_OUTPUT_LIST", parts).putString("FILE_OUTPUT", joined.getPath()).build())
                .build();
        WorkManager.getInstance(App.get()).enqueue(request);
        WorkInfo.State state = null;
        for (int i = 0; i < 100 && (state == null || !state.isFinished()); i++) {
            Screen.run(1);
            state = WorkManager.getInstance(App.get()).getWorkInfoById(request.getId()).get().getState();
        }
        return state;
    }
}
