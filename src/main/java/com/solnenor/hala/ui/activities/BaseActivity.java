/*
 * Base activity that gives subclasses an API service, toast helper, preference helper and progress
 * dialog. onPostCreate creates all of them, and Android calls onPostCreate after onCreate and
 * onStart, so these fields are still null inside a subclass's onCreate.
 */
package com.solnenor.hala.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.utils.CustomToast;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Progress;

public class BaseActivity extends AppCompatActivity {
    protected ApiInterface apiService;
    protected CustomToast toast;
    protected PreferenceHelper preferences;
    protected Progress progressDialog;
    protected AppCompatActivity activity;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        activity = this;
        // Uses the same preference name that HomeActivity uses.
        preferences = new PreferenceHelper(activity, "HalaConfigs");
        progressDialog = new Progress(activity);
        apiService = ApiClient.getClient().create(ApiInterface.class);
        toast = new CustomToast(activity);
        super.onPostCreate(savedInstanceState);
    }
}
