package com.callanix.vault.photo.events;

/**
 * Event with no payload. Subscribers react to its type alone.
 */
public class EventBusEvents$AllFilesHidden {
}
