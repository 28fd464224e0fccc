package com.callanix.vault.photo.events;

/**
 * Marker event carrying nothing. Subscribers react only to its arrival.
 */
public class EventBusEvents$MovedFiles {
}
