/*
 * Drives the call screen through the SIP console. A test signs a number in, then either has the
 * console deliver an incoming call or dials out from its dialer sheet, and builds the CallActivity
 * the console started. It then checks the screen's texts, clock, keypad tones, mute and speaker
 * toggles, hang-up paths and phone-state handling. Audio state is read back from the shared
 * AudioManager, and helpers idle the main looper after taps so queued work runs before each
 * assertion.
 */
package com.solnenor.hala;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solnenor.hala.call.CallActivity;
import com.solnenor.hala.call.MainActivity;
import com.solnenor.hala.call.MyCall;
import com.solnenor.hala.ui.activities.HomeActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 (the call screen) and 12 (a phone call during a call); calls come through the SIP console. */
public class CallScreenTest extends Harness {
    /**
     * Indexed by digit value, so tap maps '0' to rl_zero and '9' to rl_nine.
     */
    static final int[] KEYS = {R.id.rl_zero, R.id.rl_one, R.id.rl_two, R.id.rl_three, R.id.rl_four,
            R.id.rl_five, R.id.rl_six, R.id.rl_seven, R.id.rl_eight, R.id.rl_nine};
    private AudioManager audio;
    /**
     * Static so callScreen can hand the controller back to a test that must later pause, stop and
     * destroy the screen.
     */
    private static ActivityController<CallActivity> screen;

