package de.solrovik.pdea.video;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import de.solrovik.pdea.service.impl.export.ExportBitmapStore;
import de.solrovik.pdea.util.AppLogger;

import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes the frames of a video file into a frame map keyed by composition time (ms), one frame
 * per 1/30 s, on the render thread it is given. The map holds at most MAX_QUEUED frames ahead of
 * the consumer, which removes the frames it has passed. Gaps are filled with one shared black
 * frame, overlay gaps with one shared transparent frame.
 */
public class RenderStack {

    private static final long FRAME_MS = 1000 / 30;
    private static final int MAX_QUEUED = 60;
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private static Bitmap blackFrame;
    private static Bitmap transparentFrame;

    private TreeMap<Long, Bitmap> frameMap;
    private volatile boolean released;

    public interface RenderCallback {
        /**
         * Composition time (ms) up to which frames are in the map.
         */
        void onDecodeDone(long decodedMs);

        void onPreparingDone();

        void onError(Throwable throwable);
    }

    /**
     * Each source decodes on its own thread, in the order its files are queued.
     */
    public enum RenderThread {
        MAIN,
        EXTERN;

        private final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    /**
     * The frames are no longer wanted: a decoding that waits for room in the map ends.
     */
    public void release() {
        released = true;
    }

    public void setFrameMap(TreeMap<Long, Bitmap> frameMap) {
        this.frameMap = frameMap;
    }

    private static synchronized Bitmap blackFrame() {
        if (blackFrame == null) {
            blackFrame = Bitmap.createBitmap(WIDTH, HEIGHT, ExportBitmapStore.getConfig());
            blackFrame.eraseColor(Color.BLACK);
        }
        return blackFrame;
    }

    private static synchronized Bitmap transparentFrame() {
        if (transparentFrame == null) {
            transparentFrame = Bitmap.createBitmap(WIDTH, HEIGHT, ExportBitmapStore.getConfig());
            transparentFrame.eraseColor(Color.TRANSPARENT);
        }
        return transparentFrame;
    }

    private void fill(long fromMs, long toMs, Bitmap bitmap) {
        synchronized (frameMap) {
            for (long t = fromMs; t < toMs; t += FRAME_MS) {
                frameMap.put(t, bitmap);
            }
        }
    }

    public void fillGap(long fromMs, long toMs) {
        fill(fromMs, toMs, blackFrame());
    }

    public void fillOverlayGap(long fromMs, long toMs) {
        fill(fromMs, toMs, transparentFrame());
    }

    /**
     * Decodes timeFrom..timeTo (ms in the file) and places the frames from startOffset (ms in the
     * composition) on.
     */
    public void decodeVideo(String path, TreeMap<Long, Bitmap> frames, long timeFrom, long timeTo, long startOffset,
                            RenderCallback callback, RenderThread thread) {
        this.frameMap = frames;
        thread.executor.execute(() -> {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                callback.onPreparingDone();
                for (long t = timeFrom; t < timeTo; t += FRAME_MS) {
                    while (queued() >= MAX_QUEUED) {
                        if (released) {
                            return;
                        }
                        Thread.sleep(10);
                    }
                    Bitmap bitmap = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    if (bitmap == null) {
                        continue;
                    }
                    synchronized (frames) {
                        frames.put(startOffset + t - timeFrom, bitmap);
                    }
                }
                callback.onDecodeDone(startOffset + timeTo - timeFrom);
            } catch (Throwable t) {
                AppLogger.logThrowable(t);
                callback.onError(t);
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        });
    }

    private int queued() {
        synchronized (frameMap) {
            return frameMap.size();
        }
    }
}
