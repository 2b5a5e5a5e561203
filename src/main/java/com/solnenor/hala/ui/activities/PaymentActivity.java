/*
 * Shows the server's plans for the stored user in a vertical list, or an image and message in its
 * place when there are none or the request fails. The activity, progress dialog, preferences, API
 * service and toast it uses are fields inherited from BaseActivity. onCreate only binds views and
 * the toolbar; onResume sets up the list and fetches the plans, so they are requested again each
 * time the screen returns to the foreground.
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
import com.solnenor.hala.adapters.PlansAdapter;
import com.solnenor.hala.network.response.Plans;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import retrofit2.Call;
import retrofit2.Response;

public class PaymentActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_plan_list)
    RecyclerView rvPlanList;
    @BindView(R.id.img_error_plans)
    ImageView imgErrorPlans;
    @BindView(R.id.tv_error_plans)
    TextView tvErrorPlans;

    //Global Declarations ...
    private PlansAdapter plansAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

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
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new layout manager replaces the previous one on every resume, before the request
        // repeats.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvPlanList.setLayoutManager(linearLayoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter changes; this
        // holds only while the list's own size does not depend on its items.
        rvPlanList.setHasFixedSize(true);

        //Calling Api to get Plan List ...
        loadPlans();
    }

    private void loadPlans() {
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.d_msg_plans));
        progressDialog.showDialog();

        // Sends the stored "numbersss" and "number" values; a missing key sends an empty string.
        RetryHelper.a(apiService.getPlans(preferences.getString("numbersss", ""), preferences.getString("number", "")), 3, new CustomCallback<Plans>() {
            @Override
            public void a(Call<Plans> call, Response<Plans> response) {
                progressDialog.hideDialog();
                Plans plans = response.body();
                // Three outcomes: a non-empty list shows the adapter; an empty list or an error
                // flag hides the list and shows the image with text, from a string resource when
                // empty and from the server message on error.
                if (!plans.isError()) {
                    if (plans.getResults().size() > 0) {
                        // A new adapter is built per load, so plans from an earlier resume are
                        // replaced, not appended.
                        plansAdapter = new PlansAdapter(activity, plans.getResults());
                        rvPlanList.setAdapter(plansAdapter);
                        rvPlanList.setVisibility(View.VISIBLE);
                        imgErrorPlans.setVisibility(View.GONE);
                        tvErrorPlans.setVisibility(View.GONE);
                    } else {
                        rvPlanList.setVisibility(View.GONE);
                        imgErrorPlans.setVisibility(View.VISIBLE);
                        tvErrorPlans.setVisibility(View.VISIBLE);
                        tvErrorPlans.setText(R.string.res_no_plan_avail);
                    }
                } else {
                    rvPlanList.setVisibility(View.GONE);
                    imgErrorPlans.setVisibility(View.VISIBLE);
                    tvErrorPlans.setVisibility(View.VISIBLE);
                    tvErrorPlans.setText(plans.getMessage());
                }
            }

            @Override
            public void a(int i, Call<Plans> call, Response<Plans> response) {
                progressDialog.hideDialog();
                toast.showWarning(getString(R.string.msg_unexpected_error));

            }

            @Override
            public void a(Call<Plans> call, Throwable t) {
                Utils.log("PaymentActivity", "onFailure: " + t.getMessage());
                progressDialog.hideDialog();
                toast.showConnectionError();

                rvPlanList.setVisibility(View.GONE);
                imgErrorPlans.setVisibility(View.VISIBLE);
                tvErrorPlans.setVisibility(View.VISIBLE);
                tvErrorPlans.setText(R.string.msg_internet_conn);
            }
        });

    }
}
