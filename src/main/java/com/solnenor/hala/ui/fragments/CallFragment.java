/*
 * Loads the user's call log from the server each time the tab resumes. It sends the stored
 * "numbersss" and "number" values, and passes 3 with the request and a CustomCallback to
 * RetryHelper.a. The callback's three overloads handle a parsed body, a response given with an
 * int, and a thrown failure. Each path ends either with a list adapter or in showError, so the
 * list and the error text are never visible together.
 */
package com.solnenor.hala.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnenor.hala.R;
import com.solnenor.hala.adapters.CallHistoryAdapter;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.CallHistory;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The recent-calls tab, fetched again on every resume. A tap on a row dials through the adapter.
 */
public class CallFragment extends Fragment {
    private RecyclerView rvCallHistory;
    private TextView tvErrorCall;
    private PreferenceHelper preferences;

    public static CallFragment newInstance() {
        return new CallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);
        // Opened under the same "HalaConfigs" name that the dialer writes to, so the lookups below
        // see its stored numbers.
        preferences = new PreferenceHelper(getActivity(), "HalaConfigs");
        rvCallHistory = view.findViewById(R.id.rv_call_history);
        tvErrorCall = view.findViewById(R.id.tv_error_call);
        rvCallHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so returning to the tab shows calls made in the meantime.
        loadCallHistory();
    }

    private void loadCallHistory() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Both lookups default to "", so a missing value is still sent in the request, as an empty
        // string.
        RetryHelper.a(apiService.getCallLogs(preferences.getString("numbersss", ""), preferences.getString("number", "")), 3, new CustomCallback<CallHistory>() {
            @Override
            public void a(Call<CallHistory> call, Response<CallHistory> response) {
                CallHistory callHistory = response.body();
                // A body flagged as an error shows the server's own message text.
                if (callHistory.isError()) {
                    showError(callHistory.getMessage());
                } else if (callHistory.getResults() == null || callHistory.getResults().isEmpty()) {
                    showError(rvCallHistory.getContext().getString(R.string.res_no_call_history));
                } else {
                    // Each successful load builds a new adapter, which replaces whatever list was
                    // shown before.
                    rvCallHistory.setAdapter(new CallHistoryAdapter(getActivity(), callHistory.getResults()));
                    rvCallHistory.setVisibility(View.VISIBLE);
                    tvErrorCall.setVisibility(View.GONE);
                }
            }

            @Override
            public void a(int i, Call<CallHistory> call, Response<CallHistory> response) {
                showError(rvCallHistory.getContext().getString(R.string.msg_unexpected_error));
            }

            @Override
            public void a(Call<CallHistory> call, Throwable t) {
                Utils.log("CallFragment", "onFailure: " + t.getMessage());
                showError(rvCallHistory.getContext().getString(R.string.msg_internet_conn));
            }
        });
    }

    /**
     * Every path that doesn't end in a list ends here, which hides the list and shows the message
     * in its place.
     */
    private void showError(String message) {
        rvCallHistory.setVisibility(View.GONE);
        tvErrorCall.setVisibility(View.VISIBLE);
        tvErrorCall.setText(message);
    }
}
