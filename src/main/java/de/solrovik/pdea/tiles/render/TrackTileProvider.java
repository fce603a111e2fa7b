/*
 * Supplies map tiles by drawing the laps into each tile's area. getTile turns tile numbers into a
 * BoundingBox padded by 250 meters and queues a task. The task configures a fresh TileRenderer,
 * renders, PNG-encodes and stores the tile in a shared map keyed by x, y and zoom, while getTile
 * waits for that task or that key. Every map access synchronizes on the map itself. setLap changes
 * the lap that later tasks read, and tiles already stored stay until clearCache.
 */
package de.solrovik.pdea.tiles.render;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Map tile provider. It renders each tile on a pool of 4 threads and blocks the calling thread
 * until the tile appears in the cache or its render has finished.
 */
public class TrackTileProvider implements TileProvider {

    /**
     * Static, so a positive size passed to any provider's constructor sets the tile size of every
     * provider.
     */
    private static int tileHeight = 768;
    private static int tileWidth = 768;
    private final boolean flipOrder;
    private Lap lap;
    private Lap overlayLap;
    private TileRenderer.GraphType graphType;
    /**
     * Has no size limit and loses entries only through clearCache; a failed render leaves its key
     * absent.
     */
    private HashMap<String, Tile> tileCache;
    private Executor executor;
    private LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Holds the tasks now on a worker thread: beforeExecute adds each one and afterExecute removes
     * it. The list is synchronized because four workers change it.
     */
    private final List<Runnable> runningTasks = Collections.synchronizedList(new ArrayList<Runnable>());

    public TrackTileProvider(TileRenderer.GraphType graphType, final int size, Lap lap, Lap overlay, boolean flipOrder) {
        tileCache = new HashMap<>();

        // Core and maximum sizes are both 4 with an unbounded queue, so at most four tiles render
        // at once and the rest wait in workQueue.
        executor = new ThreadPoolExecutor(4, 4, 120, TimeUnit.SECONDS, workQueue, Executors.defaultThreadFactory()) {
            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
                runningTasks.add(r);
                runningTasks.size();
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                runningTasks.remove(r);
                runningTasks.size();


                super.afterExecute(r, t);
            }

            @Override
            protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
                return new FutureTask<T>(runnable, value) {
                    @Override
                    public String toString() {
                        return runnable.toString();
                    }
                };
            }
        };

        this.graphType = graphType;
        this.lap = lap;
        this.overlayLap = overlay;
        this.flipOrder = flipOrder;
        if (size > 0) {

            tileHeight = tileWidth = size;
        }
    }

    private String tileKey(int x, int y, int zoom) {
        return x + "," + y + "," + zoom;
    }

    private boolean hasTile(String key) {
        synchronized (tileCache) {
            return tileCache.containsKey(key);
        }
    }

    public void clearCache() {
        synchronized (tileCache) {
            tileCache.clear();
        }
    }

    public void setLap(Lap lap) {
        this.lap = lap;
    }

    @Override
    public Tile getTile(final int x, final int y, final int zoom) {

        final BoundingBox bb = BoundingBox.fromTile(x, y, zoom);

        bb.applyPadding(250);

        Runnable task;
        task = new Runnable() {
            public void run() {
                TileRenderer renderer = new TileRenderer();
                renderer.setFlipOrder(flipOrder);
                // flipOrder moves graphType from the lap to the overlay and gives the other one
                // NONE. Combined with TileRenderer's draw order, the graph layer is drawn last
                // either way, above the plain track.
                renderer.setLap(lap, flipOrder ? TileRenderer.GraphType.NONE : graphType);
                renderer.setOverlay(overlayLap, flipOrder ? graphType : TileRenderer.GraphType.NONE);
                renderer.setSize(tileWidth, tileHeight);
                renderer.setBoundingBox(bb);

                // LapPainter replaces this colour for NONE, GPS_TRACK and PERF layers.
                if (graphType.equals(TileRenderer.GraphType.ACC_LAT) ||
                        graphType.equals(TileRenderer.GraphType.ACC_LON) ||
                        graphType.equals(TileRenderer.GraphType.ACC_VECT) ||
                        graphType.equals(TileRenderer.GraphType.PERF)) {
                    renderer.setColor(App.getInstance().getResources().getColor(R.color.porscheLightGray3));
                } else {
                    renderer.setColor(App.getInstance().getResources().getColor(R.color.porscheLightGray2));
                }

                // Zoom drives stroke width, so lines thicken as the map zooms in; for example,
                // zoom 15 gives width 11.
                renderer.setLineScale(zoom);

                // A render exception is logged and leaves bmp null, so nothing is stored, and
                // getTile returns whatever the map already holds for the key.
                Bitmap bmp = null;
                try {
                    bmp = renderer.render();
                } catch (Exception e) { AppLogger.logException(e);}

                //convert to byte array since tile provider wants stream/byte array

                if (bmp != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Tile result = new Tile(tileWidth, tileHeight, byteArray);
                    synchronized (tileCache) {
                        tileCache.put(tileKey(x, y, zoom), result);
                    }
                }
            }

            @Override
            public String toString() {
                return "tile:" + tileKey(x, y, zoom);
            }
        };

        FutureTask<Void> future = new FutureTask<Void>(task, null);
        executor.execute(future);

        // Polls every 100 ms until the task has finished or this key is stored. An interruption
        // is logged and stops the wait, returning no tile.
        while (!future.isDone() && !hasTile(tileKey(x, y, zoom))) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                AppLogger.logErrorWithException(e.getMessage(), e);
                // Restores the interrupt flag cleared by the caught exception, so the caller can
                // still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        synchronized (tileCache) {
            return tileCache.get(tileKey(x, y, zoom));
        }
    }
}
