/*
 * Base reply shared by every response class; Gson leaves error false and message null when those
 * keys are absent.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

public class Common {
    @SerializedName(value = "error") private boolean error;
    @SerializedName(value = "message") private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
