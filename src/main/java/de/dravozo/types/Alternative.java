package de.dravozo.types;

import de.dravozo.types.impl.AbstractType;

import java.util.Vector;

/**
 * This class describes the Dravozo base type <i>alternative</i>.
 * This type is used to define values in alternative structures.
 * Every alternative has a name and one or more choices of
 * type string and there optional description. In addition it can be
 * defined whether an alternative is mandatory for an Dravozo entity.
 *
 */
public final class Alternative extends AbstractType {

    /**
     * The choices of the alternative.
     */
    private final Vector choices;


    /**
     * The descriptions of each choice
     */
    private final Vector descriptions;


    /**
     * The constructor of this class.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     */
    public Alternative(String name, String description, boolean mandatory) {
        // choices and descriptions are parallel vectors: the description at index i belongs to the
        // choice at index i. Only addChoice appends, and it always appends to both, which keeps
        // their sizes equal.
        super(name, description, mandatory, 2);
        // initialize choices vector
        choices = new Vector();
        descriptions = new Vector();
    }


    /**
     * The constructor of this class. The choices array must not be <i>null</i>.
     * @param name The name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param choicesWithDescription The choices of the alternative as in-line
     * array as well as their descriptions.
     */
    public Alternative(String name, String description, boolean mandatory, String[][] choicesWithDescription) {
        // Row 0 holds choice names and row 1 their descriptions, and any rows after index 1 are
        // ignored. Fewer than two rows throws ArrayIndexOutOfBoundsException and a null row throws
        // NullPointerException before the length check runs.
        super(name, description, mandatory, 4);
        // if choices parameter is null --> throw exception
        if (choicesWithDescription == null)
            throw new IllegalArgumentException("The parameter choicesWithDescription must not be null!");
        // initialize choices vector
        choices = new Vector();
        descriptions = new Vector();
        // fill the vectors with its choices and its descriptions from passed in-line array
        if(choicesWithDescription[0].length != choicesWithDescription[1].length)
            throw new IllegalArgumentException("The dimensions of the array arguments do not match");
        // A pair is dropped when either entry is null, so here a null description removes its
        // choice, unlike addChoice, which stores an empty string. Example: {{"a","b"},{"x",null}}
        // yields one choice, a, described as x.
        for (int i = 0; i < choicesWithDescription[0].length; i++)
            if ((choicesWithDescription[0][i] != null) && (choicesWithDescription[1][i] != null))
                addChoice(choicesWithDescription[0][i], choicesWithDescription[1][i]);
    }


    /**
     * The constructor of this class. The choices array must not be <i>null</i>.
     * @param name The name name of the Dravozo type.
     * @param description The description of the Dravozo type.
     * @param mandatory Whether the Dravozo type is mandatory or not.
     * @param choices The choices of the alternative as in-line array.
     */
    public Alternative(String name, String description, boolean mandatory, String[] choices) {
        // Null entries are skipped, and each remaining choice gets an empty description.
        super(name, description, mandatory, 4);
        // if choices parameter is null --> throw exception
        if (choices == null)
            throw new IllegalArgumentException("The parameter choices must not be null!");
        // initialize choices vector
        this.choices = new Vector();
        descriptions = new Vector();
        // fill the vectors with its choices and its descriptions from passed in-line array
        for (int i = 0; i < choices.length; i++)
            if (choices[i] != null)
                addChoice(choices[i]);
    }


    /**
     * Adds a new choice to the alternative.
     * @param choiceName The name of the choice.
     */
    public void addChoice(String choiceName) {
        // The choice gets an empty description, so getChoiceDescription returns an empty string
        // for it, not null.
        addChoice(choiceName, "");    
    }


    /**
     * Enumeration of all choices in this alternative.
     * @return Enumeration of all choices in this alternative.
     */
    public java.util.Enumeration choices() {
        return choices.elements();
    }


    /**
     * Tests whether a choice with the given name is part of the alternative.
     * @param choiceName The name of the choice.
     * @return True if the test was successfull.
     */
    public boolean containsChoice(String choiceName) {
        // Duplicate names are allowed, so this only reports whether at least one matches. A null
        // name never matches, since stored choices are never null.
        for (int i = 0; i < choices.size(); i++)
            if (((String)choices.elementAt(i)).equals(choiceName))
                return true;
        return false;
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        Alternative other = (Alternative) obj;
        // Vector.equals compares element by element, so the same choices in another order make two
        // alternatives unequal.
        if (!choices.equals(other.choices))
            return false;
        if (!descriptions.equals(other.descriptions))
            return false;
        return true;
    }


    /**
     * Returns a choice by a given index in the list of all choices.
     * @param index The index of the choice
     * @return The choice.
     */
    public String getChoice(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()
        // - 1.
        return (String)choices.elementAt(index);
    }


    /**
     * Returns the description of a choice by its name
     * @param choiceName The name of the choice
     * @return The description or <i>null</i>
     */
    public String getChoiceDescription(String choiceName) {
        // With duplicate names the first match wins. null means the name is absent, because a
        // present choice always has a non-null description.
        for (int i = 0; i < choices.size(); i++)
            if (((String)choices.elementAt(i)).equals(choiceName))
                return (String)descriptions.elementAt(i);
        return null;
    }


    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Built from the same vectors as equals, order included.
        result = prime * result + choices.hashCode();
        result = prime * result + descriptions.hashCode();
        return result;
    }


    /**
     * Returns the number of all choices of this alternative.
     * @return The number of all choices of this alternative.
     */
    public int size() {
        return choices.size();
    }


    /**
     * {@inheritDoc}
     */
    public String toString() {
        StringBuffer temp = new StringBuffer(100);
        temp.append("[Alternative: name=" + getName() + ";size=" + choices.size() + ";choices=");
        if(choices.size() > 0) { 
            for(int i=0; i < choices.size() - 1; i++) 
                temp.append(((String)choices.elementAt(i)).toString() + "|");
            temp.append(((String)choices.elementAt(choices.size() - 1)).toString() + ")]");
        }
        else 
            temp.append("<none>)]");
        return temp.toString();
    }


    /**
     * Adds a new choice to the alternative.
     * @param choiceName The name of the choice.
     * @param choiceDescription The description of the choice.
     */
    public void addChoice(String choiceName, String choiceDescription) {
        // Checked before appending so that a failed call leaves both vectors unchanged and of
        // equal length.
        if (choiceName == null)
            throw new IllegalArgumentException("The parameter choiceName must not be null!");
        choices.addElement(choiceName);
        // A null description is stored as an empty string so that the parallel entry always
        // exists.
        if (choiceDescription == null)
            descriptions.addElement("");
        else
            descriptions.addElement(choiceDescription);
    }
}
