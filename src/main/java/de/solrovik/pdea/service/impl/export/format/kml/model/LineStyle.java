/*
 * Holds a line width and a color and always writes both inside a LineStyle element, defaults
 * included.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

public class LineStyle extends ObjectNode
{
    // Constraints
    public final static String DEFAULT_COLOR = "73FF0000";
    public final static int DEFAULT_WIDTH = 7;

    // Members
    private int m_width;
    private String m_color;

    // Constructor(s)
    public LineStyle()
    {
        super();
        m_width = DEFAULT_WIDTH;
        m_color = DEFAULT_COLOR;
    }

    // Method(s)
    public String getColor()
    {
        return m_color;
    }

    public int getWidth()
    {
        return m_width;
    }

    public void setColor(final String color)
    {
        m_color = color;
    }

    public void setWidth(final int width)
    {
        m_width = width;
    }

    /**
     * No value is omitted as a default and no id attribute is written; with defaults this gives
     * width 7 and the default color.
     */
    @Override
    public String toKML()
    {
        String kml = "";
        kml += "<LineStyle>\n";
        kml += "<width>" + m_width + "</width>\n";
        kml += "<color>" + m_color + "</color>\n";
        kml += "</LineStyle>\n";
        return kml;
    }

}
