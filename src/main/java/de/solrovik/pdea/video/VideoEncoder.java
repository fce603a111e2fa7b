/*
 * Renders frames pulled from a VideoComposer into an H.264 (AVC) MP4 file on a dedicated thread.
 * startEncode records the output path and starts encodeLoop, which builds a 1280x720 surface-input
 * encoder with its EGL context and muxer, then for each 30 fps frame time uploads the composed
 * Bitmap as a GL texture, draws it into the encoder's input surface and drains encoded output into
 * the muxer. Past the duration it signals end of input and drains the rest. Teardown uses two
 * short-lived HandlerThreads: one releases GL, codec and muxer after 200 ms and opens a latch, the
 * other waits on that latch before reporting the finished file.
 */
package de.solrovik.pdea.video;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.HandlerThread;

import de.solrovik.pdea.util.AppLogger;
import de.solrovik.pdea.player.video.gles.EglCore;
import de.solrovik.pdea.player.video.gles.FullFrameRect;
import de.solrovik.pdea.player.video.gles.Texture2dProgram;
import de.solrovik.pdea.player.video.gles.Transforms;
import de.solrovik.pdea.player.video.gles.WindowSurface;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;

public class VideoEncoder {
    /**
     * Source duration multiplied by 1000; encodeLoop compares nanosecond frame times against it
     * and passes it to onStart and onProgress.
     */
    private final long durationMs;
    private final EncoderListener listener;
    private final VideoComposer source;
    private MediaMuxer muxer;
    private MediaFormat outputFormat;
    private String outputPath;
    /**
     * videoTrack is set when the codec reports its output format; frameIndex advances only when a
     * frame was drawn.
     */
    private int videoTrack, frameIndex;
    private MediaCodec mediaCodec;
    private MediaCodec.BufferInfo bufferInfo;
    private FullFrameRect drawer;
    private WindowSurface inputSurface;
    /**
     * encoding is cleared at end of stream and by releaseResources; errorOccurred suppresses
     * onEncoded.
     */
    private boolean errorOccurred, encoding = true;
    private EglCore eglCore;
    private long frameTime;
    private boolean releasing = false;
    /**
     * Set from the codec's end-of-stream flag; it ends both drain loops.
     */
    private boolean endOfStream;
    /**
     * Holds one GL texture name; 0 means none has been generated yet.
     */
    private final int[] textures = new int[1];
    /**
     * Counted down in the finally block of releaseResources, so notifyFinished waits for teardown
     * even when it failed.
     */
    private final CountDownLatch releaseDone = new CountDownLatch(1);

    VideoEncoder(VideoComposer videoComposer, EncoderListener listener) {
        this.source = videoComposer;
        this.listener = listener;
        this.durationMs = source.getDuration() * 1000L;
    }

    // Presentation time in nanoseconds at 30 frames per second
    private static long frameToNanos(int frameIndex) {
        // The long cast on frameIndex keeps the whole product in long arithmetic: frame 45 gives
        // 45,000,000,000 / 30 = 1,500,000,000 ns, i.e. 1.5 s.
        return ((long) frameIndex * 1000 * 1000 * 1000 / 30L);
    }

    private void drainEncoder() {
        // Buffers are handled until none is available or the end of stream is reached.
        while (!endOfStream && drainBuffer() != MediaCodec.INFO_TRY_AGAIN_LATER) {
        }
    }

