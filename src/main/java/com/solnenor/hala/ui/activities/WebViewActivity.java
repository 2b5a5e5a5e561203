package com.solnenor.hala.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solnenor.hala.R;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.utils.PreferenceHelper;

/**
 * Opens the server's payment page for the plan and amount that PlansAdapter passes as extras
 * "plan" and "amount", for the stored number. Links stay inside the web view.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //toolbar back button setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        PreferenceHelper preferences = new PreferenceHelper(this, "HalaConfigs");
        String url = Uri.parse(ApiClient.getClient().baseUrl().toString() + "payment").buildUpon()
                .appendQueryParameter("plan", getIntent().getStringExtra("plan"))
                .appendQueryParameter("amount", getIntent().getStringExtra("amount"))
                .appendQueryParameter("mobilenumber", preferences.getString("number", ""))
                .build().toString();

        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
