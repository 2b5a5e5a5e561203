package com.solnenor.hala.call;

/**
 * Posted on the event bus to ask HomeActivity to register the SIP account.
 */
public enum RegState {
    REG
}
