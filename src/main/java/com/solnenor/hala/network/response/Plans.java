/*
 * Holds a decoded plan list: Common's fields plus entries with id, name, amount and validity, all
 * kept as strings.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Plans extends Common {
    @SerializedName(value = "result") private List<ResultEntity> results;

    public List<ResultEntity> getResults() {
        return results;
    }

    public static class ResultEntity {
        @SerializedName(value = "id") private String id;
        @SerializedName(value = "amount") private String amount;

        /**
         * Filled from the JSON key validate_days, so renaming this field without keeping the
         * annotation would leave it null.
         */
        @SerializedName(value = "validate_days") private String validityDays;
        @SerializedName(value = "name") private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAmount() {
            return amount;
        }

        public String getValidityDays() {
            return validityDays;
        }
    }
}
