/*
 * Declares the server endpoints as form-encoded POSTs, resolved against the base URL that
 * ApiClient configures. Each method returns a Retrofit Call whose JSON body Gson decodes into a
 * response class; every one of those classes extends Common and so carries its error flag and
 * message. Phone verification, login and call hangup send only form fields. The coupon,
 * user-details, plan, payment-history and call-log calls also send a caller-supplied value in a
 * request header literally named Header.
 */
package com.solnenor.hala.network;

import com.solnenor.hala.network.response.CallHistory;
import com.solnenor.hala.network.response.Common;
import com.solnenor.hala.network.response.PaymentHistory;
import com.solnenor.hala.network.response.Plans;
import com.solnenor.hala.network.response.Register;
import com.solnenor.hala.network.response.UserDetails;
import com.solnenor.hala.network.response.Verify;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Posts the number as field phone; Verify is the only response type here that exposes an
     * authkey.
     */
    @POST(value = "verification1") @FormUrlEncoded Call<Verify> verifyPhone(@Field(value = "phone") String phone);

    @POST(value = "CallHangup") @FormUrlEncoded Call<Common> hangupCall(@Field(value = "mobilenumber") String mobileNumber);

    /**
     * All four values go out as strings, so the caller formats the time before calling; the reply
     * is only Common's error flag and message.
     */
    @POST(value = "checkCoupons1") @FormUrlEncoded Call<Common> checkCoupons(@Header(value = "Header") String header,
                                                                             @Field(value = "mobilenumber") String mobileNumber,
                                                                             @Field(value = "coupons") String coupon,
                                                                             @Field(value = "currenttime") String timeStamp);

    /**
     * Every login value, including the timestamp, is sent as a string, and the Register reply adds
     * an otp to Common's fields.
     */
    @POST(value = "login") @FormUrlEncoded Call<Register> login(@Field(value = "mobilenumber") String mobileNumber,
                                                                @Field(value = "countrycode") String countryCode,
                                                                @Field(value = "deviceid") String deviceId,
                                                                @Field(value = "timezone") String timeZone,
                                                                @Field(value = "currenttimestamp") String currentTimeStamp);

    /**
     * The reply combines account status, call status, device id, credentials and a days count in
     * one flat object.
     */
    @POST(value = "userdetails2") @FormUrlEncoded Call<UserDetails> getUserDetails(@Header(value = "Header") String header,
                                                                                   @Field(value = "mobilenumber") String mobileNumber);

    @POST(value = "plan1") @FormUrlEncoded Call<Plans> getPlans(@Header(value = "Header") String header,
                                                                @Field(value = "mobilenumber") String mobileNumber);

    /**
     * The mobile number is the only form field; rows come back as PaymentHistory.ResultEntity
     * entries.
     */
    @POST(value = "Paymentlogs1") @FormUrlEncoded Call<PaymentHistory> getPaymentHistory(@Header(value = "Header") String header,
                                                                                         @Field(value = "mobilenumber") String mobileNumber);

    /**
     * The mobile number is the only form field; rows come back as CallHistory.ResultEntity
     * entries.
     */
    @POST(value = "CallLogs1") @FormUrlEncoded Call<CallHistory> getCallLogs(@Header(value = "Header") String header,
                                                                             @Field(value = "mobilenumber") String mobileNumber);
}
