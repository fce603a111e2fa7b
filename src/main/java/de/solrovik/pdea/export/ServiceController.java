package de.solrovik.pdea.export;

/**
 * Starts the range check and lets callers pause, resume or request it.
 */
public interface ServiceController {

    void start();

    void requestCheck();

    boolean isPaused();

    void resume();

    void pause();

    /**
     * App calls this before start whenever it opens the database: the next location is checked at
     * once.
     */
    void prepare();

    /**
     * App calls this before start: published tracks are cleared and a pause is lifted.
     */
    default void reset() {
        resume();
    }
}
