/*
 * Keeps three in-memory caches in a per-process singleton: laps in an LRU of five entries, bitmaps
 * grouped by track and key, and LapMatcher results keyed by the pair of laps' hash codes.
 * prepareDelta returns a stored matcher or builds one, running prepareMatches to completion before
 * storing it, and both it and clearDeltaMaps lock on deltaMap itself. clearLaps resets and empties
 * the lap and delta caches on a background thread, while SessionReset is cleared at once on the
 * calling thread, so it can finish before the caches are empty.
 */
package de.solrovik.pdea.cache

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import de.solrovik.base.reset.SessionReset
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Track
import de.solrovik.pdea.ui.analysis.LapMatcher
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.util.services.SingletonHolder
import kotlinx.coroutines.runBlocking
import org.jetbrains.anko.doAsync

class CacheManager private constructor(context: Context) {

    /**
     * When a sixth lap is put, the least recently used one is evicted and LapCache.entryRemoved
     * resets its vehicle data.
     */
    private val lapCache = LapCache(5)

    private val bitmapCache = HashMap<Track, HashMap<String, Bitmap>>()

    val deltaMap = HashMap<String, LapMatcher>()

    fun cacheLap(lap: Lap) {
        // An id already present keeps its stored Lap; a different object with the same id is not
        // cached.
        if (lapCache[lap.id] == null) {
            AppLogger.logDebug("add to lap cache: $lap cache: $lapCache")
            lapCache.put(lap.id, lap)
        }
    }

    fun cacheBitmap(track: Track, key: String, createIconBitmap: Bitmap) {
        if (bitmapCache.containsKey(track)) {
            bitmapCache[track]?.set(key, createIconBitmap)
        } else {
            bitmapCache[track] = hashMapOf(key to createIconBitmap)
        }
    }

    fun clearLaps() {
        doAsync {
            AppLogger.logDebug("current lap cache size: ${lapCache.size()}")
            lapCache.snapshot().forEach {
                AppLogger.logDebug("clear lap from cache: ${it.value}")
                it.value.resetVehicleDataList()
            }
            // evictAll calls entryRemoved for each entry, so every lap is reset a second time
            // there.
            lapCache.evictAll()
            clearDeltaMaps()
        }
        SessionReset.getInstance(App.get()).clear()
    }

    fun clearDeltaMaps() {
        doAsync {
            synchronized(deltaMap) {
                AppLogger.logDebug("clear deltaMap: ${deltaMap.size}")
                deltaMap.forEach {
                    AppLogger.logDebug("clear matcheddata from cache: ${it.value}")
                    it.value.reset()
                }
                deltaMap.clear()
            }
        }
    }

    fun getBitmap(track: Track, key: String): Bitmap? {
        return bitmapCache[track]?.get(key)
    }

    fun prepareDelta(lap1: Lap?, lap2: Lap?): LapMatcher? {
        // Hash codes 12 and 34 give "12:34", and a null lap gives "null", as in "12:null"; (a, b)
        // and (b, a) are separate entries.
        val key = "" + lap1?.hashCode() + ":" + lap2?.hashCode()
        synchronized(deltaMap) {
            if (deltaMap.containsKey(key)) {
                return deltaMap[key]
            }
        }
        // Built outside the lock, so two callers with the same key can both compute a matcher and
        // the later one stays in the map.
        val lapMatcher = LapMatcher()
        lapMatcher.setLap1(lap1)
        lapMatcher.setLap2(lap2)
        // Blocks the calling thread until prepareMatches returns; its result is only logged.
        runBlocking {
            AppLogger.logDebug("start cache $lap1 : $lap2")
            var result = lapMatcher.prepareMatches()
            AppLogger.logDebug("end cache $lap1 : $lap2 result: $result")
        }
        synchronized(deltaMap) {
            deltaMap[key] = lapMatcher
        }
        return lapMatcher
    }

    class LapCache(maxSize: Int) : LruCache<Long, Lap>(maxSize) {

        /**
         * Runs on eviction, on explicit removal and when put replaces a value, so any Lap leaving
         * the cache has its vehicle data reset.
         */
        override fun entryRemoved(evicted: Boolean, key: Long?, oldValue: Lap?, newValue: Lap?) {
            AppLogger.logDebug("entryRemoved: $oldValue")
            super.entryRemoved(evicted, key, oldValue, newValue)
            oldValue?.resetVehicleDataList()
        }

    }

    companion object : SingletonHolder<CacheManager, Context>(::CacheManager)

}
