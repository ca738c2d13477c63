/*
 * An event that occurs at a fixed time and points to its shared EventData, which must not be null.
 * It has its own int, float, string, volume and balance fields, separate from the data's, and
 * toString returns the data's name.
 */
package com.badlogic.gdx.spine;

public class Event {
    private final EventData data;
    final float time;
    float volume, balance;
    int intValue;
    float floatValue;
    String stringValue;

    public Event(float time, EventData data) {
        super();
        if (data == null) throw new IllegalArgumentException("data cannot be null.");
        this.time = time;
        this.data = data;
    }

    /** The event's data. */
    public EventData getData() {
        return data;
    }

    @Override
    public String toString() {
        return data.name;
    }
}
