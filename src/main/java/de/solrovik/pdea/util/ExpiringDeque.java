/*
 * Keeps FadingValue samples together with their insertion times. Each addSample call first drops
 * entries older than the time-to-live, whether or not the new sample is accepted.
 */
package de.solrovik.pdea.util;

import java.util.ArrayDeque;
import java.util.Iterator;

public class ExpiringDeque extends ArrayDeque<ExpiringDeque.TimedEntry> {
    private final long timeToLiveMillis;

    public ExpiringDeque(long timeToLiveMillis) {
        this.timeToLiveMillis = timeToLiveMillis;
    }

    private void removeExpired() {
        long now = System.currentTimeMillis();
        for (Iterator<TimedEntry> it = this.iterator(); it.hasNext(); ) {
            TimedEntry entry = it.next();
            // Only strictly older entries go. With a 1000 ms TTL and now at 1500, an entry from
            // 499 is removed and one from 500 is kept.
            if (entry.timestamp < now - timeToLiveMillis) {
                it.remove();
            }
        }
    }

    public synchronized boolean addSample(FadingValue value) {
        removeExpired();

        if (value == null) {
            return false;
        }

        TimedEntry valueTimestamp = new TimedEntry();
        valueTimestamp.timestamp = System.currentTimeMillis();
        valueTimestamp.sample = value;
        return super.add(valueTimestamp);
    }

    public static class TimedEntry {
        public long timestamp;
        public FadingValue sample;
    }
}
