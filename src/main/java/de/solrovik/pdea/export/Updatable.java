/*
 * Declares one no-argument update hook for implementers to act on.
 */
package de.solrovik.pdea.export;

public interface Updatable {

    void update();
}
