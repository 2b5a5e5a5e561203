/*
 * Holds a decoded country list: Common's error and message, a result list and a separate baseurl
 * string. Each entry keeps id, ISO code, dial code and name as strings, filled by Gson from the
 * keys id, iso, dial_code and name.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Country extends Common {
    @SerializedName(value = "result") private List<ResultEntity> results;
    /**
     * Read from the JSON key baseurl; it stays null when the reply omits it.
     */
    @SerializedName(value = "baseurl") private String baseUrl;


    public String getBaseUrl() {
        return baseUrl;
    }

    public List<ResultEntity> getResults() {
        return results;
    }

    /**
     * The ISO code is mapped from the key iso and the dial code from dial_code; every value stays
     * a raw string.
     */
    public static class ResultEntity {
        @SerializedName(value = "id") private String id;
        @SerializedName(value = "iso") private String isoCode;
        @SerializedName(value = "dial_code") private String dialCode;
        @SerializedName(value = "name") private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIsoCode() {
            return isoCode;
        }


        public String getDialCode() {
            return dialCode;
        }

    }
}
