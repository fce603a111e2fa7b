package de.solrovik.pdea.video;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.view.Surface;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MediaHeaderBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test-side stand-in for the phone's video encoder path, which these machines lack (no EGL, no
 * GL, no codec behind a codec's input surface, and Robolectric's muxer writes raw samples only).
 * The encoder for a format is the one the test added to the codec list for its type. The app's
 * VideoEncoder draws each composed frame into the codec's input surface; here the frame
 * handed to GLUtils.texImage2D is, at eglSwapBuffers, queued into the codec (Robolectric's
 * ShadowMediaCodec with an encoder added by the test) as a 16x9 thumbnail of its pixels, stamped
 * with the time given to eglPresentationTimeANDROID. The muxer writes the samples it gets as an
 * MP4 file (mp4parser), one track per addTrack, so the app's joining and audio steps read it.
 * For the phone's camera (Start): the recorder writes the recorded time as an MP4 file of
 * placeholder frames from the codec's persistent input surface, and the media reader reads a
 * file's length and frames from the MP4 file itself where nothing was registered for it.
 */
public final class CodecStandIn {

    private static MediaCodec inputCodec;
    private static Bitmap uploaded;
    private static long presentationNanos;

    private CodecStandIn() {}

    /** The phone's codec list: an encoder added for the format's type is found for it. */
    @Implements(MediaCodecList.class)
    public static class CodecList extends ShadowMediaCodecList {
        @RealObject private MediaCodecList list;

        @Implementation
        protected String findEncoderForFormat(MediaFormat format) {
            for (MediaCodecInfo info : list.getCodecInfos()) {
                if (info.isEncoder() && Arrays.asList(info.getSupportedTypes()).contains(format.getString(MediaFormat.KEY_MIME))) {
                    return info.getName();
                }
            }
            return null;
        }
    }

