/*
 * Holds a single immutable string value, fixed at construction and read back.
 */
package de.solrovik.pdea.state;

public class ValueHolder {
    private final String value;

    public ValueHolder(String name, String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
