/*
 * Holds a decoded payment-log reply: Common's error flag and message plus a list from the JSON key
 * result. Each entry keeps date-time, amount, transaction id and plan name as strings, so amounts
 * are not numeric here.
 */
package com.solnenor.hala.network.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentHistory extends Common {

    @SerializedName(value = "result") private List<ResultEntity> results;

    public List<ResultEntity> getResults() {
        return results;
    }


    /**
     * The fields are set by Gson from the keys datetime, amount, transaction_id and planname; a
     * key missing from an entry leaves that getter returning null.
     */
    public static class ResultEntity {
        @SerializedName(value = "datetime") private String dateTime;
        @SerializedName(value = "amount") private String amount;
        @SerializedName(value = "transaction_id") private String transactionId;
        @SerializedName(value = "planname") private String planName;


        public String getAmount() {
            return amount;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getPlanName() {
            return planName;
        }
    }
}