    /**
     * Handles one output buffer and returns its index or status.
     */
    private int drainBuffer() {
        // Waits up to 10,000 microseconds.
        final int encoderBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 1000 * 10);
        // Recorded before the buffer is handled, so the final buffer is still written or released
        // below.
        if (encoderBufferIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStream = true;
        }
        try {
            // -1 is MediaCodec.INFO_TRY_AGAIN_LATER; returning it lets drainEncoder stop.
            if (encoderBufferIndex == -1) {
                AppLogger.logDebug("no output from encoder available");
            } else if (encoderBufferIndex == -2) {
                // should happen before receiving buffers, and should only happen once
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                // The muxer accepts samples only after its track is added and it is started, which
                // happens when the codec reports -2, INFO_OUTPUT_FORMAT_CHANGED.
                videoTrack = muxer.addTrack(newFormat);
                muxer.start();
            } else if (encoderBufferIndex < 0) {
                // let's ignore it
                AppLogger.logDebug("unexpected result from encoder.dequeueOutputBuffer: " + encoderBufferIndex);
            } else if (bufferInfo.size == 0) {
                // Empty buffers, such as a bare end-of-stream marker, go back to the codec
                // unwritten.
                mediaCodec.releaseOutputBuffer(encoderBufferIndex, false);
            } else {
                final ByteBuffer encoderOutputBuffer = mediaCodec.getOutputBuffer(encoderBufferIndex);
                if (encoderOutputBuffer == null) {
                    AppLogger.logDebug("encoderOutputBuffer " + encoderBufferIndex + " was null");
                    throw new RuntimeException("encoderOutputBuffer " + encoderBufferIndex + " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                } else if (bufferInfo.size >= 0 && bufferInfo.offset >= 0 && (bufferInfo.offset + bufferInfo.size) <= encoderOutputBuffer.capacity() && bufferInfo.presentationTimeUs >= 0) {
                    // adjust the ByteBuffer values to match BufferInfo
                    ((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
                    ((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(videoTrack, encoderOutputBuffer, bufferInfo);
                } else {
                    AppLogger.logDebug("bufferInfo must specify a valid buffer offset, size and presentation time");
                }
                // Each dequeued buffer goes back to the codec, written or not, so it can be
                // reused.
                mediaCodec.releaseOutputBuffer(encoderBufferIndex, false);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
            // A failure while writing still returns the buffer; negative status values have no
            // buffer to return.
            if (encoderBufferIndex >= 0) {
                mediaCodec.releaseOutputBuffer(encoderBufferIndex, false);
            }
        }
        return encoderBufferIndex;
    }

    /**
     * Runs on the endEncode thread: blocks until resource release has opened the latch, reports
     * the file unless an error was recorded, then ends its own thread.
     */
    private void notifyFinished(File outputFile, HandlerThread encHandlerThread) {
        try {
            releaseDone.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then goes on and may report before release
            // has finished.
            Thread.currentThread().interrupt();
        }
        if (!errorOccurred) {
            listener.onEncoded(source, outputFile);
        }
        encHandlerThread.quitSafely();
    }

    /**
     * Runs on the release thread. Each resource is freed only if it exists, so a setup that failed
     * partway is torn down as far as it got.
     */
    private void releaseResources(HandlerThread encHandlerThread) {
        encoding = false;
        try {
            if (inputSurface != null) {
                AppLogger.logDebug("inputSurface release");
                inputSurface.release();
                inputSurface = null;
            }
            if (eglCore != null) {
                eglCore.release();
            }
            if (mediaCodec != null) {
                AppLogger.logDebug("mediacodec release");
                // The input surface and EGL context feeding the codec are released first, then the
                // codec is stopped before release.
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
            if (muxer != null) {
                AppLogger.logDebug("mediaMuxer release");
                try {
                    // stop() throws IllegalStateException when the muxer was never started, e.g.
                    // no output format was reported; release() still runs.
                    muxer.stop();
                } catch (IllegalStateException e) {
                    AppLogger.logException(e);
                }
                muxer.release();
                muxer = null;
            }
            if (outputFormat != null) {
                outputFormat = null;
            }
            if (bufferInfo != null) {
                AppLogger.logDebug("mBufferInfo release");
                bufferInfo = null;
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        } finally {
            releaseDone.countDown();
            encHandlerThread.quitSafely();
        }
    }


    /**
     * Runs on the thread started by startEncode; setup and all GL drawing happen here, where the
     * EGL surface was made current.
     */
    private void encodeLoop(File outputFile) {
        try {
            setupEncoder();
            while (encoding) {
                frameTime = frameToNanos(frameIndex);
                // Example: at 30 fps frame 30 has frameTime 1,000,000,000, compared directly with
                // durationMs.
                if (frameTime <= durationMs) {
                    final Bitmap frame = source.composeFrame(frameTime / 1000);
                    // With no frame returned the index stays put, so the same time is requested
                    // again after the 5 ms pause.
                    if (frame != null) {
                        long startWhen = System.currentTimeMillis();
                        uploadTexture(frame);
                        GLES20.glViewport(0, 0, frame.getWidth(), frame.getHeight());
                        drawer.drawFrame(textures[0], Transforms.DEFAULT);

                        // The presentation time stamps the frame before swapBuffers submits it to
                        // the encoder.
                        inputSurface.setPresentationTime(frameTime);
                        inputSurface.swapBuffers();

                        frameIndex++;
                        // Output is drained after each frame so encoded data is passed to the
                        // muxer as encoding proceeds.
                        drainEncoder();
                        listener.onProgress(frameTime, durationMs);
                    }
                    Thread.sleep(5);
                } else {
                    AppLogger.logDebug("currentTime > duration");
                    // Allowed because input comes from a surface; it tells the codec no more
                    // frames follow.
                    mediaCodec.signalEndOfInputStream();
                    // Drains to the end of stream, waiting at most 100 times 10 ms for output, as
                    // a codec may never report the end of stream.
                    for (int i = 0; i < 100 && !endOfStream; i++) {
                        drainEncoder();
                    }
                    encoding = false;
                }
            }
        } catch (Throwable e) {
            // Any failure, setup included, sets errorOccurred so onEncoded is skipped; the
            // listener gets a new Throwable carrying only the message.
            AppLogger.logThrowable(e);
            errorOccurred = true;
            listener.onError(source, new Throwable(e.getMessage()));
        } finally {
            // Resource release runs about 200 ms later on its own thread. onEncoded is posted at
            // 300 ms, waits until that release has finished, and is skipped after an error.
            release();
            AppLogger.logDebug("releaseInProgress: " + this.releasing + " exceptionOccurred: " + errorOccurred);
            HandlerThread encHandlerThread = new HandlerThread("endEncode");
            encHandlerThread.start();
            Handler encHandler = new Handler(encHandlerThread.getLooper());
            encHandler.postDelayed(() -> notifyFinished(outputFile, encHandlerThread), 300);
        }
    }

    /**
     * Generates the texture once and uploads each bitmap into it. Nearest filtering needs no
     * mipmaps, which are never generated. Errors are logged and drawing still proceeds.
     */
    private void uploadTexture(Bitmap frame) {
        try {
            if (textures[0] == 0) {
                GLES20.glGenTextures(1, textures, 0);
            }

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                    textures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0);

            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * The format is configured before createInputSurface and start(), and the EGL surface is made
     * current on this thread so later GL calls draw into the encoder. The muxer opens outputPath
     * from startEncode and gets its track later in drainBuffer. Any failure is logged and rethrown
     * as RuntimeException.
     */
    private void setupEncoder() {
        try {
            bufferInfo = new MediaCodec.BufferInfo();

            outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);

            // The encoder is looked up with only size and MIME type set. If none is found, setup
            // throws before a codec exists and encodeLoop reports onError.
            String codecName = new MediaCodecList(MediaCodecList.ALL_CODECS).findEncoderForFormat(outputFormat);
            AppLogger.logDebug("found encoder: " + codecName);
            if (codecName == null) {
                String err = "No Encoder found for " + MediaFormat.MIMETYPE_VIDEO_AVC;
                AppLogger.logWtf(err);
                throw new IllegalStateException(err);
            }
            mediaCodec = MediaCodec.createByCodecName(codecName);

            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, 10000000);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // seconds between I-frames

            mediaCodec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            eglCore = new EglCore(null, 1);
            inputSurface = new WindowSurface(eglCore, mediaCodec.createInputSurface(), true);
            inputSurface.makeCurrent();

            mediaCodec.start();
            AppLogger.logDebug("mediacodec start");

            try {
                muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                throw new RuntimeException("MediaMuxer creation failed", ioe);
            }

            drawer = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        } catch (Exception e) {
            AppLogger.logException(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns at once; teardown is posted 200 ms later on a new thread named release.
     */
    public void release() {
        this.releasing = true;
        HandlerThread handlerThread = new HandlerThread("release");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());

        handler.postDelayed(() -> {
            this.releaseResources(handlerThread);
        }, 200);
    }

    /**
     * onStart is sent on the caller's thread; outputPath is set here because setupEncoder reads it
     * on the new thread.
     */
    void startEncode(File outputFile) {
        AppLogger.logDebug("startEncode");
        listener.onStart(durationMs);
        outputPath = outputFile.getPath();
        encoding = true;
        errorOccurred = false;
        final Thread encodeThread = new Thread(() -> {
            encodeLoop(outputFile);
        });
        encodeThread.start();
    }

    /**
     * This class calls onStart, onProgress, onError and onEncoded; onProgress gets the frame time
     * in nanoseconds and durationMs.
     */
    public interface EncoderListener {
        void onSaved(VideoComposer source, File targetFile);

        void onStart(long durationMs);

        void onFailed(VideoComposer source, RuntimeException e, File targetFile);

        void onProgress(long currentTime, long durationMs);

        void onEncoded(VideoComposer source, File fileToWrite);

        void onOutputReady(File outputFile);

        Bitmap getFrame(long overallTime);

        void onStopped();

        void onError(VideoComposer source, Throwable throwable);
    }
}
