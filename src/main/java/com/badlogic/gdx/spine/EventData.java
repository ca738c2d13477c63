/*
 * A named template shared by Events. The name is required and never changes, and the other fields
 * start at Java defaults until package code assigns them.
 */
package com.badlogic.gdx.spine;

/** Stores the values for an {@link Event}. */
public class EventData {
    final String name;
    int intValue;
    float floatValue;
    String stringValue;
    String audioPath;
    float volume, balance;

    public EventData(String name) {
        super();
        if (name == null) throw new IllegalArgumentException("name cannot be null.");
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
