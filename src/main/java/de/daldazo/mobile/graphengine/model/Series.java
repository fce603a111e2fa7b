/*
 * Pairs one data set with its value axis; description is set by GraphDescription.addSeries.
 */
package de.daldazo.mobile.graphengine.model;

public class Series {

    public GraphDescription description;
    public Axis axis;
    public PointData data;

    public Series() {
        axis = new Axis();
        data = new PointData();
    }
    
}
