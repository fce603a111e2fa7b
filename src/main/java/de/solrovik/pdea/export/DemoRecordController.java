/*
 * Declares checks and accessors for a demo recording, its progress and its video timestamp and
 * format.
 */
package de.solrovik.pdea.export;

import de.solrovik.pdea.store.model.Recording;

public interface DemoRecordController {

    boolean checkDemoRecord(Recording recording);

    boolean isDemoRecord(Recording recording);

    boolean isInProgress();

    Recording getDemoRecord();

    void persistVideoTimestamp();

    void checkVideoIsMp4();
}
