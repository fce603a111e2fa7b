/*
 * Keeps one process-wide current Lap behind a lazily created singleton: setLap stores it, getLap
 * returns it, and onLapStarted and onLapEnded leave it unchanged.
 */
package de.solrovik.pdea.tiles.render;

import android.util.LruCache;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class LapTracker {

    private Lap currentLap;

    /**
     * InstanceHolder is loaded on the first call, so the JVM's class-loading rules build the
     * instance once, at that moment.
     */
    public static LapTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static {

        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        pendingRunnables = Collections.synchronizedList(new ArrayList<Runnable>());


        new LruCache<>(10);
        LruCache tileCache = new LruCache<Integer, RenderBuffer>(6);
        // sizeOf returns 1, so the limit of 100 counts entries; entryRemoved logs each key that
        // leaves and whether it was evicted.
        tileCache = new LruCache<Integer, RenderBuffer>(100) {
            @Override
            protected int sizeOf(Integer key, RenderBuffer value) {
                return 1;
            }

            @Override
            protected void entryRemoved(boolean evicted, Integer key, RenderBuffer oldValue, RenderBuffer newValue) {
                AppLogger.logDebug("remove from tileCache: " + key + " evicted: " + evicted);
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }


    private static class InstanceHolder {
        private static final LapTracker INSTANCE = new LapTracker();
    }

    private static final List<Runnable> pendingRunnables;

    public Lap getLap() {
        return currentLap;
    }

    public void onLapStarted(Lap lap){
    }

    public void onLapEnded(Lap lap) {
    }

    public void setLap(Lap lap) {
        currentLap = lap;
    }
}
