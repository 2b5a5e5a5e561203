/*
 * Tests the settings screen and the screens it opens against the local API server. It covers the
 * registered number and version, refusals, contact chooser intents, logout, the plan list and
 * payment page, coupons, payment history and the connection test. Most tests start from freshUser,
 * which signs in a number no other test in the JVM has used, so server-side coupons and payments
 * start empty for it. Screens open by tapping a settings row and building the activity from the
 * intent it started. Results are read from toasts, shown texts, preferences and started intents,
 * with waitFor wherever an HTTP answer must arrive first.
 */
package com.solnenor.hala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.PaymentHistory;
import com.solnenor.hala.ui.activities.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14-19: settings and the screens it opens, against the API server stand-in. */
public class SettingsTest extends Harness {
    /**
     * Shared by every test in the JVM; freshUser bumps it before each use.
     */
    private static int next;


    /** A number no other test of this JVM uses, signed in. */
    private static String freshUser() throws Exception {
        // The first call gives 780141001, the second 780141002.
        String number = "78014" + (1000 + ++next);
        signIn(number);
        return number;
    }

    private static void save(String key, String value) {
        com.solnenor.hala.utils.PreferenceHelper p = prefs();
        p.startEditing();
        // Writes one preference outside the app's own screens, for example a wrong auth key or a
        // registration flag.
        p.saveString(key, value);
        p.commit();
    }

    private static Activity settings() {
        // A new settings screen on each call, built without an intent.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the row and starts the activity it asks for, which must be of that class. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        tap(from.findViewById(id));
        // Takes the intent off the shadow's queue, so each row tap is checked exactly once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps and lets the main looper run (ButterKnife's debounce re-enables clicks through it). */
    private static void tap(View v) {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a row that does nothing.
        assertTrue(v.performClick());
        idle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastAfter(Runnable tap) throws Exception {
        // Counting toasts tells a new toast apart from an earlier one with the same text.
        final int count = ShadowToast.shownToastCount();
        tap.run();
        waitFor(() -> ShadowToast.shownToastCount() > count);
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent chooserTarget(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The dial and mail actions go through a chooser, with the real intent wrapped in
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void settingsFromHomeMenuShowsNumberVersionContactAndLogout() throws Exception {
        signIn("791234567");
        givePlanDays("791234567", 30);
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> "1".equals(prefs().getString("call_status", ""))); // dialer fetched userdetails2
        assertTrue(shadowOf(home).clickMenuItem(R.id.menu_settings));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Shows the country code 962 that signIn stored, followed by the number.
        assertEquals("Registered Number\n+962 791234567", text(s, R.id.tv_reg_no));
        assertEquals("Version: 1\n(1.0)", text(s, R.id.tv_version));
        // Idles so layout runs before the version text's height is checked.
        idle(0);
        assertTrue(s.findViewById(R.id.tv_version).getHeight() > 0);
        String refused = s.getString(R.string.res_active_plan);
        for (int row : new int[]{R.id.rl_payment, R.id.rl_pin}) {
            // Both rows answer with the same message and start nothing.
            assertEquals(refused, toastAfter(() -> tap(s.findViewById(row))));
            assertNull(shadowOf(s).getNextStartedActivity());
        }

        tap(s.findViewById(R.id.rl_contact_us));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_call_us));
        // The call option opens a chooser around a dial intent with a tel: URI.
        Intent dial = chooserTarget(s);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        tap(s.findViewById(R.id.rl_contact_us));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_email_us));
        assertEquals(Intent.ACTION_SEND, chooserTarget(s).getAction());

