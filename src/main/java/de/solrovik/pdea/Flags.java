/*
 * Process-wide switches: debugEnabled is fixed by debugDefault, while emulatorForced can change at
 * runtime.
 */
package de.solrovik.pdea;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Flags {
    public final static Boolean debugDefault = false;

    public final static Boolean debugEnabled = debugDefault;

    public final static AtomicBoolean emulatorForced = new AtomicBoolean(false);
}
