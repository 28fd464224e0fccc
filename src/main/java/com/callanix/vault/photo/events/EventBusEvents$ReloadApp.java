package com.callanix.vault.photo.events;

/**
 * Marker event with no data. Matching happens on the class only.
 */
public class EventBusEvents$ReloadApp {
}
