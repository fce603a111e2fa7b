/*
 * Base class for KML features carrying a name, visibility, open flag, description, style URL and
 * style selectors. Subclasses call toKML here to emit these common elements and then append their
 * own children. The constants decide which values count as defaults and are therefore left out of
 * the output.
 */
package de.solrovik.pdea.service.impl.export.format.kml.model;

import java.util.ArrayList;
import java.util.List;

public abstract class Feature extends ObjectNode
{

    // Constraints
    public static final int DEFAULT_VISIBILITY = 1;
    public static final int DEFAULT_OPEN = 1;

    // Members
    private String m_name;
    private int m_visibility;
    private String m_description;
    private String m_styleUrl;
    private int m_open;
    /**
     * Rendered in insertion order after the other common elements.
     */
    protected final List<StyleSelector> m_styleSelector;

    // Constructor(s)
    public Feature()
    {
        super();

        m_name = null;
        m_visibility = DEFAULT_VISIBILITY;
        m_description = null;
        m_styleUrl = null;
        m_open = DEFAULT_OPEN;
        m_styleSelector = new ArrayList<StyleSelector>();
    }

    // Method(s)
    public void addStyleSelector(final StyleSelector styleSelector)
    {
        // Nulls are ignored, but duplicates are not checked, so one selector added twice is
        // written twice.
        if (styleSelector != null)
            m_styleSelector.add(styleSelector);
    }

    public String getDescription()
    {
        return m_description;
    }

    public String getName()
    {
        return m_name;
    }

    public int getOpen()
    {
        return m_open;
    }

    public String getStyleUrl()
    {
        return m_styleUrl;
    }

    public int getVisibility()
    {
        return m_visibility;
    }

    public void removeStyleSelector(final StyleSelector styleSelector)
    {
        if (styleSelector != null)
            m_styleSelector.remove(styleSelector);
    }

    public void setDescription(final String description)
    {
        m_description = description;
    }

    public void setName(final String name)
    {
        m_name = name;
    }

    public void setOpen(final int open)
    {
        m_open = open;
    }

    public void setStyleUrl(final String styleUrl)
    {
        m_styleUrl = styleUrl;
    }

    public void setVisibility(final int visibility)
    {
        m_visibility = visibility;
    }

    // Escapes XML markup characters so names cannot break the document structure
    private static String escapeXml(final String text)
    {
        // "&" must be replaced first; otherwise the "&lt;" produced for "<" would turn into
        // "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Elements appear in a fixed order: name, visibility, open, description, styleUrl, then style
     * selectors. Example: a feature named "A & B" with setOpen(0) yields "<name>A &amp; B</name>"
     * and "<open>0</open>", each followed by the line separator.
     */
    @Override
    public String toKML()
    {
        final StringBuilder kml = new StringBuilder();

        if (m_name != null)
        {
            kml.append("<name>");
            kml.append(escapeXml(m_name));
            kml.append("</name>");
            kml.append(System.getProperty("line.separator"));
        }

        if (m_visibility != DEFAULT_VISIBILITY)
        {
            kml.append("<visibility>");
            kml.append(m_visibility);
            kml.append("</visibility>");
            kml.append(System.getProperty("line.separator"));
        }

        if (m_open != DEFAULT_OPEN)
        {
            kml.append("<open>");
            kml.append(m_open);
            kml.append("</open>");
            kml.append(System.getProperty("line.separator"));
        }

        if (m_description != null)
        {
            kml.append("<description>");
            // Only the name passes through escapeXml; the description is inserted exactly as set.
            kml.append(m_description);
            kml.append("</description>");
            kml.append(System.getProperty("line.separator"));
        }

        if (m_styleUrl != null)
        {
            // A "#" is prefixed, so a style id "red" becomes "#red"; the value should be a bare
            // id.
            kml.append("<styleUrl>#");
            kml.append(m_styleUrl);
            kml.append("</styleUrl>");
            kml.append(System.getProperty("line.separator"));
        }

        for (final StyleSelector styleSelector : m_styleSelector)
        {
            kml.append(styleSelector.toKML());
        }
        return kml.toString();
    }

}
