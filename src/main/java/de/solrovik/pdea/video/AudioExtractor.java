/*
 * extractAudio selects the matching tracks of the source with MediaExtractor, registers each with
 * a MediaMuxer, then copies encoded samples from the requested range and shifts their times so the
 * output starts near zero. The extractor hands out the samples of all selected tracks interleaved,
 * so a single loop serves audio and video. Extractor and muxer are released in every case,
 * including when no track matches or reading fails.
 */
package de.solrovik.pdea.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import de.solrovik.pdea.util.AppLogger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the audio and/or video track of a video file between two times (ms) into a new MPEG-4
 * file, without re-encoding.
 */
public class AudioExtractor {

    /**
     * One buffer is reused for every sample read.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    @SuppressLint("WrongConstant")
    public void extractAudio(String srcPath, String dstPath, long startMs, long endMs,
                             boolean useAudio, boolean useVideo) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(dstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Maps each source track index to the muxer's track index, which the muxer assigns in
            // the order tracks are added.
            Map<Integer, Integer> tracks = new HashMap<>();
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if ((useAudio && mime.startsWith("audio/")) || (useVideo && mime.startsWith("video/"))) {
                    extractor.selectTrack(i);
                    tracks.put(i, muxer.addTrack(format));
                }
            }
            // A source without a matching track fails here, before the muxer is started.
            if (tracks.isEmpty()) {
                throw new IOException("no track to extract in " + srcPath);
            }

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Extractor and muxer count in microseconds, so 2500 ms becomes 2,500,000; an endMs of
            // 0 or less sets no end limit in the loop below.
            long startUs = startMs * 1000;
            long endUs = endMs * 1000;
            long baseUs = startUs;
            if (startUs > 0) {
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // Video keeps the key frame before the start, and times count from it; audio alone
                // starts at the start, in time with the lap's composed video.
                if (useVideo) {
                    // For a start of 5 s and a key frame at 4.2 s, baseUs becomes 4,200,000: the
                    // key frame is written at 0 and the sample at 5 s at 800,000. With audio
                    // alone, baseUs stays 5,000,000 and the sampleTime check drops the earlier
                    // samples.
                    baseUs = Math.min(startUs, extractor.getSampleTime());
                }
            }
            // The muxer can only start after every addTrack call.
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size marks the end of the stream.
                if (info.size < 0) {
                    break;
                }
                long sampleTime = extractor.getSampleTime();
                // The first sample past the end stops the whole copy.
                if (endUs > 0 && sampleTime > endUs) {
                    break;
                }
                Integer track = tracks.get(extractor.getSampleTrackIndex());
                if (track != null && sampleTime >= baseUs) {
                    info.presentationTimeUs = sampleTime - baseUs;
                    // The source flags are copied so that key frames stay marked as sync samples.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
            AppLogger.logDebug("extracted " + srcPath + " " + startMs + ".." + endMs + " to " + dstPath);
        } finally {
            extractor.release();
            // A release error is logged instead of thrown, so it cannot replace an exception
            // already leaving the try block.
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    AppLogger.logException(e);
                }
            }
        }
    }
}
