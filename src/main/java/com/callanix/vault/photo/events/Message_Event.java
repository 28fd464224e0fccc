/*
 * Wraps one object, fixed at construction, as an event payload.
 */
package com.callanix.vault.photo.events;

public class Message_Event {
    public final Object message;

    public Message_Event(Object message) {
        this.message = message;
    }

}
