/*
 * Main screen that hosts the recent-calls, dialer and contacts tabs and drives SIP registration
 * and outgoing calls through the pjsua2-based MyApp, MyAccount and MyCall classes. A RegState.REG
 * event on the EventBus starts registerSip, and the result comes back through notifyRegState.
 * Success stores "flag" as "true", which dialCall needs before a String event can reach makeCall.
 * Stack callbacks become Handler messages handled on the main thread, and call-state changes go on
 * to CallActivity's handler, while the static fields hold the SIP state for the whole process.
 */
package com.solnenor.hala.ui.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.tamir7.contacts.Contacts;
import com.solnenor.hala.R;
import com.solnenor.hala.adapters.ViewPagerAdapter;
import com.solnenor.hala.call.CallActivity;
import com.solnenor.hala.call.MyAccount;
import com.solnenor.hala.call.MyApp;
import com.solnenor.hala.call.MyAppObserver;
import com.solnenor.hala.call.MyCall;
import com.solnenor.hala.call.RegState;
import com.solnenor.hala.customViews.CTextViewR_B;
import com.solnenor.hala.network.NetworkUtil;
import com.solnenor.hala.services.NetworkChangeReceiver;
import com.solnenor.hala.ui.fragments.CallFragment;
import com.solnenor.hala.ui.fragments.ContactsFragment;
import com.solnenor.hala.ui.fragments.DialerFragment;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Status;
import com.solnenor.hala.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

