/*
 * Runs the app's entry screen. It shows a centred logo for two seconds, then either opens
 * HomeActivity for a saved login or slides the logo up and runs phone registration. When the slide
 * ends, permissions are requested and country data is loaded, which also creates the toast and
 * progress helpers that both network calls use. Continue sends the number, country id, device id,
 * time zone and Unix time to the login endpoint; a success keeps the returned code and swaps the
 * register card for the code card. A typed or SMS-filled code is matched locally before
 * verifyPhone runs, and success stores the login in preferences and opens HomeActivity.
 */
package com.solnenor.hala.ui.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnenor.hala.R;
import com.solnenor.hala.adapters.CountryListAdapter;
import com.solnenor.hala.customViews.CButtonR;
import com.solnenor.hala.customViews.CEditTextRC;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.Country;
import com.solnenor.hala.network.response.Register;
import com.solnenor.hala.network.response.Verify;
import com.solnenor.hala.premissionManager.PermissionsManager;
import com.solnenor.hala.premissionManager.PermissionsResultAction;
import com.solnenor.hala.services.SmsListener;
import com.solnenor.hala.services.SmsReceiver;
import com.solnenor.hala.utils.CommonCall;
import com.solnenor.hala.utils.CustomToast;
import com.solnenor.hala.utils.HideKeyboard;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Progress;
import com.solnenor.hala.utils.Utils;

