package com.callanix.vault.photo.events;

/**
 * Event with no payload. The class type alone identifies it.
 */
public class EventBusEvents$LongClick {
}
