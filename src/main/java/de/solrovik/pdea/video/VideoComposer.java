/*
 * Builds a 1280x720 video from recorded clips, an optional external clip and per-frame overlays,
 * then adds their sound. The constructor starts two threads that decode the recordings and the
 * external clip through RenderStack into frame maps keyed by time, filling the gaps between clips.
 * start creates a VideoEncoder with this composer on a handler thread. composeFrame answers a
 * presentation time with the nearest decoded frames drawn into one shared bitmap. muxAudio
 * extracts the sound of the used clip ranges, and three seconds later mergeAudio, on the same
 * handler, appends that sound to the encoded video and writes the result.
 */
package de.solrovik.pdea.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import de.solrovik.pdea.service.impl.export.ExportBitmapStore;
import de.solrovik.pdea.store.model.VideoTimestamp;
import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.util.StoragePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * All times given to and kept by this class are milliseconds, except durationUs and composeFrame's
 * presentation time, which are microseconds.
 */
public class VideoComposer {

    /**
     * Main recording segments, in the order prepareMainVideo and its decode callback add them;
     * outside single-source mode muxAudio extracts sound from each.
     */
    private final ArrayList<VideoSegment> segments = new ArrayList<>();
    /**
     * Output bitmap reused by every composeFrame call, so a returned frame is only valid until the
     * next call.
     */
    private final Bitmap frame;
    private final Canvas canvas;
    /**
     * Unboxed wherever it is tested, so it must not be null. When true the external clip fills the
     * picture and supplies the only sound.
     */
    private final Boolean singleSource;

    /**
     * Lap length in microseconds; for example, a lap from 10000 to 70000 ms gives 60,000,000.
     */
    private final long durationUs;
    private final VideoEncoder.EncoderListener listener;
    private final RenderStack mainRenderer;
    /**
     * Decoded main frames keyed by composition time in ms; findFrame prunes old keys as playback
     * advances.
     */
    private final TreeMap<Long, Bitmap> mainFrames;
    /**
     * Both stay null unless an external source path is given, and every extern step checks
     * externRenderer for that.
     */
    private RenderStack externRenderer;
    private TreeMap<Long, Bitmap> externFrames;

    /**
     * Created by start; it also runs the delayed mergeAudio and the flag reset, so everything
     * posted to it runs in order on one thread.
     */
    private Handler handler;
    private VideoEncoder encoder;
    /**
     * Used range of the external clip, set by prepareExternVideo; muxAudio and mergeAudio read it
     * in single-source mode, so it must be set before they run.
     */
    private VideoSegment primarySegment;
    /**
     * Milliseconds of the lap that pass before the external clip begins; mergeAudio puts that much
     * silence before the clip's sound.
     */
    private long primaryGap;
    /**
     * Null until muxAudio names the temporary result file.
     */
    private File outputFile;

    public VideoComposer(long startTimeMs, long endTimeMs,
                         ArrayList<VideoTimestamp> timestamps,
                         String externalSource, Long externalStart, Boolean singleSource,
                         VideoEncoder.EncoderListener listener) {
        // This size fixes both the output size and the picture-in-picture positions in
        // composeFrame.
        this.frame = Bitmap.createBitmap(1280, 720, ExportBitmapStore.getConfig());
        this.canvas = new Canvas(frame);
        this.singleSource = singleSource;

        this.durationUs = (endTimeMs - startTimeMs) * 1000;
        this.listener = listener;
        this.mainRenderer = new RenderStack();
        this.mainFrames = new TreeMap<>();

        // An empty path counts as no external source.
        if (externalSource != null && !externalSource.isEmpty()) {
            this.externRenderer = new RenderStack();
            this.externFrames = new TreeMap<>();
        }

        // Decoding starts here, on two plain threads, before start is called.
        new Thread(() -> prepareMainVideo(startTimeMs, timestamps, endTimeMs, listener, singleSource)).start();
        // This condition holds every time, so the second thread always starts; prepareExternVideo
        // does nothing when externRenderer is null.
        if (this.mainRenderer != null) {
            new Thread(() -> prepareExternVideo(singleSource, externalStart, externalSource, startTimeMs, endTimeMs)).start();
        }
    }

