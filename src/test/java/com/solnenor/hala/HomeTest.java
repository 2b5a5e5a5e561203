/*
 * Tests HomeActivity after sign-in: its three tabs and toolbar, the settings menu and back, SIP
 * registration with and without a network, the dialer's refusals, a successful dial, and
 * reconnection through the network-change receiver. open signs a number in, builds the screen and
 * waits until the status text is filled, which marks the first registration outcome. Results are
 * then read from the status text, the stored preferences and HomeActivity's statics. put edits
 * preferences directly to fake server details or flags, setNetwork swaps the shadow
 * ConnectivityManager's active network, and close tears down any screen a test left alive.
 */
package com.solnenor.hala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solnenor.hala.call.CallActivity;
import com.solnenor.hala.call.RegState;
import com.solnenor.hala.services.NetworkChangeReceiver;
import com.solnenor.hala.ui.activities.HomeActivity;
import com.solnenor.hala.ui.activities.SettingsActivity;
import com.solnenor.hala.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs 6, 7, 8 and 13: HomeActivity after sign-in, its dialer tab and the network receiver. */
public class HomeTest extends Harness {
    private ActivityController<HomeActivity> ctl;
    private HomeActivity home;


    @After
    public void close() {
        // Skips screens a test already destroyed itself, as the end of
        // networkChangeReconnectsOrFails does.
        if (home != null && !home.isDestroyed()) ctl.pause().stop().destroy();
    }

