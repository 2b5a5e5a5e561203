package com.solnenor.hala.utils;

/**
 * Connection state posted on the event bus.
 */
public enum Status {
    FAILED, CONNECT, RECONNECT
}
