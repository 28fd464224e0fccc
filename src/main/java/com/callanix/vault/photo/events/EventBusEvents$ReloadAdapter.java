package com.callanix.vault.photo.events;

/**
 * Event with no fields. Its arrival is the only information.
 */
public class EventBusEvents$ReloadAdapter {
}
