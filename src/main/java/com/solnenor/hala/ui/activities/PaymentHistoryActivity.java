/*
 * Lists the user's past payments from the server, with an image and text in place of the list when
 * there is nothing to show. It follows the same flow as PaymentActivity: onCreate binds views and
 * the toolbar, onResume rebuilds the layout manager and calls loadPaymentHistory, and the fields
 * inherited from BaseActivity supply the progress dialog, preferences, API service and toast.
 * Every override here that has no list to show hides the list and shows a message, including the
 * one that reports an unexpected error.
 */
package com.solnenor.hala.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnenor.hala.R;
import com.solnenor.hala.adapters.PaymentHistoryAdapter;
import com.solnenor.hala.network.response.PaymentHistory;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentHistoryActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_payment_history)
    RecyclerView rvPaymentHistory;
    @BindView(R.id.img_error_payment)
    ImageView imgErrorPayment;
    @BindView(R.id.tv_error_payment)
    TextView tvErrorPayment;

    //Global Declarations ...
    private PaymentHistoryAdapter paymentHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_history);

        ButterKnife.bind(this);

        //toolbar back button setup
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the history reloads after returning from another screen, with a
        // fresh layout manager each time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPaymentHistory.setLayoutManager(linearLayoutManager);
        rvPaymentHistory.setHasFixedSize(true);

        //Calling Api to get Payment History ...
        loadPaymentHistory();
    }

    private void loadPaymentHistory() {
        progressDialog.setCancelable(false);
        // The dialog is not cancelable, so the screen is blocked until a callback hides it.
        progressDialog.setMessage(getString(R.string.d_msg_plans));
        progressDialog.showDialog();

        // Sends the stored "numbersss" and "number" values; a missing key sends an empty string.
        RetryHelper.a(apiService.getPaymentHistory(preferences.getString("numbersss", ""), preferences.getString("number", "")), 3, new CustomCallback<PaymentHistory>() {
            @Override
            public void a(Call<PaymentHistory> call, Response<PaymentHistory> response) {
                progressDialog.hideDialog();
                PaymentHistory paymentHistory = response.body();
                // An error flag shows the server's message; success with zero results shows the
                // no-payment string; only a non-empty list makes the RecyclerView visible.
                if (!paymentHistory.isError()) {
                    if (paymentHistory.getResults().size() > 0) {
                        // Replaced on each load, so repeated resumes never duplicate rows.
                        paymentHistoryAdapter = new PaymentHistoryAdapter(activity, paymentHistory.getResults());
                        rvPaymentHistory.setAdapter(paymentHistoryAdapter);
                        rvPaymentHistory.setVisibility(View.VISIBLE);
                        imgErrorPayment.setVisibility(View.GONE);
                        tvErrorPayment.setVisibility(View.GONE);
                    } else {
                        rvPaymentHistory.setVisibility(View.GONE);
                        imgErrorPayment.setVisibility(View.VISIBLE);
                        tvErrorPayment.setVisibility(View.VISIBLE);
                        tvErrorPayment.setText(R.string.res_no_payment_avail);
                    }
                } else {
                    rvPaymentHistory.setVisibility(View.GONE);
                    imgErrorPayment.setVisibility(View.VISIBLE);
                    tvErrorPayment.setVisibility(View.VISIBLE);
                    tvErrorPayment.setText(paymentHistory.getMessage());
                }
            }

            @Override
            public void a(int i, Call<PaymentHistory> call, Response<PaymentHistory> response) {
                progressDialog.hideDialog();
                toast.showWarning(getString(R.string.msg_unexpected_error));
                rvPaymentHistory.setVisibility(View.GONE);
                imgErrorPayment.setVisibility(View.VISIBLE);
                tvErrorPayment.setVisibility(View.VISIBLE);
                tvErrorPayment.setText(getString(R.string.msg_unexpected_error));
            }

            @Override
            public void a(Call<PaymentHistory> call, Throwable t) {
                Utils.log("PaymentHistoryActivity", "onFailure: " + t.getMessage());
                progressDialog.hideDialog();
                toast.showConnectionError();

                rvPaymentHistory.setVisibility(View.GONE);
                imgErrorPayment.setVisibility(View.VISIBLE);
                tvErrorPayment.setVisibility(View.VISIBLE);
                tvErrorPayment.setText(R.string.msg_internet_conn);
            }
        });

    }
}
