package com.solnenor.hala.premissionManager;

/**
 * Used to specify the result for a particular permission
 */
enum Permissions {
    /**
     * NOT_FOUND means the name is absent from Manifest.permission, not that the user refused.
     */
    GRANTED,
    DENIED,
    NOT_FOUND
}