    /**
     * Returns the latest frame at or before timestamp, else the earliest one after it, else null,
     * and then drops keys more than 99 ms older than timestamp. For example, keys 850, 900, 950
     * and 1000 at timestamp 1000 return the 1000 frame and drop 850 and 900, both below 901.
     */
    private Bitmap findFrame(TreeMap<Long, Bitmap> frames, long timestamp, String tag) {
        Bitmap result = null;

        // Keys are collected first and removed after the loop, because removing while iterating
        // keySet would throw ConcurrentModificationException.
        ArrayList<Long> toRemove = new ArrayList<>();

        try {
            Map.Entry<Long, Bitmap> entry = frames.floorEntry(timestamp);
            if (entry != null) {
                result = entry.getValue();
            } else {
                // On an empty map keySet[0] throws, and the catch turns that into null, so no
                // frame is returned before decoding has filled the map.
                Long[] keySet = frames.keySet().toArray(new Long[0]);
                AppLogger.logDebugTagged(tag, "floorEntry bitmap not found: " +
                        AppLogger.formatTime(keySet[0]) + " - " +
                        AppLogger.formatTime(keySet[keySet.length - 1]) + " -> " +
                        AppLogger.formatTime(timestamp) + " " + keySet.length);

                entry = frames.ceilingEntry(timestamp);
                if (entry != null) {
                    result = entry.getValue();
                } else {
                    AppLogger.logDebugTagged(tag, "ceilingEntry bitmap not found: " +
                            AppLogger.formatTime(keySet[0]) + " - " +
                            AppLogger.formatTime(keySet[keySet.length - 1]) + " -> " +
                            AppLogger.formatTime(timestamp) + " " + keySet.length);
                }
            }

            // drop frames that are older than the requested position
            if (timestamp > 99) {
                // The returned frame itself is removed when it is over 99 ms old, for example the
                // only key 800 at timestamp 1000, so the next call finds nothing until newer
                // frames arrive.
                for (Long key : frames.keySet()) {
                    if (key < timestamp - 99) {
                        toRemove.add(key);
                    }
                }
            }

            if (!toRemove.isEmpty()) {
                for (Long key : toRemove) {
                    frames.remove(key);
                }
            }

            return result;
        } catch (Exception ignored) {
            return null;
        }
    }

    private Bitmap getMainFrame(long timestamp) {
        return findFrame(mainFrames, timestamp, "Video");
    }

    private Bitmap getExternFrame(long timestamp) {
        return findFrame(externFrames, timestamp, "ExternVideo");
    }

    /**
     * The listener draws overlay frames on request for a time in ms; a null means composeFrame
     * yields no frame.
     */
    private Bitmap getOverlayFrame(long timestamp) {
        return this.listener.getFrame(timestamp);
    }

    /**
     * Returns the last list entry that starts at or before timestamp and has a known duration;
     * only the start is compared, not whether the time lies inside the recording. As a side
     * effect, durations of 0 are filled in from each file's metadata in ms, and findNextTimestamp
     * depends on that.
     */
    private VideoTimestamp findVideoTimestamp(long timestamp, ArrayList<VideoTimestamp> timestamps) throws IOException {
        VideoTimestamp result = null;

        for (VideoTimestamp videoTimestamp : timestamps) {
            // Files that do not exist keep duration 0 and are never chosen, here or by
            // findNextTimestamp.
            if (videoTimestamp.getDuration() == 0 && new File(videoTimestamp.getPath()).exists()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                String mDur;
                try {
                    retriever.setDataSource(videoTimestamp.getPath());
                    mDur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    // Released in finally so that a failing setDataSource does not leave the
                    // native retriever open.
                    retriever.release();
                }

                AppLogger.logDebug("video duration: " + videoTimestamp.getPath() + " " + mDur);

                if(mDur != null) {
                    videoTimestamp.setDuration(Long.parseLong(mDur));
                } else {
                    // Without duration metadata the entry stays at 0, so it is skipped and probed
                    // again on the next call.
                    videoTimestamp.setDuration(0L);
                }
            }

            if (videoTimestamp.getTimestamp() <= timestamp && videoTimestamp.getDuration() != 0) {
                result = videoTimestamp;
            }
        }

        return result;
    }

