/*
 * Lets the user submit a coupon code and, once it is accepted, starts SplashActivity in place of
 * the current task. onCreate inflates the layout, binds the views, and builds the toast,
 * preference, progress and API helpers the click handler uses. The handler checks the field, shows
 * a progress dialog, and sends the stored "numbersss" and "number" values, the code, and the
 * current time in whole seconds (e.g. 1234567 ms becomes "1234").
 */
package com.solnenor.hala.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CEditTextRC;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.Common;
import com.solnenor.hala.utils.CustomToast;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Progress;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import retrofit2.Call;
import retrofit2.Response;

public class PINActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_coupon_code)
    CEditTextRC etCouponCode;
    @BindView(R.id.fab_coupon)
    FloatingActionButton fabCoupon;

    //Global Declarations ...
    private PINActivity activity;
    private Progress progressDialog;
    private PreferenceHelper preferences;
    private CustomToast toast;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);

        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates; toolbar is null until this runs.
        ButterKnife.bind(this);

        //toolbar back button setup
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        activity = this;
        toast = new CustomToast(activity);
        // SettingsActivity opens the same "HalaConfigs" file, so the "number" read here is the one
        // shown on that screen.
        preferences = new PreferenceHelper(activity, "HalaConfigs");
        progressDialog = new Progress(activity);

        apiService = ApiClient.getClient().create(ApiInterface.class);
    }

    @OnClick(R.id.fab_coupon)
    public void onViewClicked() {
        // Only a zero-length entry is rejected; a code made of spaces passes and is sent as typed.
        if (etCouponCode.getText().toString().isEmpty()) {
            Toast.makeText(activity, "Coupon Code Can't be Empty", Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable, so the user cannot dismiss the dialog and tap again while the
            // request is pending; all three overrides below hide it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Applying Coupon ...");
            progressDialog.showDialog();

            // retries the coupon request up to 3 times
            RetryHelper.a(apiService.checkCoupons(preferences.getString("numbersss", ""),
                    preferences.getString("number", ""),
                    etCouponCode.getText().toString(),
                    String.valueOf(System.currentTimeMillis() / 1000L)), 3, new CustomCallback<Common>() {
                @Override
                public void a(Call<Common> call, Response<Common> response) {
                    progressDialog.hideDialog();
                    Common common = response.body();
                    // isError() false means the coupon was accepted; otherwise the server's
                    // message is shown and the screen stays open so the code can be edited.
                    if (!common.isError()) {
                        toast.showSuccess("Coupon Successfully Applied.");

                        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
                        // SplashActivity becomes the root and Back cannot return here or to
                        // Settings.
                        startActivity(new Intent(activity, SplashActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        toast.showWarning(common.getMessage());
                    }
                }

                @Override
                public void a(int i, Call<Common> call, Response<Common> response) {
                    progressDialog.hideDialog();
                    toast.showWarning(getString(R.string.msg_unexpected_error));
                }

                @Override
                public void a(Call<Common> call, Throwable t) {
                    progressDialog.hideDialog();
                    toast.showConnectionError();
                    Utils.log("PINActivity", "onFailure: " + t.getMessage());
                }
            });


        }
    }
}
