/*
 * Dialer tab that builds the number from twelve keypad views, a long press on zero for plus, and a
 * backspace that shows only while there is text. The call button posts the number as a String
 * event. The fragment listens on the event bus only between onStart and onStop. Status events
 * update the status line, and any status other than CONNECT or FAILED refetches the user details.
 * A successful fetch saves the plan state and credentials, then posts RegState.REG, so every such
 * status leads to a new registration request.
 */
package com.solnenor.hala.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnenor.hala.R;
import com.solnenor.hala.call.RegState;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.UserDetails;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Status;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The dialer tab. Its call button posts the number on the event bus, where HomeActivity dials it.
 * The user details fetched here are stored for registerSip, which RegState.REG starts.
 */
public class DialerFragment extends Fragment {
    /**
     * Read and written by the keypad, backspace and call handlers.
     */
    private EditText etDialer;
    private View imgBtnBackspace;
    private TextView tvStatus;
    /**
     * The same "HalaConfigs" store that the call history and registration read from.
     */
    private PreferenceHelper preferences;

    public static DialerFragment newInstance() {
        return new DialerFragment();
    }

    /**
     * Appends the tapped key to the number.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each key holds its digit's text view as its first child.
            etDialer.append(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialer, container, false);
        preferences = new PreferenceHelper(getActivity(), "HalaConfigs");
        tvStatus = view.findViewById(R.id.tv_status);
        etDialer = view.findViewById(R.id.et_dialer);
        imgBtnBackspace = view.findViewById(R.id.img_btn_backspace);
        // Twelve keys in keypad order; each one shares keypadClickListener, which reads the label
        // of the tapped key.
        int[] keys = {R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four, R.id.rl_five, R.id.rl_six,
                R.id.rl_seven, R.id.rl_eight, R.id.rl_nine, R.id.rl_star, R.id.rl_zero, R.id.rl_hash};
        for (int key : keys) {
            view.findViewById(key).setOnClickListener(keypadClickListener);
        }
        // Returning true consumes the long press, so releasing zero doesn't also append a 0.
        view.findViewById(R.id.rl_zero).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Appends the plus string; for example, "00" becomes "00+".
                etDialer.setText(etDialer.getText().toString().concat(getString(R.string._plus)));
                return true;
            }
        });
        // Starts hidden; the watcher below shows it whenever the field holds text.
        imgBtnBackspace.setVisibility(View.GONE);
        etDialer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Rechecked on every change, whether it comes from typing, the keypad or
                // backspace.
                imgBtnBackspace.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        imgBtnBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etDialer.getText().toString();
                // Guards against an empty field, where substring would be given an end index of
                // -1.
                if (number.length() > 0) {
                    // Drops the last character, so "123" becomes "12".
                    etDialer.setText(number.substring(0, number.length() - 1));
                }
            }
        });
        view.findViewById(R.id.img_btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = etDialer.getText().toString();
                // An empty number only shows a prompt and posts nothing.
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(getActivity(), R.string.res_enter_number, Toast.LENGTH_SHORT).show();
                } else {
                    // Posted as a plain String, so it goes to subscribers of String events, not to
                    // this fragment's Status handler.
                    EventBus.getDefault().post(number);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first fetch runs once the view exists, because the callbacks write to tvStatus.
        loadUserDetails();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so status events update tvStatus only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(Status status) {
        Utils.log("DialerFragment", "onEvent() called with: status = [" + status + "]");
        // CONNECT and FAILED only change the text; any other status refetches details and so
        // registers again.
        if (status == Status.CONNECT) {
            tvStatus.setText(R.string.res_status_connected);
        } else if (status == Status.FAILED) {
            tvStatus.setText(R.string.res_status_failed);
        } else {
            loadUserDetails();
        }
    }

    /**
     * Stores the account's plan state and SIP credentials, then asks HomeActivity to register.
     */
    private void loadUserDetails() {
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The same two stored values as the call history request, each defaulting to "" when
        // missing.
        RetryHelper.a(apiService.getUserDetails(preferences.getString("numbersss", ""), preferences.getString("number", "")), 3, new CustomCallback<UserDetails>() {
            @Override
            public void a(Call<UserDetails> call, Response<UserDetails> response) {
                UserDetails details = response.body();
                if (!details.isError()) {
                    // The four values are batched between startEditing and commit.
                    preferences.startEditing();
                    preferences.saveString("status", details.getStatus());
                    preferences.saveString("call_status", details.getCallStatus());
                    preferences.saveString("pjn", details.getUsername());
                    preferences.saveString("pjp", details.getUserPass());
                    preferences.commit();
                    // Posted only after commit, so whoever handles REG reads the credentials just
                    // saved.
                    EventBus.getDefault().post(RegState.REG);
                } else {
                    // A body flagged as an error shows the server's message in the status line.
                    tvStatus.setText(details.getMessage());
                }
            }

            @Override
            public void a(int i, Call<UserDetails> call, Response<UserDetails> response) {
                tvStatus.setText(R.string.msg_unexpected_error);
            }

            @Override
            public void a(Call<UserDetails> call, Throwable t) {
                Utils.log("DialerFragment", "onFailure: " + t.getMessage());
                tvStatus.setText(R.string.msg_internet_conn);
            }
        });
    }
}
