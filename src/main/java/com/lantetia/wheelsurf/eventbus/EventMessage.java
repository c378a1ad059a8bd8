package com.lantetia.wheelsurf.eventbus;

/**
 * An event posted through EventBusUtil; the code is one of EventCode's values.
 */
public class EventMessage<T> {
    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
