/*
 * Tests that ExpiringDeque drops aged samples: each test adds a sample, waits 250 ms (well past
 * the 100 given as time-to-live), then adds again and checks what remains.
 */
package de.solrovik.pdea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ExpiringDequeTest {

    @Test
    public void addSampleDropsEntriesOlderThanTheTimeToLive() throws InterruptedException {
        ExpiringDeque deque = new ExpiringDeque(100);
        FadingValue old = new FadingValue(1, 1, 1f, 255, 0);
        FadingValue fresh = new FadingValue(2, 1, 2f, 255, 0);

        deque.addSample(old);
        Thread.sleep(250);
        deque.addSample(fresh);

        assertEquals(1, deque.size());
        assertSame(fresh, deque.getFirst().sample);
    }

    @Test
    public void nullSampleIsRejectedButStillPrunes() throws InterruptedException {
        ExpiringDeque deque = new ExpiringDeque(100);
        deque.addSample(new FadingValue(1, 1, 1f, 255, 0));
        Thread.sleep(250);

        // A rejected null still prunes, so the aged sample is gone and the size is 0.
        assertFalse(deque.addSample(null));
        assertEquals(0, deque.size());
    }
}