@SuppressWarnings("ConstantConditions")
public class HomeActivity extends AppCompatActivity
        implements Handler.Callback, ViewPager.OnPageChangeListener, MyAppObserver {
    /**
     * Static, so they outlive any one activity instance, and a recreated HomeActivity reuses the
     * same MyApp and its first account instead of building new ones.
     */
    public static MyApp app = null;
    /**
     * Non-null while a call placed by makeCall is tracked; notifyCallState matches callbacks
     * against its id and clears it on disconnect.
     */
    public static MyCall currentCall = null;
    public static MyAccount account = null;
    public static AccountConfig accountConfig = null;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_home_title)
    CTextViewR_B tvHomeTitle;
    @BindView(R.id.app_bar)
    AppBarLayout appBar;
    @BindView(R.id.pager_home)
    ViewPager pagerHome;
    @BindView(R.id.tab_home)
    TabLayout tabHome;
    private HomeActivity activity;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there. Codes are 0 for
     * back pressed, 2 for call state and 3 for registration text, while notifyNewCall sends 1 and
     * notifyCallUpdate sends 5.
     */
    private final Handler handler=new Handler(this);
    private PreferenceHelper preferences;
    private int[] tabIcons = {R.drawable.ic_calls, R.drawable.ic_dialer, R.drawable.ic_contacts2};
    private boolean callActivityShown = false;
    private NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
    private String statusMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Hidden from the start because the pager opens on the dialer tab, and onPageSelected
        // hides it there as well.
        toolbar.setVisibility(View.GONE);
        Contacts.A(this);
        activity = this;
        preferences = new PreferenceHelper(activity, "HalaConfigs");
        setupViewPager(pagerHome);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and the queued message 0 then shuts the
        // SIP stack down in handleMessage.
        Message.obtain(handler, 0).sendToTarget();
    }

    /**
     * Tab positions follow the order of the addFragment calls (0 recent, 1 dialer, 2 contacts),
     * which tabIcons and onPageSelected both rely on. getTabAt returns these tabs only after
     * setupWithViewPager has built them from the adapter.
     */
    public void setupViewPager(ViewPager pager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(CallFragment.newInstance(), getString(R.string.res_recent));
        adapter.addFragment(DialerFragment.newInstance(), getString(R.string.res_dialer));
        adapter.addFragment(ContactsFragment.newInstance(), getString(R.string.res_contact));
        pager.setAdapter(adapter);
        tabHome.setupWithViewPager(pagerHome);
        tabHome.getTabAt(0).setIcon(tabIcons[0]);
        tabHome.getTabAt(1).setIcon(tabIcons[1]);
        tabHome.getTabAt(2).setIcon(tabIcons[2]);
        // Added before setCurrentItem(1), so the move from page 0 to page 1 reaches onPageSelected
        // and the app bar is hidden on first display.
        pagerHome.addOnPageChangeListener(HomeActivity.this);
        // Opens on the dialer. The tints below mark it primary-dark and the other tabs black,
        // matching the colours the listener's onTabSelected and onTabUnselected apply.
        pagerHome.setCurrentItem(1);
        tabHome.getTabAt(1).getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        tabHome.getTabAt(0).getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.black), PorterDuff.Mode.SRC_IN);
        tabHome.getTabAt(2).getIcon().setColorFilter(ContextCompat.getColor(activity, R.color.black), PorterDuff.Mode.SRC_IN);
        tabHome.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int color = ContextCompat.getColor(activity, R.color.colorPrimaryDark);
                tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int color = ContextCompat.getColor(activity, R.color.black);
                tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(activity, SettingsActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and 2 show the app bar with their title, and page 1 slides it away. For example,
        // position 1 leaves the title empty and moves the bar up by its bottom coordinate, which
        // places it above its parent's top edge.
        String title = "";
        boolean showToolbar = true;
        switch (position) {
            case 0:
                title = getString(R.string.res_recent);
                break;
            case 1:
                title = "";
                showToolbar = false;
                break;
            case 2:
                title = getString(R.string.res_contact);
                break;
        }
        if (showToolbar) {
            appBar.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
            // The toolbar's visibility changes 200 ms after the slide starts, through a new
            // Handler on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.VISIBLE);
                }
            }, 200);
        } else {
            appBar.animate()
                    .translationY(-appBar.getBottom())
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                }
            }, 200);
        }
        tvHomeTitle.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * With no connection this only posts FAILED. Otherwise it creates MyApp once per process,
     * builds or reuses the first account, sets the registrar, credentials and ICE, and applies
     * them with modify. The outcome arrives later through notifyRegState, not as a return value
     * here.
     */
    private void registerSip() {
        if (!NetworkUtil.isConnected(activity)) {
            EventBus.getDefault().post(Status.FAILED);
            statusMessage = "Internet Unavailable";
        } else {
            if (app == null) {
                Utils.log("HomeActivity", "new sip " + preferences.getString("pjn", ""));
                app = new MyApp();
                app.init(this, activity.getFilesDir().getAbsolutePath());
            }
            // A recreated activity takes the stack's callbacks over from the destroyed one.
            MyApp.observer = this;

            preferences.startEditing();
            // Clearing "flag" first makes dialCall refuse calls until notifyRegState reports a new
            // successful registration.
            preferences.saveString("flag", "");
            preferences.commit();
            // Only the first registration in a process creates an account; later calls take
            // accountList entry 0 and its stored config, and the settings below are applied on top
            // of it.
            if (app.accountList.size() == 0) {
                Utils.log("HomeActivity", "acclist is 0 ");
                accountConfig = new AccountConfig();
                accountConfig.setIdUri("sip:" + preferences.getString("pjn", "") + "@203.0.113.10");
                StringVector v = accountConfig.getSipConfig().getProxies();
                // Writes back an empty proxy list, so the account has no outbound proxy.
                v.clear();
                accountConfig.getSipConfig().setProxies(v);
                accountConfig.getVideoConfig().setAutoTransmitOutgoing(false);
                accountConfig.getVideoConfig().setAutoShowIncoming(false);
                Utils.log("HomeActivity", "registerSIP: step 2 ");
                account = app.addAccount(accountConfig);
            } else {
                Utils.log("HomeActivity", "acclist is  not  0 ");
                account = app.accountList.get(0);
                accountConfig = account.config;
            }
            accountConfig.getRegConfig().setRegistrarUri("sip:203.0.113.10");
            AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
            // Cleared first, so repeated registerSip calls leave exactly one credential instead of
            // adding more. The user name comes from "pjn" and the password from base64-decoded
            // "pjp", with realm "*" so it answers any realm.
            creds.clear();
            creds.add(new AuthCredInfo("Digest", "*", preferences.getString("pjn", ""), 0, Utils.decodeBase64(preferences.getString("pjp", ""))));
            accountConfig.getNatConfig().setIceEnabled(true);
            try {
                // A failure is logged and reported as FAILED, and leaves "flag" empty.
                account.modify(accountConfig);
            } catch (Exception e) {
                Utils.log("HomeActivity", "registerSIP: " + e.toString());
                EventBus.getDefault().post(Status.FAILED);
            }
        }
    }

    @Override
    public boolean handleMessage(Message m) {
        if (m.what == 0) {
            // Back pressed: shut down the SIP stack and end the process
            if (app != null) {
                // The process is ended only when a stack exists; if registerSip never created one,
                // back press just finishes the activity.
                app.deinit();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (m.what == 2) {
            // Call state changed, forward it to the call screen
            CallInfo ci = (CallInfo) m.obj;
            // With no call-screen handler, the state change is dropped.
            if (CallActivity.callHandler!=null){
                Message.obtain(CallActivity.callHandler, 2, ci).sendToTarget();
            }
        } else if (m.what == 3) {
            // Registration result text
            String res = (String) m.obj;
            Utils.log("HomeActivity", "handleMessage: Reg: " + res);
            // Only a successful registration counts, not an unregistration. For a 2xx result
            // notifyRegState already ran onRegistrationSuccess, so a success is reported twice.
            if (res.equals("Registration successful")) {
                onRegistrationSuccess();
            }
        } else {
            return false;
        }

        return true;
    }


    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration) {

        Utils.log("HomeActivity", "notifyRegState() called with: code = [" + code + "], reason = [" + reason + "], expiration = [" + expiration + "]");
        Utils.log("HomeActivity", "notifyRegState: " + code.swigValue());
        String action = "";
        if (expiration == 0) {
            action = "Un-Register";
        } else {
            action = "Registration";
        }
        String statusText;

        // Any 2xx code counts: 200 / 100 = 2 succeeds, while 401 / 100 = 4 fails. A successful
        // unregistration does not mark the account registered.
        if (code.swigValue() / 100 == 2) {
            statusText = action + " successful";
            Utils.log("HomeActivity", "SUCCESS: ");
            if (expiration != 0) runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRegistrationSuccess();
                }
            });
        } else {
            statusText = action + " failed: " + reason;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(Status.FAILED);
                }
            });
            statusMessage = statusText;
        }
        // The text is sent as message 3 on success and on failure alike.
        Message.obtain(handler, 3, statusText).sendToTarget();

    }

    /**
     * Posts CONNECT and stores "flag" as "true", the marker dialCall checks before it places any
     * call.
     */
    private void onRegistrationSuccess() {
        EventBus.getDefault().post(Status.CONNECT);
        preferences.startEditing();
        preferences.saveString("flag", "true");
        preferences.commit();
    }

    @Override
    public void notifyNewCall(MyCall call) {
        Message.obtain(handler, 1, call).sendToTarget();
    }

    @Override
    public void notifyCallState(MyCall call) {
        // Callbacks are ignored when no call is tracked, and also for any call other than
        // currentCall.
        if (currentCall == null)
            return;

        if (call.getId() == currentCall.getId()) {
            CallInfo ci = null;
            try {
                // If getInfo throws, ci stays null, and that null is still forwarded as message 2.
                ci = call.getInfo();
            } catch (Exception e) {
            }
            Message.obtain(handler, 2, ci).sendToTarget();

            if (ci != null &&
                    ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                // Cleared on disconnect so makeCall can place a new call.
                currentCall = null;
            }
        }
    }

    @Override
    public void notifyCallUpdate(MyCall call) {
        Message.obtain(handler, 5, null).sendToTarget();
    }

    /**
     * Places a SIP call to the number at the fixed server host and opens CallActivity. If a call
     * is already tracked, it only forgets that call: nothing is dialled, and the next request goes
     * through.
     */
    public void makeCall(String number) {

        Utils.log("HomeActivity", "makeCall() called with: number = [" + number + "]");
        if (currentCall != null) {
            Utils.log("HomeActivity", "makeCall: current call is not null ");
            currentCall = null;
        } else {

            MyCall call = new MyCall(account, -1);
            CallOpParam prm = new CallOpParam(true);

            try {
                call.makeCall("sip:" + number + "@" + "203.0.113.10", prm);
            } catch (Exception e) {
                Utils.log("HomeActivity", "makeCall: Delete");
                // On failure the call object is deleted and currentCall stays null, so no call
                // screen opens.
                call.delete();
                return;
            }

            // Set before CallActivity starts, so state callbacks for this call id are matched and
            // forwarded from then on.
            currentCall = call;
            showCallActivity();
        }
    }

    /**
     * Three stored values gate a call: "call_status" must be "1", "flag" must be "true", and
     * "status" must not be "0". Missing values fall back to "0", "" and "0", so with none stored
     * the no-plan toast shows. Example: "1", "true", "0" shows res_call_failed, while "1", "true",
     * "1" calls makeCall.
     */
    public void dialCall(String phone) {
        Utils.log("HomeActivity", "dialCall pref: " + preferences.getString("flag", ""));
        if (preferences.getString("call_status", "0").equals("1")) {
            if (preferences.getString("flag", "").equals("true")) {
                if (preferences.getString("status", "0").equals("0"))
                    Toast.makeText(activity, R.string.res_call_failed, Toast.LENGTH_SHORT).show();
                else makeCall(phone);
            } else {
                Toast.makeText(activity, R.string.res_not_connected, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, R.string.res_no_active_plan, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only while resumed, so registration and dial events posted while this
        // activity is paused do not reach it.
        EventBus.getDefault().register(this);
        callActivityShown = false;
        statusMessage = "Initializing ...\nPlease wait, We are Connecting you to Server";
        // Enabled here and disabled in onPause, so the network receiver component is switched on
        // only while this screen is resumed.
        setNetworkReceiverState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        setNetworkReceiverState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        super.onPause();
    }

    private void setNetworkReceiverState(int state) {
        ComponentName receiver = new ComponentName(this, NetworkChangeReceiver.class);
        PackageManager pm = getPackageManager();

        // DONT_KILL_APP keeps the app's process running when the component state changes.
        pm.setComponentEnabledSetting(receiver,
                state,
                PackageManager.DONT_KILL_APP);
    }

    @Subscribe
    public void onEvent(RegState regState) {
        Utils.log("HomeActivity", "onEvent() called with: state = [" + regState + "]");
        if (regState == RegState.REG) {
            registerSip();
        }
    }

    @Subscribe
    public void onEvent(String call) {
        Utils.log("HomeActivity", "onEvent() called with: call = [" + call + "]");
        Utils.log("HomeActivity", "onEvent() called with: flag = [" + preferences.getString("flag", "") + "]");
        if (NetworkUtil.isConnected(activity)) {
            dialCall(call);
        } else {
            Toast.makeText(activity, R.string.msg_internet_conn, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCallActivity() {
        callActivityShown = true;
        Utils.log("HomeActivity", "showCallActivity: ");
        Intent intent = new Intent(activity, CallActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, if a CallActivity is already in the task, the activities
        // above it are cleared instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