        tap(s.findViewById(R.id.rl_logout));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.res_logout), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // login is still true until the confirm button is tapped.
        assertTrue(prefs().getBoolean("login", false));
        tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming clears the login flag and the number, then sends the user to the splash
        // screen and finishes settings.
        assertFalse(prefs().getBoolean("login", false));
        assertEquals("", prefs().getString("number", ""));
        Intent splash = shadowOf(s).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void plansListOpensPaymentPageAndRefusalShowsMessage() throws Exception {
        freshUser();
        Activity pay = open(settings(), R.id.rl_payment, PaymentActivity.class);
        RecyclerView list = pay.findViewById(R.id.rv_plan_list);
        // Rows appear only after the plans request answers, so both the adapter and the row count
        // are waited for.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("Weekly\nValidity : 7 Days\n$5.00\nMonthly\nValidity : 30 Days\n$15.00\n"
                + "Quarterly\nValidity : 90 Days\n$40.00\n", shownTexts(list));
        // The second row, Monthly, passes plan id "2" and amount "15.00" to the payment page.
        tap(list.getChildAt(1).findViewById(R.id.rl_plans));
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("2", web.getStringExtra("plan"));
        assertEquals("15.00", web.getStringExtra("amount"));

        // A wrong auth key makes the server refuse the request, so the screen shows the server's
        // message in place of the list.
        save("numbersss", "wrong-key");
        Activity refused = open(settings(), R.id.rl_payment, PaymentActivity.class);
        waitFor(() -> refused.findViewById(R.id.tv_error_plans).isShown());
        assertEquals("Unauthorized request.", text(refused, R.id.tv_error_plans));
        assertFalse(refused.findViewById(R.id.rv_plan_list).isShown());
    }

    @Test
    public void paymentPageLoadsPlanAmountNumberAndRecordsNoPayment() throws Exception {
        String number = freshUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("plan", "2").putExtra("amount", "15.00");
        Activity a = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Plan, amount and the signed-in number go as query parameters on the same base URL the
        // API uses.
        assertEquals("http://127.0.0.1:" + server.port() + "/api/payment?plan=2&amount=15.00&mobilenumber=" + number, url);
        // fetch the page as the web view would, then the user's payments stay empty
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        page.disconnect();
        PaymentHistory history = ApiClient.getClient().create(ApiInterface.class)
                .getPaymentHistory(prefs().getString("numbersss", ""), number).execute().body();
        assertFalse(history.isError());
        assertTrue(history.getResults().isEmpty());
    }

    @Test
    public void couponAppliesOnceRestartsAppAndEmptyCodeIsRefused() throws Exception {
        freshUser();
        Activity pin = open(settings(), R.id.rl_pin, PINActivity.class);
        TextView code = pin.findViewById(R.id.et_coupon_code);
        View apply = pin.findViewById(R.id.fab_coupon);
        // An empty code is refused before any request: a toast, and no restart.
        assertEquals("Coupon Code Can't be Empty", toastAfter(() -> tap(apply)));
        assertNull(shadowOf(pin).getNextStartedActivity());
        code.setText("HALA7");
        // Added after the code is typed but before the tap, since the server checks the coupon
        // only when it is applied.
        addCoupon("HALA7", 7);
        assertEquals("Coupon Successfully Applied.", toastAfter(() -> tap(apply)));
        Intent splash = shadowOf(pin).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // These flags start the splash screen in a new, cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(pin.isFinishing());

        Activity again = open(settings(), R.id.rl_pin, PINActivity.class);
        ((TextView) again.findViewById(R.id.et_coupon_code)).setText("HALA7");
        // The same user applying the same code again is refused by the server.
        assertEquals("Coupon code already used.", toastAfter(() -> tap(again.findViewById(R.id.fab_coupon))));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void paymentHistoryListsCouponEntryAndEmptyUserShowsEmptyText() throws Exception {
        String number = freshUser();
        addCoupon("HALA30", 30);
        // Applied straight through the API, so the history holds exactly one coupon entry.
        ApiClient.getClient().create(ApiInterface.class)
                .checkCoupons(prefs().getString("numbersss", ""), number, "HALA30", "0").execute();
        Activity h = open(settings(), R.id.rl_payment_history, PaymentHistoryActivity.class);
        RecyclerView list = h.findViewById(R.id.rv_payment_history);
        waitFor(() -> list.getChildCount() == 1);
        String row = shownTexts(list);
        // The row shows a $0.00 amount, the coupon code with its days, a CPN transaction id of ten
        // digits, and two space-separated words.
        assertTrue(row, row.matches("\\$0\\.00\nCoupon HALA30 \\(30 days\\)\nTx ID: CPN\\d{10}\n\\S+ \\S+\n"));

        // A second fresh user has no payments, so the empty text replaces the list.
        freshUser();
        Activity none = open(settings(), R.id.rl_payment_history, PaymentHistoryActivity.class);
        waitFor(() -> none.findViewById(R.id.tv_error_payment).isShown());
        assertEquals(none.getString(R.string.res_no_payment_avail), text(none, R.id.tv_error_payment));
        assertFalse(none.findViewById(R.id.rv_payment_history).isShown());
    }

    @Test
    public void connectionTestShowsNetworkAndRegistrationAsTheyAre() throws Exception {
        freshUser();
        // A stored "true" flag plus an active network shows as registered.
        save("flag", "true");
        Activity settings = settings();
        tap(settings.findViewById(R.id.rl_test));
        ActivityController<TestConnectionActivity> c =
                Robolectric.buildActivity(TestConnectionActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        Activity t = c.get();
        assertEquals("Online", text(t, R.id.tv_network_state));
        assertEquals("SIP account registered", text(t, R.id.tv_sip_state));

        ConnectivityManager cm = (ConnectivityManager) t.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // "flag" stays "true"
        // Pausing and resuming makes the screen read network and registration again.
        c.pause().resume();
        assertEquals("Offline", text(t, R.id.tv_network_state));
        assertEquals("SIP account not registered", text(t, R.id.tv_sip_state));
    }
}
