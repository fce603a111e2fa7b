package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>binary</i>: base64 coded content of a given
 * content type.
 */
public final class Binary extends AbstractType {

    /**
     * The content type of the binary data, or null.
     */
    private final String contentType;

    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type
     * @param description The description of the Dravozo type
     * @param mandatory Whether the Dravozo type is mandatory or not
     * @param contentType The content type or <i>null</i>
     */
    public Binary(String name, String description, boolean mandatory, String contentType) {
        super(name, description, mandatory, 3);
        this.contentType = contentType;
    }

    /**
     * Returns the content type of the binary data.
     * @return The content type or <i>null</i>
     */
    public String getContentType() {
        return contentType;
    }
}
