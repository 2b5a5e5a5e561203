/*
 * Verification reply: Common's fields plus the value of the JSON key authkey.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

public class Verify extends Common {
    @SerializedName(value = "authkey") private String authKey;

    public String getAuthKey() {
        return authKey;
    }
}
