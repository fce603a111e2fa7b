package de.solrovik.pdea.lapfeedback;

/**
 * A track's location with the radius in metres around it within which the track counts as in
 * range.
 */
public class RangedTrack {
    private final float latitude;
    private final float longitude;
    private final float radius;
    private final String name;

    public RangedTrack(float latitude, float longitude, float radius, String name) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.name = name;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
