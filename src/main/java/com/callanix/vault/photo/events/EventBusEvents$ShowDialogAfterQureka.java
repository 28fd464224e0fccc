package com.callanix.vault.photo.events;

/**
 * Event with no fields. Receivers react only to its arrival.
 */
public class EventBusEvents$ShowDialogAfterQureka {
}