    /** The codec whose input surface the encoder draws into. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            inputCodec = codec;
            return new Surface(new SurfaceTexture(0));
        }

        /** The encoder's input surface that the phone's camera recorder records from. */
        @Implementation
        protected static Surface createPersistentInputSurface() throws ClassNotFoundException {
            return ReflectionHelpers.callConstructor(Class.forName("android.media.MediaCodec$PersistentSurface").asSubclass(Surface.class));
        }
    }

    /**
     * The phone's camera recorder: at stop it writes the recorded time as an MP4 file to its output,
     * a video track of the set size with a frame every 1/30 s (the camera's frames are placeholders).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long started;

        @Implementation
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            Mp4Track track = new Mp4Track(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, getVideoWidth(), getVideoHeight()));
            for (long us = 0; us < (System.currentTimeMillis() - started) * 1000; us += 33_333) track.add(ByteBuffer.wrap(new byte[16]), us);
            Movie movie = new Movie();
            movie.addTrack(track);
            try {
                // the recorder's output stays open: the app closes it
                new DefaultMp4Builder().build(movie).writeContainer(new FileOutputStream(getOutputFileDescriptor()).getChannel());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The phone's media reader: what a test registered, else an MP4 file's own video track (a file's, or a clip's at an
     * http address) gives its length and size, and a grey frame at any time within it.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class MediaReader extends ShadowMediaMetadataRetriever {
        private static int frames;
        private String path;

        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
            // a clip at an http address (the action camera's) is read over the network, as the phone's reader reads it
            if (path != null && path.startsWith("http")) try (java.io.InputStream in = new java.net.URL(path).openStream()) {
                java.io.File clip = java.io.File.createTempFile("clip", ".mp4");
                clip.deleteOnExit();
                java.nio.file.Files.copy(in, clip.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                this.path = clip.getPath();
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            String value = super.extractMetadata(key);
            long[] video = value == null ? video(path) : null;
            if (video == null) return value;
            if (key == MediaMetadataRetriever.METADATA_KEY_DURATION) return String.valueOf(video[0] / 1000);
            if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) return String.valueOf(video[1]);
            if (key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) return String.valueOf(video[2]);
            if (key == MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) return "yes";
            return null;
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            long[] video = frame == null ? video(path) : null;
            if (video == null || timeUs > video[0]) return frame;
            // the phone's runtime collects once its bitmaps' native memory grows, which the JVM does not count
            if (++frames % 30 == 0) System.gc();
            frame = Bitmap.createBitmap((int) video[1], (int) video[2], Bitmap.Config.ARGB_8888);
            frame.eraseColor(android.graphics.Color.GRAY);
            return frame;
        }

        /** The length (in us), width and height of the video track of the MP4 file at the path, null for none. */
        public static long[] video(String path) {
            if (path == null || !new java.io.File(path).isFile()) return null;
            try (IsoFile file = new IsoFile(path)) {
                for (TrackBox track : file.getMovieBox().getBoxes(TrackBox.class)) {
                    if (track.getMediaBox().getHandlerBox().getHandlerType().equals("vide")) {
                        MediaHeaderBox header = track.getMediaBox().getMediaHeaderBox();
                        return new long[]{header.getDuration() * 1_000_000 / header.getTimescale(),
                                (long) track.getTrackHeaderBox().getWidth(), (long) track.getTrackHeaderBox().getHeight()};
                    }
                }
            } catch (IOException | RuntimeException e) {
                // not an MP4 file
            }
            return null;
        }
    }

    @Implements(GLUtils.class)
    public static class Gl {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            uploaded = bitmap;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            presentationNanos = nanos;
            return true;
        }
    }

    /** A swap hands the drawn frame to the codec behind the input surface. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            MediaCodec codec = inputCodec;
            Bitmap frame = uploaded;
            if (codec != null && frame != null) {
                Bitmap thumb = Bitmap.createScaledBitmap(frame, 16, 9, true);
                int index = codec.dequeueInputBuffer(0);
                if (index >= 0) {
                    ByteBuffer in = codec.getInputBuffer(index);
                    in.clear();
                    thumb.copyPixelsToBuffer(in);
                    codec.queueInputBuffer(index, 0, in.position(), presentationNanos / 1000, 0);
                }
            }
            return true;
        }
    }

    /** Writes what it is given as an MP4 file. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private final List<Mp4Track> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            tracks.add(new Mp4Track(format));
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {}

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            ByteBuffer source = data.duplicate();
            source.position(info.offset).limit(info.offset + info.size);
            copy.put(source).flip();
            tracks.get(track).add(copy, info.presentationTimeUs);
        }

        @Implementation
        protected void stop() throws IOException {
            Movie movie = new Movie();
            for (Mp4Track track : tracks) {
                if (!track.samples.isEmpty()) movie.addTrack(track);
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        }

        @Implementation
        protected void release() {}
    }

    static class Mp4Track extends AbstractTrack {
        private final boolean video;
        private final SampleDescriptionBox description = new SampleDescriptionBox();
        private final TrackMetaData metaData = new TrackMetaData();
        final List<Sample> samples = new ArrayList<>();
        private final List<Long> times = new ArrayList<>();

        Mp4Track(MediaFormat format) {
            super(format.getString(MediaFormat.KEY_MIME));
            video = format.getString(MediaFormat.KEY_MIME).startsWith("video/");
            if (video) {
                VisualSampleEntry entry = new VisualSampleEntry(VisualSampleEntry.TYPE3);
                entry.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
                entry.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
                entry.setDataReferenceIndex(1);
                description.addBox(entry);
                metaData.setWidth(entry.getWidth());
                metaData.setHeight(entry.getHeight());
            } else {
                AudioSampleEntry entry = new AudioSampleEntry(AudioSampleEntry.TYPE3);
                entry.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                entry.setChannelCount(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                entry.setSampleSize(16);
                entry.setDataReferenceIndex(1);
                description.addBox(entry);
            }
            metaData.setTimescale(1_000_000);
        }

        void add(ByteBuffer data, long timeUs) {
            samples.add(new SampleImpl(data));
            times.add(timeUs);
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public long[] getSampleDurations() {
            long[] durations = new long[times.size()];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = i + 1 < durations.length ? times.get(i + 1) - times.get(i) : i > 0 ? durations[i - 1] : 33_333;
            }
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return metaData;
        }

        @Override
        public String getHandler() {
            return video ? "vide" : "soun";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {}
    }
}
