/*
 * Holds the decoded call-log reply: Common's error flag and message, plus a list read from the
 * JSON key result. Each entry keeps the dialled number, duration and date-time as raw strings.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallHistory extends Common {

    @SerializedName(value = "result") private List<ResultEntity> results;

    public List<ResultEntity> getResults() {
        return results;
    }

    /**
     * Duration and date-time stay as the server's strings; any parsing or formatting falls to the
     * caller.
     */
    public static class ResultEntity {
        @SerializedName(value = "to_number") private String toNumber;
        @SerializedName(value = "duration") private String duration;
        @SerializedName(value = "datetime") private String dateTime;

        public String getToNumber() {
            return toNumber;
        }

        public String getDuration() {
            return duration;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