    /**
     * Returns the first entry in list order that starts at or after timestamp and has a positive
     * duration; it relies on durations set earlier by findVideoTimestamp.
     */
    private VideoTimestamp findNextTimestamp(long timestamp, ArrayList<VideoTimestamp> timestamps) {
        for (VideoTimestamp videoTimestamp : timestamps) {
            if (videoTimestamp.getTimestamp() >= timestamp && videoTimestamp.getDuration() > 0) {
                return videoTimestamp;
            }
        }
        return null;
    }

    /**
     * Reads every track of the encoded video with mp4parser, adds the appended sound as one more
     * track and writes the rebuilt MP4 to destinationFileName through a 1 MB buffer. Returns false
     * on any read, open or write failure; after a write failure the destination may be left partly
     * written.
     */
    private boolean appendAudio(String sourceVideoFileName, com.googlecode.mp4parser.authoring.tracks.AppendTrack audioTracks, String destinationFileName) {
        com.googlecode.mp4parser.authoring.Movie movie;
        try {
            AppLogger.logDebug("appendAudio: " + sourceVideoFileName + " " + destinationFileName);
            movie = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(sourceVideoFileName);
        } catch (Exception ex) {
            AppLogger.logException(ex);
            return false;
        }

        // Without sound tracks (null) the video is written as it is.
        if (audioTracks != null) movie.addTrack(audioTracks);

        Container out = new DefaultMp4Builder().build(movie);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(destinationFileName);
        } catch (FileNotFoundException ex) {
            AppLogger.logException(ex);
            return false;
        }
        BufferedOutputChannel channel = new BufferedOutputChannel(fos);
        try {
            out.writeContainer(channel);
            // The channel must be closed before the stream, because its close writes the
            // still-buffered tail, up to 1,000,000 bytes, into fos.
            channel.close();
            fos.close();
        } catch (IOException | RuntimeException ex) {
            AppLogger.logException(ex);
            try {
                fos.close();
            } catch (IOException ignored) {
            }
            return false;
        }

