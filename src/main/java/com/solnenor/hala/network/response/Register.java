/*
 * Login reply: Common's error and message plus an otp string.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

public class Register extends Common {
    @SerializedName(value = "otp") private String otp;

    public String getOtp() {
        return otp;
    }
}
