/*
 * Matches a position to the nearest reference track point and rates how close it lies, with the
 * origin as the centre. Track points are indexed by their angle around the origin. computeProgress
 * looks up the neighbouring points by angle, keeps the nearer one, and stores the distance, the
 * reference radius and an ahead flag for the getters. removeNearest acts on the point chosen by
 * the last computeProgress call, so it must be called after computeProgress.
 */
package de.solrovik.pdea.timing.track;

import android.os.Build;

import de.solrovik.pdea.util.AppLogger;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LapDistanceTracker {

    private final AngularIndex index;
    private Point2 nearestPoint;
    private double distanceToTrack;
    private double referenceDistance;
    private boolean ahead;

    public LapDistanceTracker(List<Point2> trackPoints) {

        index = new AngularIndex(trackPoints);
    }

    /**
     * Example: for a point at (0,12) whose nearest track point is (0,10), distanceToTrack is 2,
     * referenceDistance is 10, ahead is true and the result is 100 - 2/10*100 = 80.
     */
    public Double computeProgress(Point2 point) {

        nearestPoint = index.findClosest(point);
        if (nearestPoint != null) {
            distanceToTrack = nearestPoint.distanceTo(point);
            referenceDistance = nearestPoint.distanceTo(0.0d, 0.0d);
            double distance = point.distanceTo(0.0d, 0.0d);
            ahead = distance > referenceDistance;
            return 100 - (distanceToTrack / referenceDistance) * 100d;

        }

        // With an empty index, the fields keep the values from the previous call.
        return 0d;
    }

    public Double getDistanceToTrack() {
        return distanceToTrack;
    }

    public double getReferenceDistance() {

        return referenceDistance;
    }

    public AngularIndex getIndex() {
        return index;
    }

    public boolean isAhead() {
        return ahead;
    }

    public class AngularIndex {

        /**
         * Keyed by angle, so two points at the same angle collide and the later one replaces the
         * earlier.
         */
        private final TreeMap<Double, Point2> pointsByAngle = new TreeMap<>();
        private final Point2 origin = new Point2.DoublePoint(0d, .0d);

        AngularIndex(List<Point2> trackPoints) {

            for (Point2 point : trackPoints) {

                pointsByAngle.put(angleOf(point), point);
            }
        }

        public void add(Point2 point) {

            pointsByAngle.put(angleOf(point), point);
        }

        Double angleOf(Point2 point) {

            // atan2 takes x first here, so the angle is measured from the positive y axis, in
            // degrees from -180 to 180.
            return Math.atan2(point.getX() - origin.getX(), point.getY() - origin.getY()) * (180 / Math.PI);
        }

        public TreeMap<Double, Point2> getPointsByAngle() {
            return pointsByAngle;
        }

        Point2 findClosest(Point2 point) {

            try {
                // If no key is at or above the angle, the floor entry is the highest key; an empty
                // map yields null.
                Map.Entry<Double, Point2> higherItem = pointsByAngle.ceilingEntry(angleOf(point));
                if (higherItem == null) {
                    Map.Entry<Double, Point2> lastItem = pointsByAngle.floorEntry(angleOf(point));
                    return lastItem == null ? null : lastItem.getValue();
                }

                Point2 higherPoint = higherItem.getValue();


                Map.Entry<Double, Point2> lowerItem = pointsByAngle.floorEntry(angleOf(point));
                if (lowerItem == null) {
                    return higherPoint;
                }


                Point2 lowerPoint = lowerItem.getValue();

                return higherPoint.distanceTo(point) < lowerPoint.distanceTo(point) ? higherPoint : lowerPoint;
            } catch (Exception ex) {
                AppLogger.logException(ex);
                return null;
            }
        }

        public void removeNearest() {

            Double key = null;
            Point2 data = null;

            // Matches by reference, not equals, in the enclosing tracker's index, which is this
            // map when called through getIndex().
            for (Double currentKey : index.pointsByAngle.keySet()) {

                if (index.pointsByAngle.get(currentKey) == nearestPoint) {

                    data = nearestPoint;
                    key = currentKey;
                    break;
                }
            }

            if (key != null && data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    pointsByAngle.remove(key, data);
                } else {
                    pointsByAngle.remove(key);
                }
            }

        }
    }
}
