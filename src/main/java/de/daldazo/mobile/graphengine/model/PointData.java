/*
 * Stores a series' points as parallel x and y lists plus a map from x to list index, and tracks
 * the smallest and largest y added; add and clear are synchronized.
 */
package de.daldazo.mobile.graphengine.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PointData {
    public final ArrayList<Float> xValues = new ArrayList<Float>();
    public final ArrayList<Float> yValues = new ArrayList<Float>();
    private final HashMap<Float, Integer> indexByX = new HashMap<Float, Integer>();

    public float minY = Float.MAX_VALUE;
    public float maxY = -Float.MAX_VALUE;

    public synchronized void add(float x, float y) {
        xValues.add(x);
        yValues.add(y);

        if(y < minY)
            minY = y;
        if(y > maxY)
            maxY = y;
        // A repeated x keeps both points, but the map points to the newest, so add(1,5) then
        // add(1,7) gives size 2 and yAt(1) 7.
        indexByX.put(x, xValues.size()-1);
    }

    public synchronized void clear() {
        xValues.clear();
        yValues.clear();
        indexByX.clear();
    }

    public Integer indexOf(Float x) {
        return indexByX.get(x);
    }

    public int size() {
        return xValues.size();
    }

    public Float yAt(Float x) {
        Integer ii = indexOf(x);
        if(ii != null)
            return yValues.get(ii);

        return null;
    }
}
