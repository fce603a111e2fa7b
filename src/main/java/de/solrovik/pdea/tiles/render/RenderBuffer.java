/*
 * Carries no fields; LapTracker's tile cache uses it as its value type.
 */
package de.solrovik.pdea.tiles.render;

import java.util.LinkedList;

public class RenderBuffer {

    public RenderBuffer() {
        new LinkedList<>();
        new LinkedList<>();
    }
}
