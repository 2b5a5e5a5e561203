/*
 * Shows the registered phone number and app version, and links to the payment, coupon,
 * payment-history and connection-test screens, a contact dialog, and logout behind a Yes/No
 * confirmation. onCreate binds views, opens the "HalaConfigs" preferences and fills the two text
 * views; one click handler switches on the clicked row's id. Payment and coupon entry are blocked
 * while the stored "call_status" is "1".
 */
package com.solnenor.hala.ui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.utils.PreferenceHelper;

public class SettingsActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_reg_no)
    CTextViewRC tvRegNo;
    @BindView(R.id.tv_version)
    CTextViewRC tvVersion;

    //Global Declarations ...
    private SettingsActivity activity;
    private PreferenceHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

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
        preferences = new PreferenceHelper(activity, "HalaConfigs");

        // Missing keys give empty strings, so with nothing stored the number line shows just "+"
        // and a space; code "44" and number "7000" show "+44 7000".
        tvRegNo.setText("Registered Number\n+" + preferences.getString("country_code", "") + " " + preferences.getString("number", ""));

        try {
            // Flag 0 asks for no extra package data; only the version fields are read.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
            tvVersion.setText("Version: " + versionCode + "\n(" + versionName + ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler serves all six rows; ids not in the annotation never reach it, so the default
     * branch does nothing.
     */
    @OnClick({R.id.rl_payment, R.id.rl_pin, R.id.rl_payment_history, R.id.rl_contact_us, R.id.rl_test, R.id.rl_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_payment:
                // Only the exact string "1" blocks; a missing key defaults to "0", and any other
                // value lets the user open the plans screen.
                if (preferences.getString("call_status", "0").equals("1")) {
                    Toast.makeText(activity, R.string.res_active_plan, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(activity, PaymentActivity.class));
                }
                break;
            case R.id.rl_pin:
                // Same check as the payment row, so no coupon can be entered while call_status is
                // "1".
                if (preferences.getString("call_status", "0").equals("1")) {
                    Toast.makeText(activity, R.string.res_active_plan, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(activity, PINActivity.class));
                }
                break;
            case R.id.rl_payment_history:
                startActivity(new Intent(activity, PaymentHistoryActivity.class));
                break;
            case R.id.rl_contact_us:
                showContactDialog();
                break;
            case R.id.rl_test:
                startActivity(new Intent(activity, TestConnectionActivity.class));
                break;
            case R.id.rl_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.ic_exit);
                builder.setTitle(R.string.res_alert);
                builder.setMessage(R.string.res_logout);
                // On "Yes", clear() wipes the stored preferences. SplashActivity then starts in a
                // fresh task, so no screen from before logout stays on the back stack.
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        preferences.clear();
                        startActivity(new Intent(activity, SplashActivity.class).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        activity.finish();
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

                // show() builds and displays the dialog; nothing else happens until the user picks
                // Yes or No.
                builder.show();
                break;
            default:
                break;
        }
    }

    private void showContactDialog() {
        // A plain Dialog with the MyDialog style and no title bar, so the content comes entirely
        // from the dialog_contact_us layout.
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_contact_us);

        // Back and taps outside both close it without any action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.tv_call_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before leaving, so it is not still showing when the user
                // comes back.
                dialog.dismiss();
                // ACTION_DIAL only opens a dialer with the number filled in; the user still places
                // the call, so no call permission is needed.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "0123456789"));
                startActivity(Intent.createChooser(callIntent, "Call with..."));
            }
        });

        dialog.findViewById(R.id.tv_email_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // ACTION_SEND with text/plain behind a chooser lets the user pick any app that can
                // send text, with subject and recipient filled in.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, "Acme Dialer Android Support")
                        .putExtra(Intent.EXTRA_EMAIL, new String[]{"support@acme.example"});
                startActivity(Intent.createChooser(intent, "Send mail..."));
            }
        });

        dialog.show();
    }
}
