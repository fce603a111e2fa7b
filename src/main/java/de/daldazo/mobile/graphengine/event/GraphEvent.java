/*
 * Immutable record of one gesture step: a type, a focus position and a value whose meaning the
 * sender picks per type.
 */
package de.daldazo.mobile.graphengine.event;

public class GraphEvent {
    public final Type type;
    public final float focus;
    public final float value;

    public GraphEvent(Type type, float focus, float value) {
        this.type = type;
        this.focus = focus;
        this.value = value;
    }

    @Override
    public String toString() {
        // %f prints both floats with six decimals.
        return String.format("%s focus:%f value:%f", type.toString(), focus, value);
    }

    public enum Type {
        NONE,
        UPDATE_START,
        PAN_UPDATE,
        PAN_FINISH,
        SCALE_UPDATE,
        SCALE_FINISH,
        DOUBLE_TAP
    }
}
