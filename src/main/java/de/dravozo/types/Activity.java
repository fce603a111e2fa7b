package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

/**
 * This class describes the Dravozo base type <i>activity</i>, a value that is either active or
 * not.
 */
public final class Activity extends AbstractType {

    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type
     * @param description The description of the Dravozo type
     * @param mandatory Whether the Dravozo type is mandatory or not
     */
    public Activity(String name, String description, boolean mandatory) {
        super(name, description, mandatory, 1);
    }
}
