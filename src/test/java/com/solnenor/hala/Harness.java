package com.solnenor.hala;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnenor.hala.call.MainActivity;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.premissionManager.PermissionsManager;
import com.solnenor.hala.ui.activities.HomeActivity;
import com.solnenor.hala.utils.PreferenceHelper;

import apiserver.ApiServer;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the API server stand-in on this machine. One server serves
 * the whole JVM, because ApiClient keeps the base URL it was first built with.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static ApiServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("hala.api.url", "http://127.0.0.1:" + server.port() + "/api/");
        }
    }

    /**
     * Statics outlive a test in Robolectric's reused sandbox: screens that earlier tests left open stay
     * on the event bus, and a pending click debounce or permission request would swallow this test's.
     */
    @Before
    public void resetShared() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        set(PermissionsManager.class, "instance", null);
        set(DebouncingOnClickListener.class, "enabled", true);
        HomeActivity.app = null;
        HomeActivity.account = null;
        HomeActivity.accountConfig = null;
        HomeActivity.currentCall = null;
        MainActivity.app = null;
    }

    protected static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Gives the signed-up number plan days in the running stand-in, which itself answers unpaid. */
    protected static void givePlanDays(String number, int days) throws Exception {
        synchronized (server) {
            Object user = ((Map<?, ?>) field(server, "users")).get(number);
            Field paidUntil = user.getClass().getDeclaredField("paidUntil");
            paidUntil.setAccessible(true);
            paidUntil.setLong(user, System.currentTimeMillis() + days * 24L * 60 * 60 * 1000);
        }
    }

    /** Makes the coupon code valid in the running stand-in, which holds none. */
    @SuppressWarnings("unchecked")
    protected static void addCoupon(String code, int days) throws Exception {
        synchronized (server) {
            ((Map<String, Integer>) field(server, "coupons")).put(code, days);
        }
    }

    /** Runs the main looper's due tasks, then lets the given time pass on it. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for HTTP answers, which reach the main looper from OkHttp's threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    protected static PreferenceHelper prefs() {
        return new PreferenceHelper(RuntimeEnvironment.getApplication(), "HalaConfigs");
    }

    /** Signs the number in through login and verification1 and stores it as SplashActivity does. */
    protected static void signIn(String number) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        api.login(number, "962", "device", "UTC", "0").execute();
        PreferenceHelper p = prefs();
        p.startEditing();
        p.saveBoolean("login", true);
        p.saveString("number", number);
        p.saveString("numbersss", api.verifyPhone(number).execute().body().getAuthKey());
        p.saveString("country_code", "962");
        p.commit();
    }

    /** The texts a person sees under the view, one line each. */
    protected static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
