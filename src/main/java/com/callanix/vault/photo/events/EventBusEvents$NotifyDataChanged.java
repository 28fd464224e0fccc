package com.callanix.vault.photo.events;

/**
 * Payload-free event. Receivers match it by class type alone.
 */
public class EventBusEvents$NotifyDataChanged {
}
