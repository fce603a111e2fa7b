/*
 * Builds a fixed list of three telemetry signals for one recording, steering angle, pedal force
 * and brake pressure in that order, each made from its own number, a
 * TimeFormatter.TelemetryChannel value and the recording; getChannels hands out that same list.
 */
package de.solrovik.pdea.ui.sync.sensors;

import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.telemetry.graph.Signal;
import de.solrovik.pdea.store.model.Recording;

import java.util.LinkedList;

public class SensorChannelList {

    /**
     * Iteration order is the order the constructor adds signals, and getChannels returns this
     * field itself, so changes made by callers show up here.
     */
    private final LinkedList<Signal> channels = new LinkedList<>();

    public SensorChannelList (Recording r) {
        // The first constructor argument runs 1, 2, 3 in the order the channels are added.
        Signal steeringChannel = new Signal(1, TimeFormatter.TelemetryChannel.STEERING_WHEEL_ANGLE, r);
        addChannel(steeringChannel);

        Signal pedalChannel = new Signal(2, TimeFormatter.TelemetryChannel.PEDAL_FORCE, r);
        addChannel(pedalChannel);

        Signal brakeChannel = new Signal(3, TimeFormatter.TelemetryChannel.BREAK_PRESSURE, r);
        addChannel(brakeChannel);
    }

    private void addChannel (Signal c) {
        this.channels.add(c);
    }

    public LinkedList<Signal> getChannels () {
        return channels;
    }
}
