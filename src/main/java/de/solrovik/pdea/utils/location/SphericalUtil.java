package de.solrovik.pdea.utils.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * Positions on the earth taken as a sphere.
 */
public final class SphericalUtil {
    private static final double EARTH_RADIUS = 6371009;

    private SphericalUtil() {
    }

    /**
     * The point reached from start after distance metres along the great circle that leaves it
     * at heading (degrees clockwise from north).
     */
    public static LatLng computeOffset(LatLng start, double distance, double heading) {
        double angle = distance / EARTH_RADIUS;
        double bearing = Math.toRadians(heading);
        double lat = Math.toRadians(start.latitude);
        double lng = Math.toRadians(start.longitude);
        double sinLat = Math.sin(lat) * Math.cos(angle) + Math.cos(lat) * Math.sin(angle) * Math.cos(bearing);
        double newLat = Math.asin(sinLat);
        double newLng = lng + Math.atan2(Math.sin(bearing) * Math.sin(angle) * Math.cos(lat),
                Math.cos(angle) - Math.sin(lat) * sinLat);
        return new LatLng(Math.toDegrees(newLat), Math.toDegrees(newLng));
    }
}
