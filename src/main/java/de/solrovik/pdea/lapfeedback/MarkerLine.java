/*
 * Tracks on which side of a line through a marker location each new position lies, to detect when
 * that line is crossed. The side is measured against latitude when the bearing is within 45° of
 * north or south, and against longitude otherwise. update shifts the side history, and isCrossing
 * reports a sign change between the last two updates within 70 m of the marker.
 */
package de.solrovik.pdea.lapfeedback;

import android.location.Location;

class MarkerLine {
    private final boolean vertical;
    private final Location markerLocation;

    private double slope;
    private double lastSide;
    private double previousSide;
    private Location lastLocation;

    MarkerLine(Location location) {
        if (location.getBearing() > 315 || location.getBearing() < 45) {
            vertical = true;
        } else if (location.getBearing() > 135 && location.getBearing() < 225) {
            vertical = true;
        } else {
            vertical = false;
        }
        this.markerLocation = location;
        slope = Math.tan(location.getBearing() * Math.PI / 180);
        // Side values come out as the coordinate offset times (slope − 1), so a slope of 1 would
        // make every side 0; bearings near 45° or 225° therefore get 0.9.
        if (Math.abs(slope - 1.0) < 0.1) {
            slope = 0.9;
        }
        reset();
    }

    boolean isCrossing() {
        boolean crossing = previousSide != 0 && lastLocation != null && Math.signum(lastSide) != Math.signum(previousSide);
        // Crossings far away from the marker are not counted
        if (crossing && markerLocation.distanceTo(lastLocation) > 70) {
            crossing = false;
        }
        return crossing;
    }

    public void reset() {
        lastLocation = null;
        previousSide = 0;
    }

    void update(Location newLocation) {
        previousSide = lastSide;
        lastLocation = newLocation;
        if (vertical) {
            // For example, with slope 0.5 a position 0.0001° north of the marker gives −0.00005
            // and one south gives +0.00005, so the sign flips as the latitude passes the marker's.
            lastSide = (newLocation.getLatitude() - markerLocation.getLatitude()) * slope + markerLocation.getLatitude() - newLocation.getLatitude();
        } else {
            lastSide = (newLocation.getLongitude() - markerLocation.getLongitude()) * slope + markerLocation.getLongitude() - newLocation.getLongitude();
        }
    }

    @Override
    public String toString() {
        return markerLocation.toString();
    }
}
