/*
 * Status screen with two labels. It checks the network each time the screen is resumed, not just
 * once when it is created. The SIP label counts as registered only when the device is online and
 * the stored "flag" reads exactly "true". So going offline shows "not registered" even if the flag
 * is still set.
 */
package com.solnenor.hala.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.solnenor.hala.R;
import com.solnenor.hala.network.NetworkUtil;
import com.solnenor.hala.utils.PreferenceHelper;

/**
 * Shows whether the phone is online and whether the SIP account is registered: online and "flag",
 * which HomeActivity sets to "true" on a successful registration.
 */
public class TestConnectionActivity extends AppCompatActivity {
    private TextView tvNetworkState;
    private TextView tvSipState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_connection);

        //toolbar back button setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's back arrow simply finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvNetworkState = findViewById(R.id.tv_network_state);
        tvSipState = findViewById(R.id.tv_sip_state);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the labels follow changes made while it was in
        // the background.
        super.onResume();
        boolean online = NetworkUtil.isConnected(this);
        tvNetworkState.setText(online ? R.string.res_online : R.string.res_offline);
        // Short-circuits when offline, so prefs are read only when online; a missing flag defaults
        // to "", which is not "true".
        boolean registered = online && new PreferenceHelper(this, "HalaConfigs").getString("flag", "").equals("true");
        tvSipState.setText(registered ? R.string.res_registered : R.string.res_not_registered);
    }
}