    /** Signs the number in, opens HomeActivity and waits for the dialer's first registration outcome. */
    private void open(String number) throws Exception {
        signIn(number);
        ctl = Robolectric.buildActivity(HomeActivity.class).setup();
        home = ctl.get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // An empty status means no outcome yet. waitFor keeps pumping the looper while
                // HTTP answers arrive from other threads.
                return status().length() > 0;
            }
        });
    }

    private String status() {
        return ((TextView) home.findViewById(R.id.tv_status)).getText().toString();
    }

    private static String flag() {
        // The empty default lets tests tell an unset flag from a stored "true".
        return prefs().getString("flag", "");
    }

    /**
     * Holds the network info removed by setNetwork(false) so setNetwork(true) can put the same one
     * back. Calling true first would set null, meaning no network.
     */
    private NetworkInfo net;

    private void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    /** Taps the keys, then the call button; gives the latest toast. */
    private String dial(int... keys) {
        for (int k : keys) home.findViewById(k).performClick();
        home.findViewById(R.id.img_btn_call).performClick();
        idle(0);
        String t = ShadowToast.getTextOfLatestToast();
        // Resetting means the next dial returns null when it shows no toast, which the successful
        // dial relies on.
        ShadowToast.reset();
        return t;
    }

    private static void put(String... kv) {
        PreferenceHelper p = prefs();
        p.startEditing();
        // Arguments come in key, value pairs: put("a", "1", "b", "2") saves two strings.
        for (int i = 0; i < kv.length; i += 2) p.saveString(kv[i], kv[i + 1]);
        p.commit();
    }

    @Test
    public void tabsMenuAndBack() throws Exception {
        open("796600006");
        TabLayout tabs = home.findViewById(R.id.tab_home);
        ViewPager pager = home.findViewById(R.id.pager_home);
        View toolbar = home.findViewById(R.id.toolbar);
        TextView title = home.findViewById(R.id.tv_home_title);
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertNotNull(tabs.getTabAt(i).getIcon());
        // The dialer, page 1, is the starting page, and it hides the toolbar.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, toolbar.getVisibility());
        pager.setCurrentItem(0);
        // 300 ms of looper time lets the page change and its toolbar update finish.
        idle(300);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Recent\n", shownTexts(toolbar)); // the page title alone
        pager.setCurrentItem(1);
        idle(300);
        assertEquals(View.GONE, toolbar.getVisibility());
        pager.setCurrentItem(2);
        idle(300);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("Contacts", title.getText().toString());

        shadowOf(home).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back finishes the screen, then shuts the SIP stack down and kills the process.
        assertEquals(1, HomeActivity.app.accountList.size());
        home.onBackPressed();
        idle(0);
        assertTrue(home.isFinishing());
        // Back removes the single SIP account before the process is killed.
        assertEquals(0, HomeActivity.app.accountList.size());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void connectRegistersOrReportsFailure() throws Exception {
        // Plan days are given before open, so the details fetched during registration report an
        // active plan.
        givePlanDays("791234567", 30);
        // No network: the details are still fetched, registration reports FAILED and no SIP stack starts.
        setNetwork(false);
        open("791234567");
        assertEquals("Connection failed", status());
        assertEquals("", flag());
        assertNull(HomeActivity.app);
        // Destroyed here so the second open builds a new screen with the network back.
        ctl.pause().stop().destroy();

        setNetwork(true);
        open("791234567");
        assertEquals("Connected to server", status());
        TextView shown = home.findViewById(R.id.tv_status);
        // Idling lets layout run, so the height check sees a measured view with room beyond its
        // padding.
        idle(0);
        assertTrue(shown.getHeight() > shown.getPaddingTop() + shown.getPaddingBottom()); // room for the text
        assertEquals("true", flag());
        assertEquals("1", prefs().getString("status", ""));
        assertEquals("1", prefs().getString("call_status", ""));
        // The SIP user name stored from the details is hala followed by the number.
        assertEquals("hala791234567", prefs().getString("pjn", ""));
        assertFalse(prefs().getString("pjp", "").isEmpty());
        assertNotNull(HomeActivity.account);

        // A registrar refusal (no user name: 401) clears the flag and shows the failure.
        put("pjn", "");
        // Posting REG makes the dialer register again with the emptied name.
        EventBus.getDefault().post(RegState.REG);
        idle(0);
        assertEquals("", flag());
        assertEquals("Connection failed", status());
    }

    @Test
    public void dialChecksPlanRegistrationAndStatus() throws Exception {
        open("796600008");
        assertEquals("true", flag());
        // No plan days were given to this number, so call_status is 0.
        assertEquals("0", prefs().getString("call_status", ""));
        // The checks run in order: number, plan, registration flag, then account status. Each put
        // below clears the previous reason so the next one shows.
        assertEquals("Enter the number to dial", dial());
        assertEquals("You have no active plan", dial(R.id.rl_one, R.id.rl_two, R.id.rl_three));
        // A refused dial keeps the typed digits, so the later dial() calls with no keys reuse
        // "123".
        assertEquals("123", ((TextView) home.findViewById(R.id.et_dialer)).getText().toString());
        put("call_status", "1", "flag", "");
        assertEquals("Not connected to the call server", dial());
        put("flag", "true", "status", "0");
        assertEquals("Call failed: your account is not active", dial());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(HomeActivity.currentCall);
    }

    @Test
    public void dialWithPlanOpensCallScreen() throws Exception {
        givePlanDays("791234567", 30);
        open("791234567");
        // null means no toast, so the dial went through.
        assertNull(dial(R.id.rl_seven, R.id.rl_seven, R.id.rl_seven));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(HomeActivity.currentCall);
        assertEquals("sip:777@203.0.113.10", HomeActivity.currentCall.getInfo().getRemoteUri());
    }

    @Test
    public void networkChangeReconnectsOrFails() throws Exception {
        open("796600013");
        assertEquals("true", flag());
        // Stale details and no registration: a connectivity broadcast refetches and registers again.
        put("pjn", "stale", "flag", "");
        ((TextView) home.findViewById(R.id.tv_status)).setText("");
        // The broadcast reaches NetworkChangeReceiver, which refetches the details and registers
        // again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flag().equals("true");
            }
        });
        assertEquals("hala796600013", prefs().getString("pjn", ""));
        assertEquals("Connected to server", status());

        setNetwork(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no network the same broadcast only reports failure, so one idle is enough.
        idle(0);
        assertEquals("Connection failed", status());

        // The receiver is enabled only while HomeActivity is resumed.
        PackageManager pm = home.getPackageManager();
        ComponentName rc = new ComponentName(home, NetworkChangeReceiver.class);
        // Enabled while the screen is resumed; destroying the screen disables it again.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(rc));
        ctl.pause().stop().destroy();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(rc));
    }
}
