/*
 * Drives SplashActivity's sign-up flow under Robolectric against the API server the harness runs:
 * launch and permission request, the country picker, the phone-number card, the code card, and the
 * SMS that fills in the code. Each test builds a fresh activity with start(), which waits out the
 * splash delay. It then answers the permission request with answer() before tapping, since
 * Continue is refused until every permission is granted. tapAndWait() pairs a tap with waiting for
 * the progress dialog and the cards' slides, so checks on the code card or the stored login run
 * only after the request has finished. otp() reads the generated code by reflection, and sms()
 * delivers it in a broadcast built by pdu().
 */
package com.solnenor.hala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.graphics.drawable.TransitionDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.solnenor.hala.network.response.Country;
import com.solnenor.hala.premissionManager.PermissionsManager;
import com.solnenor.hala.premissionManager.PermissionsResultAction;
import com.solnenor.hala.ui.activities.HomeActivity;
import com.solnenor.hala.ui.activities.SplashActivity;
import com.solnenor.hala.utils.PreferenceHelper;

import apiserver.ApiServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: sign-up from the launcher activity against the API server stand-in. */
public class SignUpTest extends Harness {
    /**
     * Added to each generated number so that calls landing on the same clock remainder still
     * differ. It is static, so it keeps counting across tests in one run.
     */
    private static int seq;


