/*
 * Carries only the render event kind; the constructor's canvas argument is not stored.
 */
package de.daldazo.mobile.graphengine.event;

import android.graphics.Canvas;

public class RenderEvent {
    public final Kind kind;

    public RenderEvent(Kind kind, Canvas canvas) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        // Any kind other than the two update kinds prints as RENDERING_START.
        return kind == Kind.UPDATE_Y ? "UPDATE_Y" : kind == Kind.UPDATE_X ? "UPDATE_X" : "RENDERING_START";
    }

    public enum Kind {
        UPDATE_X,
        UPDATE_Y,
        RENDERING_START
    }
}
