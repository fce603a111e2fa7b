/*
 * Named list of strings that adds no members to the LinkedList it extends.
 */
package de.solrovik.pdea.service.impl.export.format.vbo.model;

import java.util.LinkedList;

@SuppressWarnings("all")
public class ChannelUnits extends LinkedList<String> {



}
