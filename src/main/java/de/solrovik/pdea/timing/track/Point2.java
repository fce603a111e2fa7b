/*
 * Two-dimensional point with double coordinates, stored as double or float fields by the two
 * nested subclasses. Equality and hash codes depend only on the coordinate values, so a
 * DoublePoint and a FloatPoint at the same position are equal. Distances come from
 * squaredDistance, and only distanceTo takes the square root.
 */
package de.solrovik.pdea.timing.track;

public abstract class Point2 implements Cloneable {

    protected Point2() {
    }

    public abstract double getX();

    public abstract double getY();

    public double distanceTo(double x, double y) {

        return Math.sqrt(this.squaredDistanceTo(x, y));
    }

    public double distanceTo(Point2 other) {

        return Math.sqrt(this.squaredDistanceTo(other));
    }

    /**
     * Object.clone makes a field-by-field copy; the catch cannot run because the class implements
     * Cloneable.
     */
    @Override
    public Object clone() {

        try {
            return super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    public double squaredDistanceTo(double x, double y) {

        return squaredDistance(this.getX(), this.getY(), x, y);
    }

    @Override
    public boolean equals(Object obj) {

        if (obj == this) {

            return true;
        } else if (obj instanceof Point2) {

            Point2 other = (Point2) obj;


            if (this.getX() != other.getX() || this.getY() != other.getY()) {
                return false;
            } else {
                return true;
            }
        } else {

            return false;
        }
    }

    public double squaredDistanceTo(Point2 other) {

        return squaredDistance(this.getX(), this.getY(), other.getX(), other.getY());
    }

    @Override
    public int hashCode() {

        // For (0,0) both coordinates fold to 0, so the hash goes from 1 to 31 to 961.
        HashBuilder builder = new HashBuilder();
        builder.putDouble(this.getX());
        builder.putDouble(this.getY());
        return builder.hashCode();
    }

    /**
     * Example: from (1,2) to (4,6), dx is 3 and dy is 4, giving 25; distanceTo returns its root,
     * 5.
     */
    public static double squaredDistance(double x1, double y1, double x2, double y2) {

        double dx = x2 - x1;
        double dy = y2 - y1;

        return dx * dx + dy * dy;
    }

    public static class DoublePoint extends Point2 {

        public double x;
        public double y;

        public DoublePoint(double x, double y) {

            this.x = x;
            this.y = y;
        }

        public double getX() {

            return this.x;
        }

        public double getY() {

            return this.y;
        }

        public String toString() {

            return Point2.DoublePoint.class.getName() + "[x=" + this.x + ",y=" + this.y + "]";
        }
    }

    public static class FloatPoint extends Point2 {

        public float x;
        public float y;

        public FloatPoint(float x, float y) {

            this.x = x;
            this.y = y;
        }

        public double getX() {

            // Widening float to double is exact, but a FloatPoint keeps only the float precision
            // it was built with.
            return (double) this.x;
        }

        public double getY() {

            return (double) this.y;
        }

        public String toString() {

            return "[x=" + this.x + ",y=" + this.y + "]";
        }
    }
}