    @Before
    public void reset() {
        // Robolectric reports windows as not shown unless asked; a shown window lets the Chronometer tick.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        // Fetched for each test so the assertions read the audio state of the current application.
        audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    @After
    public void unmark() {
        // Cleared so later test classes in the same JVM get Robolectric's default window
        // visibility again.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    static MainActivity console() {
        // setup takes a new console through create, start and resume, so its static account exists
        // once this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the console's dialer sheet. Idles after the tap: ButterKnife's click listeners stay off for every
     *  later test in the JVM until the runnable that turns them on again has run on the main looper. */
    static Dialog dialer(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the digits on the latest dialog's keypad. */
    static void tap(String digits) {
        // c - '0' turns a digit character into its index in KEYS; for example, '7' gives 7. The
        // latest dialog is looked up again for each digit, so it must stay the keypad for the
        // whole string.
        for (char c : digits.toCharArray()) ShadowDialog.getLatestDialog().findViewById(KEYS[c - '0']).performClick();
    }

    /** Builds the call screen that the activity started. */
    static CallActivity callScreen(Activity from) {
        // Takes the intent off the shadow's queue, so a second call for the same start finds none.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), i.getComponent().getClassName());
        // The started intent is passed on so the call screen gets the extras the console put in
        // it.
        return (screen = Robolectric.buildActivity(CallActivity.class, i).setup()).get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static CallActivity incoming() {
        MainActivity main = console();
        // The call arrives from this URI, and the screen later shows its user part, 777.
        MainActivity.account.deliverIncomingCall("sip:777@203.0.113.10");
        // Lets the console react on the main looper and start CallActivity before the intent is
        // read.
        idle(0);
        return callScreen(main);
    }

    private boolean click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(0);
        // Only toggle buttons can report true. Plain buttons give false, which callers ignore, and
        // the state is read after idling so handlers posted by the tap have run.
        return a.findViewById(id) instanceof CompoundButton && ((CompoundButton) a.findViewById(id)).isChecked();
    }

    @Test
    public void answeredCallRunsClockKeypadTogglesAndHangsUp() throws Exception {
        signIn("790001101");
        final CallActivity call = incoming();
        assertEquals("777", text(call, R.id.tv_caller_number));
        click(call, R.id.btn_answer);
        assertEquals("Connected", text(call, R.id.tv_call_status));
        assertEquals(View.GONE, call.findViewById(R.id.btn_answer).getVisibility());
        // 3.5 seconds of looper time gives three whole ticks, so the clock reads 00:03.
        idle(3500);
        assertEquals("00:03", text(call, R.id.tv_caller_in_time));
        click(call, R.id.btn_dialer);
        tap("19");
        // The keypad digits go out as DTMF on the current call, which keeps them in the order they
        // were tapped.
        assertEquals("19", HomeActivity.currentCall.getDtmfSent());
        // The toggle's checked state and the audio system must agree: the first tap mutes and the
        // second unmutes.
        assertTrue(click(call, R.id.tgl_mute) && audio.isMicrophoneMute());
        assertFalse(click(call, R.id.tgl_mute) || audio.isMicrophoneMute());
        assertTrue(click(call, R.id.tgl_speaker) && audio.isSpeakerphoneOn());
        // Turning the speaker on also puts audio into communication mode.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertFalse(click(call, R.id.tgl_speaker) || audio.isSpeakerphoneOn());
        call.findViewById(R.id.btn_hang_up).performClick();
        assertEquals("Disconnecting", text(call, R.id.tv_call_status));
        assertFalse(call.isFinishing()); // until CallHangup's answer reaches the main looper
        waitFor(() -> call.isFinishing());
        assertNull(HomeActivity.currentCall);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        // Ending the screen's lifecycle must not leave audio in communication mode.
        screen.pause().stop().destroy();
        assertNotEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
    }

    @Test
    public void hangUpWithoutServerEndsCallThroughSip() throws Exception {
        signIn("790001103");
        final CallActivity call = incoming();
        click(call, R.id.btn_answer);
        MyCall live = HomeActivity.currentCall;
        // The port is kept so the finally block can restart the server on the same address,
        // because ApiClient keeps its first base URL and later tests depend on it.
        int port = server.port();
        server.stop();
        try {
            call.findViewById(R.id.btn_hang_up).performClick();
            waitFor(() -> call.isFinishing());
        } finally {
            server = ApiServer.start(port);
        }
        // The call object saved before hang-up proves the SIP side really reached the disconnected
        // state.
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, live.getInfo().getState());
    }

    @Test
    public void callScreenWithNoCallOpensAndHangsUp() throws Exception {
        set(CallActivity.class, "currentCallInfo", null); // and none left by an earlier screen
        // Built without an intent, so the screen must open with no call at all.
        final CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        call.findViewById(R.id.btn_hang_up).performClick();
        waitFor(() -> call.isFinishing());
    }

    @Test
    public void outgoingCallConnectingRefusesBackAndEndsUnansweredAfter25s() throws Exception {
        signIn("790001102");
        MainActivity main = console();
        Dialog sheet = dialer(main);
        // Typed on the dialer sheet, which is still the latest dialog at this point.
        tap("0795551234");
        sheet.findViewById(R.id.img_btn_call).performClick();
        final CallActivity call = callScreen(main);
        assertEquals("0795551234", text(call, R.id.tv_caller_number));
        assertEquals("Connecting", text(call, R.id.tv_call_status));
        // Back is refused while the call is connecting: a toast shows and the screen stays open.
        call.onBackPressed();
        assertEquals("Hang up to leave the call screen", ShadowToast.getTextOfLatestToast());
        assertFalse(call.isFinishing());
        // The no-answer timeout runs on a java.util.Timer thread, in real time.
        Thread.sleep(24000);
        // At 24 seconds, just under the 25-second limit in the test name, the screen must still be
        // open.
        assertFalse(call.isFinishing());
        // waitFor's 10-second limit covers the remaining second plus the hang-up.
        waitFor(() -> "Disconnecting".equals(text(call, R.id.tv_call_status)));
        waitFor(() -> call.isFinishing());
        assertNull(HomeActivity.currentCall);
    }

    @Test
    public void phoneCallRingingUnmutesAndMissedCallMutes() {
        CallActivity call = incoming();
        click(call, R.id.btn_answer);
        assertTrue(click(call, R.id.tgl_mute));
        CompoundButton mute = call.findViewById(R.id.tgl_mute);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING); // CallReceiver: confirm true
        // A ringing phone call clears both the toggle and the microphone mute.
        assertFalse(mute.isChecked() || audio.isMicrophoneMute());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE); // missed: confirm false
        // The phone going idle without an answer restores the mute.
        assertTrue(mute.isChecked() && audio.isMicrophoneMute());
    }

    /** The system's phone-state broadcast, which reaches the manifest's CallReceiver. */
    private static void phoneState(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "0790000000"));
        // Idles so the receiver's work reaches the call screen before the caller checks it.
        idle(0);
    }
}
