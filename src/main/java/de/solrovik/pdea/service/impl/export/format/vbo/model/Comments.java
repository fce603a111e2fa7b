/*
 * String list whose constructor calls the empty, overridable computeCreationLine, so a subclass
 * override runs before that subclass's own fields are set.
 */
package de.solrovik.pdea.service.impl.export.format.vbo.model;

import java.util.LinkedList;

@SuppressWarnings("all")
public class Comments extends LinkedList<String> {

    public Comments(){
        computeCreationLine();
    }

    public void computeCreationLine(){
    }


}
