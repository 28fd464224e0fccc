package com.callanix.vault.photo.events;

/**
 * Marker event with no data. Subscribers match on the class only.
 */
public class EventBusEvents$ExitApp {
}
