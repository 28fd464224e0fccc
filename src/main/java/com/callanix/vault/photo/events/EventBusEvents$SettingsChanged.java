package com.callanix.vault.photo.events;

/**
 * Event with no payload. It does not say which setting changed.
 */
public class EventBusEvents$SettingsChanged {
}
