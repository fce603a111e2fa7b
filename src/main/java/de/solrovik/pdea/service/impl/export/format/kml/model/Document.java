/*
 * Top-level KML container that keeps child features and renders its own Feature elements followed
 * by each child's KML inside Document tags.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

import java.util.ArrayList;
import java.util.List;

public class Document extends Feature
{
    // Members
    protected final List<Feature> m_features;

    // Constructor(s)
    public Document()
    {
        super();

        m_features = new ArrayList<Feature>();
    }

    // Method(s)
    public void addFeature(final Feature feature)
    {
        // Skips null and any feature already present by equals, so adding the same folder twice
        // writes it once.
        if (feature != null && !m_features.contains(feature))
        {
            m_features.add(feature);
        }
    }

    public void removeFeature(final Feature feature)
    {
        if (feature != null)
            m_features.remove(feature);
    }

    /**
     * Children follow the common Feature elements, in insertion order.
     */
    @Override
    public String toKML()
    {
        final StringBuilder kml = new StringBuilder();
        kml.append("<Document>\n");
        kml.append(super.toKML());
        for (final Feature feature : m_features)
        {
            kml.append(feature.toKML());
        }
        kml.append("</Document>\n");
        return kml.toString();
    }

}
