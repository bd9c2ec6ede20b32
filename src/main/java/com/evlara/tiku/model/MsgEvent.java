package com.evlara.tiku.model;

/**
 * EventBus message: type is one of the EventType names, data an optional payload.
 */
public class MsgEvent<T> {
    public String type;
    public T data;

    /**
     * Without a payload, data stays null, so receivers must allow for it.
     */
    public MsgEvent(String type) {
        this(type, null);
    }

    public MsgEvent(String type, T data) {
        this.type = type;
        this.data = data;
    }
}