    /**
     * setup() creates, starts and resumes the activity. Idling 3500 then lets the splash delay
     * pass, so the sign-up card is on screen before a test looks at it.
     */
    private static SplashActivity start() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3500);
        return a;
    }

    /**
     * Builds "79" followed by 7000000 plus the nanosecond clock modulo one million plus the
     * counter. For example, a remainder of 123456 with seq 0 gives "797123456", so successive
     * calls yield different numbers.
     */
    private static String number() {
        return "79" + (7000000 + (int) (System.nanoTime() % 1000000) + seq++);
    }

    /**
     * Generic, so the caller's assignment picks the view type without a cast. A wrong type fails
     * with ClassCastException at that assignment.
     */
    private static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the last permission request as the system would. */
    private static String[] answer(Activity a, boolean grant) {
        // Takes the request Robolectric recorded last. If the activity has requested nothing yet,
        // r is null and the next line throws NullPointerException.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] res = new int[r.requestedPermissions.length];
        // Every permission in the request gets the same answer. A mixed answer is built by hand in
        // permissionResultsReachTheActionsWaitingOnThem.
        Arrays.fill(res, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // On a grant, the application's permission state is updated as well, so later permission
        // checks find the permissions held. A denial leaves that state unchanged, so later checks
        // still find them missing.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // Delivers the result with the request code the activity used, then idles so any follow-up
        // work it posts runs before the caller continues.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, res);
        idle(0);
        // Returns the names that were asked for, so tests can check their count or the name shown
        // in the denial message.
        return r.requestedPermissions;
    }

    /** Taps a view; idling lets ButterKnife's click debouncing take the next tap. */
    private static void tap(Activity a, int id) {
        v(a, id).performClick();
        idle(0);
    }

    /** Taps a button and waits until the progress dialog of its request is gone. */
    private static void tapAndWait(Activity a, int id) throws Exception {
        tap(a, id);
        // Read right after the tap, so it is the progress dialog this request opened, and the wait
        // ends once the response has dismissed it. If the tap opened no dialog, d is null or an
        // older dialog.
        final Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> !d.isShowing());
        idle(1300); // the cards' slides
    }

    /**
     * Brings a fresh activity to the code card: start, grant all permissions, enter the number,
     * tap Continue and wait. The sign-up request has to succeed for the code card to show.
     */
    private static SplashActivity codeCard(String number) throws Exception {
        SplashActivity a = start();
        answer(a, true);
        ((EditText) v(a, R.id.et_phone)).setText(number);
        tapAndWait(a, R.id.btn_cont);
        return a;
    }

    /**
     * Reads the private otpCode field, which holds the code that typed input is compared against.
     * getDeclaredField throws NoSuchFieldException if the field is renamed.
     */
    private static String otp(SplashActivity a) throws Exception {
        Field f = SplashActivity.class.getDeclaredField("otpCode");
        f.setAccessible(true);
        return (String) f.get(a);
    }

    /**
     * Replaces the server with a new one on the same port, so the app still reaches it while
     * anything the old server held is gone.
     */
    private static void restartServer() {
        int port = server.port();
        server.stop();
        server = ApiServer.start(port);
    }

    /** The first activity started, permission requests aside. */
    private static String started(Activity a) {
        // Drains the started-activity queue, skipping intents without a component. It returns the
        // first explicit target's class name, or null once the queue is empty. Because the queue
        // is consumed, a second call sees only later starts.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) return i.getComponent().getClassName();
        }
        return null;
    }

    /**
     * Checks that HomeActivity is the first screen started and that the splash is finishing, so it
     * leaves the back stack.
     */
    private static void assertOpensHome(Activity a) {
        assertEquals(HomeActivity.class.getName(), started(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void launchShowsSignUpCardAndAsksPermissions_storedLoginGoesHome() throws Exception {
        SplashActivity a = start();
        // With no stored login, the sign-up card is visible and the +962 prefix is preselected.
        assertEquals(View.VISIBLE, v(a, R.id.cc_register).getVisibility());
        assertEquals("+962", ((TextView) v(a, R.id.tv_prefixR)).getText().toString());
        ImageView flag = v(a, R.id.img_flagR); // Glide's load of flags/jo.png from the assets
        // Glide loads asynchronously. Either drawable type means the asset load finished, with or
        // without its cross-fade.
        waitFor(() -> flag.getDrawable() instanceof GlideBitmapDrawable || flag.getDrawable() instanceof TransitionDrawable);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The launch asks for nine permissions in one request. Only the four listed below are
        // checked by name.
        assertEquals(9, asked.length);
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.READ_CONTACTS,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)));
        // Nothing is started while the permission request is pending and no login is stored.
        assertNull(started(a));

        // With "login" stored as true, a second launch skips the cards and opens HomeActivity.
        PreferenceHelper p = prefs();
        p.startEditing();
        p.saveBoolean("login", true);
        p.commit();
        SplashActivity b = start();
        assertOpensHome(b);
        assertNotEquals(View.VISIBLE, v(b, R.id.cc_register).getVisibility());
    }

    @Test
    public void countryDialogListsFiltersAndSetsPrefix() {
        SplashActivity a = start();
        answer(a, true);
        tap(a, R.id.img_flagR);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.list_country);
        EditText search = d.findViewById(R.id.et_search);
        // Before any search, the dialog lists all 16 countries.
        assertEquals(16, list.getAdapter().getCount());
        search.setText("jo");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Jordan", ((Country.ResultEntity) list.getAdapter().getItem(0)).getName());
        search.setText("96"); // dial-code prefix: 964 962 965 961 968 966 963 967
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Saudi Arabia", ((Country.ResultEntity) list.getAdapter().getItem(5)).getName());
        // Clicking filtered position 5 must pick the filtered item, not the sixth item of the full
        // list; the +966 prefix checked below proves it.
        list.performItemClick(null, 5, 5);
        idle(0);
        assertFalse(d.isShowing());
        assertEquals("+966", ((TextView) v(a, R.id.tv_prefixR)).getText().toString());
        assertEquals(16, list.getAdapter().getCount()); // closing resets the list
    }

    @Test
    public void continueShowsCodeCard_emptyNumberRefusalAndNoServerGiveMessages() throws Exception {
        SplashActivity a = start();
        answer(a, true);
        // An empty number is refused locally with a toast, before any request is sent.
        tap(a, R.id.btn_cont);
        assertEquals("Number Cannot be Empty.", toast());

        String n = number();
        ((EditText) v(a, R.id.et_phone)).setText(n);
        // Stopping the server makes the sign-up request fail. The finally block restarts it on the
        // same port even if the wait throws, so later steps and tests can still reach it.
        int port = server.port();
        server.stop();
        try {
            tapAndWait(a, R.id.btn_cont);
        } finally {
            server = ApiServer.start(port);
        }
        // A failed request shows the connection message and leaves the sign-up card up.
        assertEquals(a.getString(R.string.msg_internet_conn), toast());
        assertEquals(View.VISIBLE, v(a, R.id.cc_register).getVisibility());

        // The same number again, with the server back, switches to the code card, whose text names
        // the selected prefix and the number.
        tapAndWait(a, R.id.btn_cont);
        assertEquals(View.GONE, v(a, R.id.cc_register).getVisibility());
        assertEquals(View.VISIBLE, v(a, R.id.cc_otp).getVisibility());
        assertEquals("Please type the verification code sent to +962 " + n,
                ((TextView) v(a, R.id.tv_code_text)).getText().toString());

        // login refuses only an empty number, which the app stops first: the server's refusal of
        // verification1 (a number it does not know, after a restart lost its users) is shown
        restartServer();
        ((EditText) v(a, R.id.et_otp)).setText(otp(a));
        // The code entered is the correct one, so the refusal toast comes from the server's reply
        // and not from the local check.
        tapAndWait(a, R.id.btn_confirm);
        assertEquals("Number is not registered. Please sign up first.", toast());
        assertFalse(prefs().getBoolean("login", false));
        assertNull(started(a));
    }

    @Test
    public void deniedPermissionIsNamedAndBlocksContinueUntilGranted() throws Exception {
        SplashActivity a = start();
        String[] asked = answer(a, false);
        // The denial toast is the message_denied format filled with the name of the first
        // permission asked.
        assertEquals(String.format(a.getString(R.string.message_denied), asked[0]), toast());
        ((EditText) v(a, R.id.et_phone)).setText(number());
        tap(a, R.id.btn_cont);
        // Continue stays refused while any permission is missing, even with a number entered.
        assertEquals("You have to accept all the permissions to continue", toast());
        assertNull(ShadowDialog.getLatestDialog()); // no request made
        assertEquals(View.VISIBLE, v(a, R.id.cc_register).getVisibility());
        assertEquals(9, answer(a, true).length); // asked again
        tapAndWait(a, R.id.btn_cont); // all granted now
        assertEquals(View.VISIBLE, v(a, R.id.cc_otp).getVisibility());
    }

    /** An action that notes what it is told. */
    private static class Noted extends PermissionsResultAction {
        /**
         * Collects callbacks in order, each followed by a space, so one string shows both which
         * callbacks came and how many times.
         */
        String said = "";

        public void onPermissionsGranted() {
            said += "granted ";
        }

        public void onPermissionDenied(String permission) {
            said += "denied " + permission + " ";
        }
    }

    @Test
    public void permissionResultsReachTheActionsWaitingOnThem() {
        SplashActivity a = start(); // its request for the nine permissions awaits an answer
        // These are the nine names of the request that start() left unanswered.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        Noted same = new Noted(), other = new Noted();
        // Two actions wait: one on a permission from the pending request, and one on CAMERA.
        PermissionsManager.getInstance().requestPermissions(a, new String[]{asked[0]}, same);
        PermissionsManager.getInstance().requestPermissions(a, new String[]{Manifest.permission.CAMERA}, other);
        int[] res = new int[asked.length]; // the first denied, the rest granted
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, while a new int array starts at 0.
        // The denial at index 0 therefore has to be written explicitly.
        Arrays.fill(res, 1, res.length, PackageManager.PERMISSION_GRANTED);
        res[0] = PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(1, asked, res);
        idle(0);
        // The action waiting on asked[0] hears only its own denial. The CAMERA action hears
        // nothing, because this result does not cover CAMERA.
        assertEquals("denied " + asked[0] + " ", same.said);
        assertEquals("", other.said);
        // A second result for CAMERA alone completes the other action with a grant.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertEquals("granted ", other.said);
    }

    @Test
    public void confirmCodeStoresLoginAndOpensHome_emptyAndWrongRefused() throws Exception {
        String n = number();
        SplashActivity a = codeCard(n);
        EditText code = v(a, R.id.et_otp);
        // Confirming with an empty field is refused locally.
        tap(a, R.id.btn_confirm);
        assertEquals("Please Enter OTP to continue", toast());
        String otp = otp(a);
        assertTrue(otp.matches("\\d{6}"));
        // Picks a six-digit code that always differs from the real one, so the wrong-code check
        // cannot pass by chance.
        code.setText(otp.equals("123456") ? "654321" : "123456");
        tap(a, R.id.btn_confirm);
        assertEquals("Please Enter Correct OTP", toast());
        assertFalse(prefs().getBoolean("login", false));

        code.setText(otp);
        // After success, the stored values are the number as typed, the dial code without its plus
        // sign, and a non-empty numbersss value.
        tapAndWait(a, R.id.btn_confirm);
        assertEquals("OTP Verified", toast());
        assertTrue(prefs().getBoolean("login", false));
        assertEquals(n, prefs().getString("number", ""));
        assertTrue(prefs().getString("numbersss", "").length() > 0);
        assertEquals("962", prefs().getString("country_code", ""));
        assertOpensHome(a);
    }

    @Test
    public void smsWithCodeFillsItInAndConfirms() throws Exception {
        SplashActivity a = start();
        answer(a, true);
        // With no code generated yet, the SMS's code cannot match, so the wrong-code toast
        // appears.
        sms("123456"); // before any code was sent
        assertEquals("Please Enter Correct OTP", toast());
        ((EditText) v(a, R.id.et_phone)).setText(number());
        tapAndWait(a, R.id.btn_cont);
        String otp = otp(a);
        // The real code fills the field and confirms without a tap. Waiting on the progress dialog
        // is enough for the login to be stored and HomeActivity to open.
        sms(otp);
        assertEquals(otp, ((EditText) v(a, R.id.et_otp)).getText().toString());
        final Dialog d = ShadowDialog.getLatestDialog();
        waitFor(() -> !d.isShowing());
        assertTrue(prefs().getBoolean("login", false));
        assertOpensHome(a);
    }

    /**
     * Broadcasts the incoming-SMS action with a one-element "pdus" array, so any receiver
     * registered for that action gets the message with the code after the fixed text.
     */
    private static void sms(String code) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu("96279000", "Your Hala Dialer verification code is " + code)});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        idle(0);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit text; ASCII letters, digits and space only). */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        o.write(0x04);
        // The address length counts digits, not bytes: "96279000" gives 8, which pack into 4
        // bytes.
        o.write(from.length());
        o.write(0x81);
        // Digits are packed two per byte, with the second digit in the high nibble; an odd count
        // fills the last high nibble with 0xF. For "96279000" the bytes are 0x69, 0x72, 0x09,
        // 0x00.
        for (int i = 0; i < from.length(); i += 2) {
            int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            o.write(hi << 4 | (from.charAt(i) - '0'));
        }
        o.write(0); // PID
        o.write(0); // DCS: GSM 7-bit
        o.write(new byte[]{0x52, 0x11, 0x02, 0x21, 0, 0, 0}, 0, 7); // 2025-11-20 12:00:00
        // The user data length counts septets, which here means characters, not the packed bytes
        // that follow.
        o.write(text.length());
        // acc holds bits not yet written and bits counts them. Each character adds seven bits
        // above those held, and whole bytes are taken from the bottom. For "Yo", 'Y' (0x59) leaves
        // acc 0x59 with 7 bits; 'o' (0x6F) makes acc 0x37D9 with 14 bits, which writes 0xD9 and
        // keeps 0x37 with 6 bits.
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) o.write(acc & 0xFF);
        }
        // Flushes the last character's leftover bits into a final byte whose upper bits are zero.
        if (bits > 0) o.write(acc);
        return o.toByteArray();
    }
}
