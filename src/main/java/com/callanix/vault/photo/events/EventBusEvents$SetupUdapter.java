package com.callanix.vault.photo.events;

/**
 * Payload-free event. Subscribers identify it purely by its class.
 */
public class EventBusEvents$SetupUdapter {
}
