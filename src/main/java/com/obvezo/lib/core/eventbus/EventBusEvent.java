/*
 * An immutable bus message: an int type code and an optional payload, which is null when built
 * with the type alone.
 */
package com.obvezo.lib.core.eventbus;

public class EventBusEvent {

    private final int mType;
    private final Object mExtra;

    public EventBusEvent(int type) {
        this(type, null);
    }

    public EventBusEvent(int type, Object extra) {
        mType = type;
        mExtra = extra;
    }

    public int getType() {
        return mType;
    }

    public Object getExtra() {
        return mExtra;
    }
}
