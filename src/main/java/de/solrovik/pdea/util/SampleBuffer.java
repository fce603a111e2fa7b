/*
 * Keeps a sliding time window of float samples, each stamped with the wall-clock time at which it
 * was added. Every addSample first drops entries older than windowMillis, so the deque holds only
 * recent values in insertion order. getLast, maxValue and minValue read that window and return 0
 * instead of throwing when it is empty.
 */
package de.solrovik.pdea.util;

import java.util.ArrayDeque;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SampleBuffer extends ArrayDeque<SampleBuffer.Sample>  {
    private final long windowMillis;

    public SampleBuffer(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    /**
     * A null sample is not stored and returns false, but expired entries are still pruned first.
     */
    public synchronized boolean addSample(Float sample) {
        pruneExpired();

        if (sample != null) {
            Sample sampleObj = new Sample();
            sampleObj.timestamp = System.currentTimeMillis();
            sampleObj.value = sample;

            return super.add(sampleObj);
        }
        return false;
    }

    public void pruneExpired() {
        long now = System.currentTimeMillis();
        Iterator<Sample> iterator = this.iterator();
        while (iterator.hasNext()) {
            Sample sample = iterator.next();
            // The comparison is strict, so a sample exactly windowMillis old survives. For
            // example, with a window of 1000 and now = 5000, a sample stamped 3999 is removed and
            // one stamped 4000 is kept.
            if (sample.timestamp < now - windowMillis) {
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized Sample getLast() {
        // Placeholder returned when the buffer is empty: value 0 stamped with the current time.
        // ArrayDeque's own getLast would throw instead.
        Sample lastValidSample = new Sample();
        lastValidSample.timestamp = System.currentTimeMillis();
        lastValidSample.value = 0;

        if (size() > 0) {
            try {
                lastValidSample = super.getLast();
            } catch (NoSuchElementException e) {
                AppLogger.logWarningWithException(e.getMessage(), e);
            }
        }

        return lastValidSample;
    }

    public synchronized float maxValue() {
        // Starting at 0 means the result is never below 0: an empty buffer or all-negative samples
        // both yield 0.
        float maxNumber = 0f;

        try {
            Iterator<Sample> iterator = this.iterator();
            while (iterator.hasNext()) {
                Sample sample = iterator.next();
                if (sample.value > maxNumber) {
                    maxNumber = sample.value;
                }
            }
        } catch (ConcurrentModificationException ignored) { }

        return maxNumber;
    }

    public synchronized float minValue() {
        float minValue = Float.MAX_VALUE;

        try {
            Iterator<Sample> iterator = this.iterator();
            while (iterator.hasNext()) {
                Sample sample = iterator.next();
                if (sample.value < minValue) {
                    minValue = sample.value;
                }
            }
        } catch (ConcurrentModificationException ignored) { }

        // Float.MAX_VALUE left untouched means no sample was seen, which is reported as 0.
        return minValue == Float.MAX_VALUE ? 0f : minValue;
    }


    public static class Sample {
        public float value;
        long timestamp;
    }
}
