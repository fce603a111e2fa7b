/*
 * Groups features under a Folder element, rendering its common Feature elements followed by each
 * child's KML in insertion order.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

import java.util.ArrayList;

public class Folder extends Feature
{
    // Members
    private final ArrayList<Feature> m_features;

    // Constructor(s)
    public Folder()
    {
        super();

        m_features = new ArrayList<Feature>();

    }

    // Method(s)
    public void addFeature(final Feature feature)
    {
        // Nulls are skipped, but unlike Document.addFeature duplicates are kept and written once
        // per addition.
        if (feature != null)
            m_features.add(feature);
    }

    public void removeFeature(final Feature feature)
    {
        if (feature != null)
            m_features.remove(feature);
    }

    @Override
    public String toKML()
    {
        final StringBuilder kml = new StringBuilder();
        kml.append("<Folder>\n");
        kml.append(super.toKML());
        for (final Feature feature : m_features)
        {
            kml.append(feature.toKML());
        }
        kml.append("</Folder>\n");
        return kml.toString();
    }
}