        return true;
    }

    /**
     * Runs on the handler thread 3 s after muxAudio. It builds one appended sound track from the
     * extracted files, waits for the shared export flag, muxes the sound into videoFile and
     * reports onSaved or onFailed with outputFile.
     */
    private void mergeAudio(File videoFile) {
        try {
            ArrayList<Track> tracks = new ArrayList<>();

            if (this.singleSource) {
                // Without a sound track the extraction failed and left no audio file.
                if (this.primarySegment.audioFile != null) {
                    com.googlecode.mp4parser.authoring.Movie resultMovie = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(this.primarySegment.audioFile.toString());

                    // The clip's sound starts where its picture does, after the gap: silence fills
                    // it (none for a gap shorter than one AAC frame or a sound that is not AAC).
                    if (this.primaryGap > 0) {
                        try {
                            tracks.add(new com.googlecode.mp4parser.authoring.tracks.SilenceTrackImpl(resultMovie.getTracks().get(0), this.primaryGap));
                        } catch (Exception ex) {
                            AppLogger.logException(ex);
                        }
                    }
                    // Only the first track of the extracted file is used, as in the loop below.
                    tracks.add(resultMovie.getTracks().get(0));
                }
            } else {
                for (VideoSegment video : this.segments) {
                    try {
                        // A segment whose extraction failed has no audioFile; the exception this
                        // causes is logged and that segment is left out of the appended sound.
                        com.googlecode.mp4parser.authoring.Movie resultMovie = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator.build(video.audioFile.toString());
                        tracks.add(resultMovie.getTracks().get(0));
                    } catch (Exception ex) {
                        AppLogger.logException(ex);
                    }
                }
            }

            // AppendTrack plays the tracks one after another in list order; with none, appendAudio
            // writes the video without sound.
            com.googlecode.mp4parser.authoring.tracks.AppendTrack audioTracks = tracks.isEmpty() ? null : new com.googlecode.mp4parser.authoring.tracks.AppendTrack(tracks.toArray(new Track[0]));

            // ExportBitmapStore.exportFlag serves as a process-wide busy flag: this thread checks
            // it every 100 ms until it is clear, then claims it.
            while (ExportBitmapStore.exportFlag) {
                Thread.sleep(100);
            }

            ExportBitmapStore.exportFlag = true;

            // If the music cannot be muxed, the video file is renamed to the output so that
            // a file still exists, and failure is reported.
            if (!appendAudio(videoFile.getAbsolutePath(), audioTracks, outputFile.getAbsolutePath())) {
                AppLogger.logDebug("rename to destination with: " + videoFile.renameTo(outputFile));
                listener.onFailed(this, new RuntimeException("Music could not be added"), outputFile);
            } else {
                listener.onSaved(this, outputFile);
            }

            // The reset is posted to this same handler, so it runs only after mergeAudio has
            // returned, at least 100 ms later.
            handler.postDelayed(() -> ExportBitmapStore.exportFlag = false, 100);
        } catch (Exception ex) {
            AppLogger.logException(ex);
        }
    }

    /**
     * Builds the first main segment and starts decoding it into mainFrames; the callback then
     * chains each later recording, filling the gaps between them, until the lap end.
     */
    private void prepareMainVideo(long startTimeMs, ArrayList<VideoTimestamp> videoTimestamps, long endTimeMs, VideoEncoder.EncoderListener listener, Boolean singleSource) {
        try {
            long startOffset = 0;
            VideoTimestamp videoTimestamp = findVideoTimestamp(startTimeMs, videoTimestamps);
            if (videoTimestamp == null) {
                // No recording starts at or before the lap start, so the first entry is used and
                // the lead-in is filled. For example, a lap start of 10000 and a first recording
                // at 12000 give startOffset 2000 and a gap of 0..2000.
                videoTimestamp = videoTimestamps.get(0);
                startOffset = videoTimestamp.getTimestamp() - startTimeMs;
                this.mainRenderer.setFrameMap(mainFrames);
                this.mainRenderer.fillGap(0, startOffset);
            }

            // Offset into the chosen file where the lap starts: a recording at 8000 and a lap
            // start of 10000 give 2000. In the gap case above it comes out as 0 (10000 - 12000 +
            // 2000).
            long startTimeVideo = startTimeMs - videoTimestamp.getTimestamp() + startOffset;
            long endTimeVideo = endTimeMs - videoTimestamp.getTimestamp();

            // Clamped so decoding stops at the file's end. For example, a lap end of 70000 with a
            // recording at 8000 that lasts 30000 gives 62000, clamped to 30000.
            if (endTimeVideo > videoTimestamp.getDuration()) {
                endTimeVideo = videoTimestamp.getDuration();
                AppLogger.logDebug("timeTo is after videoTimestamp duration, use duration");
            }

            VideoSegment video = new VideoSegment(startTimeVideo, endTimeVideo, videoTimestamp.getPath(), videoTimestamp.getPart());
            AppLogger.logDebug(video.toString());
            this.segments.add(video);

            AppLogger.logDebug("start preparing renderStack");

            RenderStack.RenderCallback callback = new RenderStack.RenderCallback() {
                @Override
                public void onDecodeDone(long decodedMs) {
                    AppLogger.logDebug("decodeDone: " + decodedMs);
                    // decodedMs is relative to the composition start. The gap until the next
                    // recording is filled, then that file is decoded from 0 and placed at
                    // decodedMs + duration. With no next recording before the end, the gap is
                    // filled to the end.
                    VideoTimestamp nextVideoTimestamp = findNextTimestamp(startTimeMs + decodedMs, videoTimestamps);

                    // A next recording at or after the lap end counts as none, so the rest of the
                    // lap, durationUs in ms, is filled.
                    if (nextVideoTimestamp == null || nextVideoTimestamp.getTimestamp() >= endTimeMs) {
                        mainRenderer.fillGap(decodedMs, durationUs / 1000);
                    } else {
                        AppLogger.logDebug("nextVideoTimestamp: " + nextVideoTimestamp);

                        // For example, lap start 10000, decodedMs 20000 and a next recording at
                        // 35000 give a duration of 5000: 20000..25000 is filled, and the next file
                        // decodes from 0, placed at 25000.
                        long duration = nextVideoTimestamp.getTimestamp() - (startTimeMs + decodedMs);
                        AppLogger.logDebug("duration: " + duration);

                        mainRenderer.fillGap(decodedMs, decodedMs + duration);

                        long endTimeVideo2 = endTimeMs - nextVideoTimestamp.getTimestamp();

                        if (endTimeVideo2 > nextVideoTimestamp.getDuration()) {
                            endTimeVideo2 = nextVideoTimestamp.getDuration();
                            AppLogger.logDebug("timeTo is after videoTimestamp duration, use duration");
                        }

                        VideoSegment video2 = new VideoSegment(0, endTimeVideo2, nextVideoTimestamp.getPath(), nextVideoTimestamp.getPart());
                        AppLogger.logDebug(video2.toString());
                        segments.add(video2);

                        // Passing this callback again makes each finished segment look for the
                        // next one, so decoding proceeds one recording at a time. The thread role
                        // swaps with singleSource and is always the opposite of the external
                        // renderer's.
                        mainRenderer.decodeVideo(nextVideoTimestamp.getPath(), mainFrames, 0, endTimeVideo2, decodedMs + duration, this, !singleSource ? RenderStack.RenderThread.MAIN : RenderStack.RenderThread.EXTERN);
                    }
                }

                @Override
                public void onPreparingDone() {
                    AppLogger.logDebug("preparingDone");
                }

                @Override
                public void onError(Throwable throwable) {
                    AppLogger.logThrowable(throwable);
                    // Errors in main decoding reach the listener, while the external callback
                    // below only logs them.
                    listener.onError(VideoComposer.this, throwable);
                }
            };

            mainRenderer.decodeVideo(videoTimestamp.getPath(), mainFrames, startTimeVideo, endTimeVideo, 0, callback, !singleSource ? RenderStack.RenderThread.MAIN : RenderStack.RenderThread.EXTERN);
        } catch (Throwable t) {
            AppLogger.logThrowable(t);
        }
    }

    /**
     * Decodes the used range of the external clip into externFrames, filling the lead-in before
     * the clip and, when decoding ends, the rest of the lap. In single-source mode, where the clip
     * is the full picture, gaps use fillGap, and otherwise fillOverlayGap. It also records
     * primarySegment and primaryGap for the sound.
     */
    private void prepareExternVideo(Boolean singleSource, Long externalStart, String externalSource, long startTimeMs, long endTimeMs) {
        try {
            if (externRenderer != null) {
                AppLogger.logDebug("start preparing extern");

                RenderStack.RenderCallback callback = new RenderStack.RenderCallback() {
                    @Override
                    public void onDecodeDone(long decodedMs) {
                        AppLogger.logDebug("decodeDone extern " + decodedMs + " " + durationUs);
                        if (singleSource) {
                            externRenderer.fillGap(decodedMs, durationUs / 1000);
                        } else {
                            externRenderer.fillOverlayGap(decodedMs, durationUs / 1000);
                        }
                    }

                    @Override
                    public void onPreparingDone() {
                        AppLogger.logDebug("preparingDone extern");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        AppLogger.logThrowable(throwable);
                    }
                };

                AppLogger.logDebug("externVideoStart " + externalStart);
                MediaMetadataRetriever retriever;
                retriever = new MediaMetadataRetriever();
                String mDur;
                try {
                    retriever.setDataSource(externalSource);
                    // A null duration makes parseLong throw; that throwable is logged and reported below.
                    mDur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    retriever.release();
                }

                long timeTo = Long.parseLong(mDur);
                AppLogger.logDebug("timeTo " + timeTo);

                // Example: start 5000 with the extern clip starting at 8000 fills 0..3000 and
                // decodes from 0, placed from 3000 on. A clip starting at 2000 is decoded from 3000.
                long offset = startTimeMs - externalStart;
                long gap = 0;
                AppLogger.logDebug("start1: " + offset);
                if (offset < 0) {
                    gap = -offset;
                    externRenderer.setFrameMap(externFrames);
                    if (singleSource) {
                        externRenderer.fillGap(0, gap);
                    } else {
                        externRenderer.fillOverlayGap(0, gap);
                    }
                    offset = 0;
                }

                // Lap time left for the clip after the gap, used to cap the decode end. For
                // example, lap 5000..65000 with a 120000 ms clip starting at 2000 gives offset
                // 3000 and timeTo 63000, while lap 5000..7000 with a clip starting at 10000 gives
                // gap 5000 and timeTo -3000, which muxAudio treats as no sound.
                long duration2 = endTimeMs - startTimeMs - gap;
                if (duration2 + offset < timeTo) {
                    AppLogger.logDebug("duration2: " + timeTo);
                    timeTo = duration2 + offset;
                }

                AppLogger.logDebug("startF: " + offset);
                AppLogger.logDebug("durationF: " + timeTo);
                AppLogger.logDebug("offsetF: " + offset);

                this.primarySegment = new VideoSegment(offset, timeTo, externalSource, 0);
                this.primaryGap = gap;

                // The position given is gap, so the decoded clip frames follow the filled lead-in.
                externRenderer.decodeVideo(externalSource, externFrames, offset, timeTo, gap,
                        callback, singleSource ? RenderStack.RenderThread.MAIN : RenderStack.RenderThread.EXTERN);
            }
        } catch (Throwable t) {
            // Logs the throwable and reports it to the listener, ending this preparation thread.
            AppLogger.logThrowable(t);
            listener.onError(this, t);
        }
    }

    /**
     * Runs on the handler thread. The encoder gets this composer and the listener, and the
     * listener learns of the new file right after encoding starts.
     */
    private void encodeSource() {
        // the app home and its folders are not created by StoragePaths
        StoragePaths.getExportDir().mkdirs();
        File file = new File(StoragePaths.getExportDir(), "source_" + System.currentTimeMillis() + ".mp4");
        AppLogger.logDebug("encode video");
        encoder = new VideoEncoder(this, listener);
        encoder.startEncode(file);
        this.listener.onOutputReady(file);
    }

    /**
     * Scales to fit inside wantedWidth by wantedHeight while keeping the aspect ratio; the result
     * is only as large as the scaled image, so 1920x1080 into 640x640 gives 640x360.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, wantedWidth, wantedHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), m, true);
    }

    /**
     * Must be called before muxAudio, which posts to the handler made here. Encoding begins 200 ms
     * after the call.
     */
    public void start() {
        long start = System.currentTimeMillis();
        // Clears any result name from an earlier run; muxAudio sets a new one.
        outputFile = null;
        HandlerThread aHandlerThread = new HandlerThread("Video Encoding");
        aHandlerThread.start();
        handler = new Handler(aHandlerThread.getLooper());
        handler.postDelayed(() -> encodeSource(), 200);
    }

    /**
     * Takes a time in microseconds and looks up frames at that time in ms. Returns null while a
     * needed frame is missing: the main or overlay frame in every case, the external one only in
     * single-source mode.
     */
    Bitmap composeFrame(long presentationTimeUs) {
        long start = System.currentTimeMillis();
        Bitmap mainFrame = getMainFrame(presentationTimeUs / 1000);
        Bitmap overlayFrame = getOverlayFrame(presentationTimeUs / 1000);

        if (mainFrame == null || overlayFrame == null) {
            return null;
        }

        Bitmap externFrame = null;
        if (externRenderer != null) {
            externFrame = getExternFrame(presentationTimeUs / 1000);
        }

        // the external video fills the frame, the main video becomes the small picture
        if (singleSource) {
            if (externFrame == null) {
                return null;
            }

            // After the swap, the recording becomes the small picture.
            Bitmap previousMain = mainFrame;
            mainFrame = externFrame;
            externFrame = previousMain;
        }

        frame.eraseColor(Color.TRANSPARENT);

        canvas.save();

        // A null source rectangle draws the whole bitmap, stretched to 1280x720.
        canvas.drawBitmap(mainFrame, null, new RectF(0, 0, frame.getWidth(), frame.getHeight()), null);

        // The overlay is drawn at its own size from the top-left corner, over the full-frame
        // picture.
        canvas.drawBitmap(overlayFrame, 0, 0, null);

        if (externFrame != null) {
            // Exact float comparison: only a ratio that computes to the same float as 16/9, such
            // as 1920x1080, takes the 320x180 branch; anything else becomes a 240x426 portrait.
            if ((float) externFrame.getWidth() / externFrame.getHeight() != 16f/9f) {
                externFrame = Bitmap.createScaledBitmap(externFrame, 240, 426, true);
                // Both small pictures end at the right edge: 1040 + 240 and 960 + 320 are both
                // 1280.
                canvas.drawBitmap(externFrame, 1040, 0, null);
            } else {
                externFrame = Bitmap.createScaledBitmap(externFrame, 320, 180, true);
                canvas.drawBitmap(externFrame, 960, 0, null);
            }
        }

        canvas.restore();

        // The shared frame is returned, not a copy.
        return frame;
    }

    /**
     * In microseconds, unlike the millisecond times used elsewhere.
     */
    public long getDuration() {
        return durationUs;
    }

    /**
     * Names the temporary result file, extracts the sound of the used ranges into .mp3 files in
     * the export dir, then schedules mergeAudio 3 s later on the handler. In single-source mode
     * only the external clip's range is used, so primarySegment must be set by then.
     */
    public void muxAudio(File videoFile) {
        AppLogger.logDebug("muxAudio: " + videoFile);
        listener.onStopped();
        outputFile = new File(StoragePaths.getExportDir(), "temp_" + System.currentTimeMillis() + ".mp4");
        this.listener.onOutputReady(outputFile);

        if (this.singleSource && primarySegment.timeTo <= primarySegment.timeFrom) {
            // A lap that ends before the clip starts holds none of it, so it gets none of its sound
            // (the extractor reads an end of 0 or less as the clip's end); audioFile stays null.
            AppLogger.logDebug("no sound of " + primarySegment.path + " in the lap");
        } else if (this.singleSource) {
            AudioExtractor audioExtractor = new AudioExtractor();
            File audioFile = new File(StoragePaths.getExportDir(), "source_" + System.currentTimeMillis() + ".mp3");

            try {
                AppLogger.logDebug("video: " + primarySegment.path);
                audioExtractor.extractAudio(primarySegment.path, audioFile.toString(), primarySegment.timeFrom, primarySegment.timeTo, true, false);
                primarySegment.audioFile = audioFile;

                this.listener.onOutputReady(audioFile);
            } catch (Exception ex) {
                AppLogger.logException(ex);
            }
        } else {
            // Iterates a copy, so a segment added meanwhile by the decode callback does not break
            // the loop.
            ArrayList<VideoSegment> videos = new ArrayList<>(segments);
            for (VideoSegment video : videos) {
                AudioExtractor audioExtractor = new AudioExtractor();
                File audioFile = new File(StoragePaths.getExportDir(), "source_" + System.currentTimeMillis() + ".mp3");

                try {
                    AppLogger.logDebug("video: " + video);
                    audioExtractor.extractAudio(video.path, audioFile.toString(), video.timeFrom, video.timeTo, true, false);

                    // mergeAudio reads this field; it stays null when extraction throws.
                    video.audioFile = audioFile;

                    this.listener.onOutputReady(audioFile);
                } catch (Exception ex) {
                    AppLogger.logException(ex);
                }
            }
        }

        // The handler comes from start, so start must run before muxAudio.
        handler.postDelayed(() -> mergeAudio(videoFile), 3000);
    }

    /**
     * Releases both renderers, and the encoder when start has created one.
     */
    public void release() {
        AppLogger.logDebug("release");
        mainRenderer.release();
        if (externRenderer != null) {
            externRenderer.release();
        }
        if (encoder != null) {
            encoder.release();
        }
    }

    /**
     * One used range of a source file, in ms from that file's own start, plus the sound file that
     * muxAudio extracts from it.
     */
    static class VideoSegment {
        final long timeFrom;
        final long timeTo;
        final String path;
        final int part;
        File audioFile;

        VideoSegment(long timeFrom, long timeTo, String path, int part) {
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
            this.path = path;
            this.part = part;
        }

        @Override
        public String toString() {
            return "Video{" +
                    "timeFrom=" + timeFrom +
                    ", timeTo=" + timeTo +
                    ", path='" + path + '\'' +
                    ", part=" + part +
                    '}';
        }
    }

    /**
     * Collects writes in a 1,000,000-byte array and passes them to the stream only when the next
     * write does not fit, or on close.
     */
    public static class BufferedOutputChannel implements WritableByteChannel {

        private boolean open = true;
        private final byte[] buffer = new byte[1000000];
        private final OutputStream outputStream;
        private final ByteBuffer byteBuffer;

        BufferedOutputChannel(OutputStream outputStream) {
            this.outputStream = outputStream;
            this.byteBuffer = ByteBuffer.wrap(buffer);
        }

        /**
         * Writes the bytes from 0 to the buffer's position without resetting it; write clears the
         * buffer afterwards. IOException is rethrown unchecked because the overridden methods here
         * declare no checked exceptions.
         */
        private void flush() {
            try {
                outputStream.write(buffer, 0, byteBuffer.position());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Closing does not close the wrapped stream; appendAudio closes it.
         */
        @Override
        public void close() {
            flush();
            open = false;
        }

        /**
         * Tells whether or not this channel is open.
         *
         */
        @Override
        public boolean isOpen() {
            return open;
        }

        /**
         * Copies all remaining bytes of bb and returns their count. For example, with 999,000
         * bytes buffered, a 2,000-byte write first flushes those 999,000. A single write over
         * 1,000,000 bytes throws BufferOverflowException, which appendAudio catches as a
         * RuntimeException.
         */
        @Override
        public int write(ByteBuffer bb) {
            int inBb = bb.remaining();
            if (inBb > byteBuffer.remaining()) {
                flush();
                byteBuffer.clear();
                if (inBb > byteBuffer.remaining()) {
                    throw new BufferOverflowException();
                }
            }
            byteBuffer.put(bb);
            return inBb;
        }
    }

}
