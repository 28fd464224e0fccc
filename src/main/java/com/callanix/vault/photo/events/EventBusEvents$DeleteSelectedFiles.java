package com.callanix.vault.photo.events;

/**
 * Payload-free event. Handlers decide what "selected" currently means.
 */
public class EventBusEvents$DeleteSelectedFiles {
}
