/*
 * Exercises MainActivity through helpers shared from CallScreenTest: console() opens it, dialer()
 * opens its dial sheet, and tap() enters digits there. Registration and calls go through the
 * static MainActivity.account and MainActivity.app. The active call is read from the static
 * HomeActivity.currentCall, so state set in one step is visible in the next. started() consumes
 * the next started activity and fails unless that activity is CallActivity.
 */
package com.solnenor.hala;

import static com.solnenor.hala.CallScreenTest.console;
import static com.solnenor.hala.CallScreenTest.dialer;
import static com.solnenor.hala.CallScreenTest.tap;
import static com.solnenor.hala.CallScreenTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solnenor.hala.call.CallActivity;
import com.solnenor.hala.call.MainActivity;
import com.solnenor.hala.ui.activities.HomeActivity;

import org.junit.Test;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Job 20: the SIP console, MainActivity, with the account fields it fills in itself. */
public class SipConsoleTest extends Harness {

    /** The intent of the call screen the console started. */
    private static Intent started(MainActivity main) {
        // Takes the next intent from the queue, so a later call sees only later starts. If nothing
        // was started, i is null and the next line throws NullPointerException instead of failing
        // an assertion.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void connectShowsRegistrationResult() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Connect with the fields as the console filled them registers successfully.
        main.findViewById(R.id.btn_connect).performClick();
        idle(0);
        assertEquals("Registration successful", text(main, R.id.textViewInfo));
        ((EditText) main.findViewById(R.id.et_username)).setText("");
        main.findViewById(R.id.btn_connect).performClick();
        idle(0);
        assertEquals("Registration failed: Unauthorized", text(main, R.id.textViewInfo));
        c.recreate(); // a rotation, say: the new screen gets the results
        // The controller's get() returns the recreated instance; main has to be reread so the
        // clicks and the check reach the new screen.
        main = c.get();
        ((EditText) main.findViewById(R.id.et_username)).setText("4001");
        main.findViewById(R.id.btn_connect).performClick();
        idle(0);
        assertEquals("Registration successful", text(main, R.id.textViewInfo));
    }

    @Test
    public void dialerSheetBuildsNumberAndPlacesCall() throws Exception {
        MainActivity main = console();
        Dialog sheet = dialer(main);
        // Calling with an empty field is refused with a toast and starts nothing.
        sheet.findViewById(R.id.img_btn_call).performClick();
        assertEquals("Enter the number to dial", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A long press on zero enters the plus sign, as the expected "+962…" shows. Thirteen
        // digits follow, and one backspace removes the last "5".
        sheet.findViewById(R.id.rl_zero).performLongClick();
        tap("9627955512345");
        sheet.findViewById(R.id.img_btn_backspace).performClick();
        assertEquals("+962795551234", ((TextView) sheet.findViewById(R.id.et_dialer)).getText().toString());
        sheet.findViewById(R.id.img_btn_call).performClick();
        // The call screen is started with only FLAG_ACTIVITY_CLEAR_TOP set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(main).getFlags());
        // The dialed text becomes the user part of a SIP URI at the server's host, and the call is
        // in the calling state right after.
        assertEquals("sip:+962795551234@203.0.113.10", HomeActivity.currentCall.getInfo().getRemoteUri());
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CALLING, HomeActivity.currentCall.getInfo().getState());
    }

    @Test
    public void incomingCallOpensCallScreenAndBusyRefusesAnother() {
        MainActivity main = console();
        // deliverIncomingCall returns the new call's id, which the current call must match.
        int id = MainActivity.account.deliverIncomingCall("sip:777@203.0.113.10");
        idle(0);
        started(main);
        assertEquals(id, HomeActivity.currentCall.getId());
        // A second incoming call while one is current starts no screen and leaves the current call
        // unchanged.
        MainActivity.account.deliverIncomingCall("sip:778@203.0.113.10");
        idle(0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(id, HomeActivity.currentCall.getId());
    }

    @Test
    public void quitShutsDown() {
        MainActivity main = console();
        assertEquals(1, MainActivity.app.accountList.size());
        // Quit removes the single account, finishes the console and kills the process; Robolectric
        // records the kill instead of ending the JVM.
        shadowOf(main).clickMenuItem(R.id.action_quit);
        idle(0);
        assertTrue(MainActivity.app.accountList.isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