import harsh.dalwadi.retrofitretryhelper.CustomCallback;
import harsh.dalwadi.retrofitretryhelper.RetryHelper;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {
    @BindView(R.id.activity_splash)
    LinearLayout activitySplash;
    @BindView(R.id.tv_hala)
    TextView tvHala;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.btn_cont)
    CButtonR btnCont;
    @BindView(R.id.cc_register)
    CardView ccRegister;
    @BindView(R.id.img_flagR)
    ImageView imgFlagR;
    @BindView(R.id.et_phone)
    CEditTextRC etPhone;
    @BindView(R.id.il_phone)
    TextInputLayout ilPhone;
    @BindView(R.id.tv_prefixR)
    CTextViewRC tvPrefixR;
    @BindView(R.id.tv_code_text)
    CTextViewRC tvCodeText;
    @BindView(R.id.et_otp)
    CEditTextRC etOtp;
    @BindView(R.id.btn_confirm)
    CButtonR btnConfirm;
    @BindView(R.id.cc_otp)
    CardView ccOtp;
    @BindView(R.id.img_hala)
    ImageView imgHala;
    /**
     * Starts true, so continue works before any permission answer arrives; a denial sets it false
     * and only a later full grant sets it back.
     */
    private boolean permissionsGranted = true;
    private SplashActivity activity;
    int height, width;
    private LinearLayout.LayoutParams layoutParams;
    private int llTopHeight, llTopWidth;
    /**
     * otpCode comes from the login response and is compared with the entered code; countryId and
     * baseUrl come from the preselected or picked country.
     */
    private String phoneNumber, otpCode, countryId, baseUrl;
    private PreferenceHelper preferenceHelper;
    /**
     * Read once in onCreate; openNextScreen uses it to choose between HomeActivity and the
     * registration flow.
     */
    private boolean loggedIn;
    SmsReceiver smsReceiver;
    private List<Country.ResultEntity> countries;
    private CountryListAdapter countryAdapter;
    private Dialog countryDialog;
    private ListView countryListView;
    private EditText searchEditText;

    private CustomToast customToast;
    private ApiInterface apiInterface;
    private Progress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // Binding must follow setContentView, because the bound ids exist only once the layout is
        // inflated.
        ButterKnife.bind(this);

        activity = this;
        tvHala.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/SegoePrint.ttf"));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // llTop has no size until layout is done, so its size is read in the first pre-draw pass.
        llTop.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed at once, so the centring and the two-second timer run only on
                        // the first frame and not on every redraw.
                        llTop.getViewTreeObserver().removeOnPreDrawListener(this);
                        llTopHeight = llTop.getHeight();
                        llTopWidth = llTop.getWidth();

                        layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Centres llTop on screen. With a 1080x1920 display and a 300x400 block,
                        // the left margin is 540-150=390 and the top margin is 960-200=760.
                        layoutParams.setMargins(width / 2 - llTop.getWidth() / 2, height / 2 - llTop.getHeight() / 2, width / 2 - 192, 0);
                        llTop.setLayoutParams(layoutParams);

                        // The Handler is created on the main thread, so openNextScreen runs there
                        // 2000 ms after the first frame.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openNextScreen();
                            }
                        }, 2000);
                        // Returning true lets this first frame draw.
                        return true;
                    }
                });

        smsReceiver = new SmsReceiver();
        preferenceHelper = new PreferenceHelper(activity, "HalaConfigs");
        // onCreate finishes before any frame is drawn, so loggedIn is already set when the delayed
        // openNextScreen reads it.
        loggedIn = preferenceHelper.getBoolean("login", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is cleared through SmsReceiver's static call, so SmsReceiver no longer
        // calls back into this activity once it stops.
        SmsReceiver.clearSmsListener();
        unregisterReceiver(smsReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The receiver gets incoming-SMS broadcasts only while registered, between onResume and
        // onStop.
        registerReceiver(smsReceiver, filter);
        SmsReceiver.setSmsListener(new SmsListener() {
            @Override
            public void onCodeReceived(final String code) {
                Utils.log("SplashActivity", "messageReceived() called");
                // The text change and the click are posted to the UI thread, because the views may
                // only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etOtp.setText(code);
                        // performClick runs onViewClicked, so an SMS code goes through the same
                        // empty and match checks as a typed one.
                        btnConfirm.performClick();
                    }
                });
            }
        });
    }

    private void openNextScreen() {
        if (loggedIn) {
            startActivity(new Intent(activity, HomeActivity.class));
            // finish removes the splash screen, so Back from HomeActivity does not return to it.
            finish();
        } else {

            // The logo moves up by a third of the screen height minus a quarter of its own height.
            // With height 1920 and llTopHeight 400, that is -(640-100) = -540 px, using integer
            // division.
            float dy = -(height / 3 - llTopHeight / 4);

            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, dy);
            animate.setDuration(1000);
            // Without fill-after, the view jumps back when the animation ends; onAnimationEnd then
            // moves it for real through its top margin.
            animate.setFillAfter(false);
            animate.setAnimationListener(new MyAnimationListener());
            llTop.startAnimation(animate);
        }
    }

    private class MyAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llTop.getLayoutParams();
            // Adds the same offset the animation used, for example -540 px, so the logo stays
            // where the animation left it.
            layoutParams.topMargin += -(height / 3 - llTopHeight / 4);
            // Clearing the finished animation before applying the new margin keeps the view from
            // drawing at the old offset.
            llTop.clearAnimation();
            llTop.setLayoutParams(layoutParams);

            ccRegister.setVisibility(View.VISIBLE);

            // loadCountryData creates customToast and progress, which requestRegistration and
            // verifyOtp both use, so this path must run before either.
            requestPermissions();
            loadCountryData();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @OnClick({R.id.img_flagR, R.id.btn_cont})
    public void onRegisterCardClicked(View view) {
        // One handler serves both controls on the register card: the flag opens the country picker
        // and continue validates and registers.
        switch (view.getId()) {
            case R.id.img_flagR:
                showCountryDialog();
                break;
            case R.id.btn_cont:
                phoneNumber = etPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(activity, "Number Cannot be Empty.", Toast.LENGTH_SHORT).show();
                } else {
                    // After a denied permission, continue does not register; it asks for the
                    // permissions again.
                    if (!permissionsGranted) {
                        Toast.makeText(activity, "You have to accept all the permissions to continue", Toast.LENGTH_LONG).show();
                        requestPermissions();
                    } else {
                        requestRegistration();
                    }
                }
                break;
        }
    }

    private void requestRegistration() {

        // Not cancelable, so the user cannot start another request while this one is pending.
        progress.setCancelable(false);
        progress.setMessage(getString(R.string.d_msg_register));
        progress.showDialog();

        // ANDROID_ID identifies the device. The timestamp is Unix seconds, so 1700000000123 ms is
        // sent as "1700000000".
        String uniqueId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        TimeZone tz = TimeZone.getDefault();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Register> loginCall = apiInterface.login(phoneNumber, countryId, uniqueId, tz.getID(), String.valueOf(System.currentTimeMillis() / 1000));
        RetryHelper.a(loginCall, 3, new CustomCallback<Register>() {
            @Override
            public void a(int totalTries, Call<Register> call, Response<Register> response) {
                progress.hideDialog();
                customToast.showWarning(getString(R.string.msg_unexpected_error));
            }

            @Override
            public void a(Call<Register> call, Response<Register> response) {
                progress.hideDialog();
                // isError in the response body decides between moving to the code card and showing
                // the server's message.
                Register resp = response.body();

                if (!resp.isError()) {
                    // Kept for the local comparison in onViewClicked; verifyPhone is sent only the
                    // number.
                    otpCode = resp.getOtp();
                    Utils.log("SplashActivity", "onResponse: ");

                    // Produces the res_please_type text, then the prefix and the number, for
                    // example "… +962 5550100".
                    tvCodeText.setText(getString(R.string.res_please_type) + " " + tvPrefixR.getText().toString() + " " + phoneNumber);

                    // Each 600 ms delay gives a slide animation time to play: first the register
                    // card slides out and is hidden, then the code card slides in.
                    ccRegister.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_left));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ccRegister.clearAnimation();
                            ccRegister.setVisibility(View.GONE);

                            ccOtp.setVisibility(View.VISIBLE);
                            ccOtp.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left));

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ccOtp.clearAnimation();
                                    // Asks for the permission set again, which includes
                                    // RECEIVE_SMS and READ_SMS, before the code is awaited.
                                    requestPermissions();
                                }
                            }, 600);
                        }
                    }, 600);
                } else {
                    customToast.showWarning(resp.getMessage());
                }
            }

            @Override
            public void a(Call<Register> call, Throwable t) {
                progress.hideDialog();
                customToast.showConnectionError();
                Utils.log("SplashActivity", "onFailure: " + t.getMessage());
            }
        });
    }

    private void requestPermissions() {
        // PermissionsManager is reached through getInstance; onRequestPermissionsResult below
        // hands it the system's answers.
        PermissionsManager.getInstance().requestPermissions(activity,
                new String[]{
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.PROCESS_OUTGOING_CALLS,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS
                }, new PermissionsResultAction() {
                    @Override
                    public void onPermissionsGranted() {
                        permissionsGranted = true;
                        Utils.log("SplashActivity", "onGranted: ");
                    }

                    @Override
                    public void onPermissionDenied(String permission) {
                        permissionsGranted = false;
                        // The denied permission's name is put into the message_denied format
                        // string for the toast.
                        String error_msg = String.format(Locale.getDefault(), getString(R.string.message_denied), permission);
                        Toast.makeText(activity, error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        // Passes the system's results to the same PermissionsManager instance that
        // requestPermissions registered the callbacks with.
        PermissionsManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                String otpEntered = etOtp.getText().toString();
                // Empty input and a mismatch are both rejected before any request. otpCode stays
                // null until registration succeeds, and equals(null) is false, so confirming early
                // shows the mismatch toast.
                if (TextUtils.isEmpty(otpEntered)) {
                    Toast.makeText(activity, "Please Enter OTP to continue", Toast.LENGTH_SHORT).show();
                } else if (!otpEntered.equals(otpCode)) {
                    Toast.makeText(activity, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();
                } else {
                    verifyOtp();
                }
                break;
        }
    }

    private void verifyOtp() {

        progress.setCancelable(false);
        progress.setMessage(getString(R.string.d_verify_otp));
        progress.showDialog();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Only the phone number is sent here, because the code was already matched on the device.
        RetryHelper.a(apiInterface.verifyPhone(phoneNumber), 3, new CustomCallback<Verify>() {

            @Override
            public void a(int totalTries, Call<Verify> call, Response<Verify> response) {
                progress.hideDialog();
                customToast.showWarning(getString(R.string.msg_unexpected_error));
            }

            @Override
            public void a(Call<Verify> call, Response<Verify> response) {
                progress.hideDialog();
                Verify resp = response.body();

                if (!resp.isError()) {
                    Toast.makeText(activity, "OTP Verified", Toast.LENGTH_SHORT).show();
                    // Writes are grouped between startEditing and commit. The auth key is stored
                    // under "numbersss", and a "+962" prefix is saved as "962".
                    preferenceHelper.startEditing();
                    preferenceHelper.saveBoolean("login", true);
                    preferenceHelper.saveString("number", phoneNumber);
                    preferenceHelper.saveString("numbersss", resp.getAuthKey());
                    preferenceHelper.saveString("country_code", tvPrefixR.getText().toString().replace("+", ""));
                    preferenceHelper.commit();
                    // Finishing removes the splash screen, so Back from HomeActivity does not
                    // return to it.
                    startActivity(new Intent(activity, HomeActivity.class));
                    finish();
                } else {
                    customToast.showWarning(resp.getMessage());
                }
            }

            @Override
            public void a(Call<Verify> call, Throwable t) {
                progress.hideDialog();
                customToast.showConnectionError();
                Utils.log("SplashActivity", "onFailure: " + t.getMessage());
            }
        });
    }


    private void loadCountryData() {

        customToast = new CustomToast(activity);
        progress = new Progress(activity);
        HideKeyboard.setup(activity);

        // CommonCall.loadCountry provides both the country list and the base URL for the flag
        // images; the URL is also saved to preferences as base_url.
        Country country = CommonCall.loadCountry(activity);

        countries = country.getResults();
        baseUrl = country.getBaseUrl();
        preferenceHelper.startEditing();
        preferenceHelper.saveString("base_url", baseUrl);
        preferenceHelper.commit();

        // Preselect the country with dial code 962
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getDialCode().equals("962")) {
                countryId = countries.get(i).getId();
                tvPrefixR.setText("+" + countries.get(i).getDialCode());
                // The flag URL is baseUrl followed by the ISO code and ".png". A tenth-size
                // thumbnail loads first, and the transformed result is disk-cached.
                Glide.with(activity)
                        .load(baseUrl + countries.get(i).getIsoCode() + ".png")
                        .crossFade()
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imgFlagR);
                // Stops at the first match. If no country has that dial code, countryId stays null
                // and the prefix and flag stay unset.
                break;
            }
        }
    }

    private void showCountryDialog() {

        // Each opening builds a new dialog and adapter over the same countries list.
        countryDialog = new Dialog(activity, R.style.MyDialog);
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(R.layout.dialog_country_list);
        countryDialog.setCancelable(true);

        countryListView = countryDialog.findViewById(R.id.list_country);
        searchEditText = countryDialog.findViewById(R.id.et_search);

        countryAdapter = new CountryListAdapter(activity, countries, baseUrl);
        countryListView.setAdapter(countryAdapter);

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                // Lower-cased in the default locale before it is passed to the adapter's filter.
                String text = searchEditText.getText().toString().toLowerCase(Locale.getDefault());
                countryAdapter.filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {

                countryId = countries.get(position).getId();
                tvPrefixR.setText("+" + countries.get(position).getDialCode());
                // Sets the flag the same way as the preselection in loadCountryData, from baseUrl
                // and the chosen ISO code.
                Glide.with(activity)
                        .load(baseUrl + countries.get(position).getIsoCode() + ".png")
                        .crossFade()
                        .thumbnail(0.1f)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(imgFlagR);

                // cancel is used rather than dismiss, so the cancel listener below also runs and
                // resets the adapter's filter.
                countryDialog.cancel();
            }
        });

        countryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Whether the dialog is closed with Back or by picking a country, the full list is
                // restored for the next opening.
                countryAdapter.resetList();
            }
        });
        countryDialog.show();
    }
}
