/*
 * Tests the package's lazy holders: SingletonHolder builds its value once from the first argument
 * given, and ResettableLazy runs its initializer again on the first read after reset.
 */
package de.solrovik.pdea.util.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ServicesTest {

    @Test
    public void singletonHolderCreatesOnceAndIgnoresLaterArguments() {
        AtomicInteger created = new AtomicInteger();
        SingletonHolder<StringBuilder, String> holder = new SingletonHolder<>(arg -> {
            // Counts factory runs, so a second creation would show as 2.
            created.incrementAndGet();
            return new StringBuilder(arg);
        });

        StringBuilder first = holder.getInstance("first");
        assertSame(first, holder.getInstance("second"));
        assertEquals("first", first.toString());
        assertEquals(1, created.get());
    }

    @Test
    public void resettableLazyRunsTheInitializerAgainAfterReset() {
        AtomicInteger runs = new AtomicInteger();
        // runs::incrementAndGet returns the new count, so each value read tells which run produced
        // it.
        ResettableLazy<Integer> lazy = ResettableLazy.Companion.create(runs::incrementAndGet);

        assertEquals(Integer.valueOf(1), lazy.getValue());
        assertEquals(Integer.valueOf(1), lazy.getValue());
        lazy.reset();
        assertEquals(Integer.valueOf(2), lazy.getValue());
    }
}
