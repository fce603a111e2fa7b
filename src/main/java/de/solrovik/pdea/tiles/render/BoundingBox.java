/*
 * Describes the area of one map tile and a padded copy of its corners. The area comes from
 * slippy-map tile numbers through the Web Mercator formulas in tileLatitude and tileLongitude, and
 * the padding is a distance in meters. fromTile fills the four edge fields and seeds the padded
 * ones, and applyPadding then overwrites the padded fields by moving two corners through
 * offsetLatLng. The size getters measure edges with Location.distanceBetween, and equals and
 * hashCode cover the same twelve doubles and the padding.
 */
package de.solrovik.pdea.tiles.render;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;

public class BoundingBox {


    /**
     * Shared by every instance: each fromTile call overwrites them, so toString shows the tile of
     * the latest call on any thread.
     */
    private static int  x;
    private static int y;

    /**
     * fromTile stores latitudes in east and west and longitudes in south and north, and the
     * methods below read the fields that way.
     */
    public double north, south, east, west;
    public double paddedWest, paddedEast, paddedSouth, paddedNorth;
    private int padding;
    public double maxLatitude = 90;
    public double minLatitude = 0;
    public double maxLongitude = 180;
    public double minLongitude = 0;

    public BoundingBox() {
        new LinkedList<>();
    }

    /**
     * Converts meters to degrees linearly: latitude moves by a fixed factor per meter, and
     * longitude by one over the meters per degree at the start latitude. At latitude 60 the cosine
     * is 0.5, so 1000 meters east adds about 0.018 degrees, twice the step at the equator; near
     * the poles the divisor approaches zero.
     */
    public static LatLng offsetLatLng(LatLng original, double metersNorth, double metersEast)  {

        // meters per degree of longitude at this latitude
        double metersPerDegreeLongitude = Math.cos(original.latitude * Math.PI / 180) * 111194.87428468118;
        double newLatitude  = original.latitude + metersNorth * 8.993220293948077e-06;
        double newLongitude = original.longitude + metersEast * (1 / metersPerDegreeLongitude);

        return new LatLng(newLatitude, newLongitude);
    }

    public static BoundingBox fromTile(int x, int y, int zoom) {

        BoundingBox.x = x;
        BoundingBox.y = y;

        BoundingBox boundingBox = new BoundingBox();

        boundingBox.east = tileLatitude(y, zoom);
        boundingBox.west = tileLatitude(y + 1, zoom);
        boundingBox.south = tileLongitude(x, zoom);
        boundingBox.north = tileLongitude(x + 1, zoom);

        boundingBox.paddedSouth = boundingBox.east;
        boundingBox.paddedNorth = boundingBox.west;
        boundingBox.paddedEast = boundingBox.south;
        boundingBox.paddedWest = boundingBox.north;

        return boundingBox;
    }

    /**
     * Latitude of the top edge of tile row y: at zoom 0, row 0 gives n = pi and about 85.05
     * degrees, and row 1 gives -pi and about -85.05.
     */
    static double tileLatitude(int y, int zoom) {
        double n = Math.PI - (2.0 * Math.PI * y) / Math.pow(2.0, zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    /**
     * Splits 360 degrees into 2^zoom columns starting at -180; at zoom 1, x = 1 gives 0.5 * 360 -
     * 180 = 0.
     */
    static double  tileLongitude(int x, int zoom) {
        return x / Math.pow(2.0, zoom) * 360.0 - 180;
    }

    /**
     * Distance from (north, east) to (south, east), read by distanceBetween as latitude/longitude
     * pairs. Only index 0 is requested.
     */
    public float getHeightInMeter() {
        float[] result = new float[1];

        Location.distanceBetween(north, east, south, east, result);

        return result[0];
    }

    /**
     * Measures from (north, east) to (north, west) as latitude/longitude pairs; toString runs this
     * and getHeightInMeter on every call.
     */
    public float getWidthInMeter() {
        float[] result = new float[1];

        Location.distanceBetween(north, east, north, west, result);

        return result[0];
    }

    /**
     * The corner built from west and north moves padding meters south and east, and the one from
     * east and south moves north and west. With fromTile's values, both corners move away from the
     * tile, for example 250 meters on each side.
     */
    public void applyPadding(int padding) {
        this.padding = padding;

        //left upper
        LatLng leftUp = new LatLng(west, north);
        LatLng left = offsetLatLng(leftUp, -padding, padding);

        this.paddedNorth = left.latitude;
        this.paddedWest = left.longitude;

        LatLng rightDown = new LatLng(east, south);
        LatLng right = offsetLatLng(rightDown, padding, -padding);

        this.paddedSouth = right.latitude;
        this.paddedEast = right.longitude;

    }

    /**
     * Double.compare treats NaN as equal to itself and 0.0 as unlike -0.0, just as
     * doubleToLongBits does in hashCode, so equal boxes hash alike; the static x and y take part
     * in neither.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoundingBox)) return false;

        BoundingBox that = (BoundingBox) o;

        if (Double.compare(that.north, north) != 0) return false;
        if (Double.compare(that.south, south) != 0) return false;
        if (Double.compare(that.east, east) != 0) return false;
        if (Double.compare(that.west, west) != 0) return false;
        if (Double.compare(that.paddedWest, paddedWest) != 0) return false;
        if (Double.compare(that.paddedEast, paddedEast) != 0) return false;
        if (Double.compare(that.paddedSouth, paddedSouth) != 0) return false;
        if (Double.compare(that.paddedNorth, paddedNorth) != 0) return false;
        if (Double.compare(that.maxLatitude, maxLatitude) != 0) return false;
        if (Double.compare(that.minLatitude, minLatitude) != 0) return false;
        if (Double.compare(that.maxLongitude, maxLongitude) != 0) return false;
        if (Double.compare(that.minLongitude, minLongitude) != 0) return false;
        return padding == that.padding;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(north);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(south);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(east);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(west);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(paddedWest);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(paddedEast);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(paddedSouth);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(paddedNorth);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minLatitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(maxLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minLongitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + padding;
        return result;
    }

    @Override
    public String toString() {
        return "BoundingBox{" +
                "north=" + north +
                ", south=" + south +
                ", east=" + east +
                ", west=" + west +
                ", x=" + x +
                ", y=" + y +
                ", widthInMeter=" + getWidthInMeter() +
                ", heightInMeter=" + getHeightInMeter() +
                '}';
    }
}
