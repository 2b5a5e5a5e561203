/*
 * Flat account reply extending Common, with status, call status, device id, username, password and
 * days all decoded as strings. None are converted, so a days count or status code must be parsed
 * by the caller.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

public class UserDetails extends Common {

    @SerializedName(value = "status") private String status;
    @SerializedName(value = "call_status") private String callStatus;
    @SerializedName(value = "device_id") private String deviceId;
    @SerializedName(value = "username") private String username;
    /**
     * Mapped from the JSON key userpass; Gson leaves it null if the server omits it.
     */
    @SerializedName(value = "userpass") private String userPass;
    @SerializedName(value = "days") private String days;

    public String getStatus() {
        return status;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getDays() {
        return days;
    }
}
