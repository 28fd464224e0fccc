package com.callanix.vault.photo.events;

/**
 * Event with no fields. Receiving it is the whole signal.
 */
public class EventBusEvents$BackupSuccess {
}
