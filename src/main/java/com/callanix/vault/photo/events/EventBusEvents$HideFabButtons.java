package com.callanix.vault.photo.events;

/**
 * Abstract, so it cannot be posted directly. Only a subclass instance can.
 */
public abstract class EventBusEvents$HideFabButtons {
}
