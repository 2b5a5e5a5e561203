/*
 * Runs the in-call screen for HomeActivity.currentCall: it shows the caller's number, a status
 * line and an elapsed timer, and offers mute, speaker, a DTMF dial pad and hang-up. Call state
 * arrives as messages on callHandler, which handleMessage passes to updateCallInfo and
 * describeState; these start ringback tones, arm a 25 second connect timeout, start the
 * chronometer on connect and close the screen on disconnect. Hang-up first asks the server through
 * the API and falls back to a SIP hangup, and hangupCall runs the teardown once. The mute and
 * speaker toggles rely on the AudioManager that onResume fetches.
 */
package com.solnenor.hala.call;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CEditTextRC;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.customViews.CTextViewR_B;
import com.solnenor.hala.network.ApiClient;
import com.solnenor.hala.network.ApiInterface;
import com.solnenor.hala.network.response.Common;
import com.solnenor.hala.services.CallReceiver;
import com.solnenor.hala.ui.activities.HomeActivity;
import com.solnenor.hala.utils.PreferenceHelper;
import com.solnenor.hala.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements SensorEventListener for the proximity readings that drive the screen-off wake lock,
 * and Handler.Callback so the handler field delivers call messages to handleMessage.
 */
public class CallActivity extends AppCompatActivity implements SensorEventListener, Handler.Callback {
    /**
     * Points to this screen's handler from onCreate until hangupCall or onDestroy sets it to null,
     * so anything posting to it must check for null first.
     */
    public static Handler callHandler;
    /**
     * Static so the last known call info outlives this instance. onCreate falls back to it when
     * HomeActivity.currentCall is null, and shows nothing while it is null too.
     */
    private static CallInfo currentCallInfo;
    /**
     * Built with this activity as its callback, so every message posted to it is handled by
     * handleMessage on the thread that created the activity.
     */
    private final Handler handler = new Handler(this);
    @BindView(R.id.tgl_mute)
    ToggleButton tglMute;
    @BindView(R.id.tv_caller_name)
    CTextViewRC tvCallerName;
    @BindView(R.id.tv_caller_number)
    CTextViewR tvCallerNumber;
    @BindView(R.id.tv_caller_in_time)
    CTextViewR_B tvCallerInTime;
    @BindView(R.id.tv_call_status)
    CTextViewR tvCallStatus;
    @BindView(R.id.chronometer1)
    Chronometer chronometer1;
    @BindView(R.id.btn_dialer)
    ImageButton btnDialer;
    @BindView(R.id.tgl_speaker)
    ToggleButton tglSpeaker;
    @BindView(R.id.ll_controls)
    LinearLayout llControls;
    @BindView(R.id.btn_hang_up)
    ImageButton btnHangUp;
    private Sensor proximitySensor;
    private SensorManager sensorManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private ToneGenerator toneGenerator;
    private Handler toneHandler;
    private PreferenceHelper preferenceHelper;
    private ApiInterface apiInterface;
    /**
     * True from a NULL or CALLING state until CONFIRMED; the timeout task reads it to decide
     * whether to hang up.
     */
    private boolean awaitingConnect;
    /**
     * Holds the most recent connect timeout; it is cancelled on CONFIRMED and in hangupCall.
     */
    private Timer timeoutTimer;
    /**
     * Holds the mode read just before entering communication mode, so setCallAudioMode(false) can
     * put it back. It stays MODE_INVALID until setCallAudioMode(true) has read a real mode.
     */
    private int previousAudioMode = AudioManager.MODE_INVALID;
    /**
     * Guards hangupCall so its teardown runs once, even though the disconnect event, the API
     * reply, the SIP fallback and the timeout can all reach it.
     */
    private int hangupCount = 0;
    private AudioManager audioManager;
    /**
     * Dialer
     */
    private String dialedDigits, lastDtmfDigit;
    /**
     * Listens for the local "call-event" broadcast: a confirm extra of true unmutes, and false or
     * a missing extra mutes. It changes the toggle rather than the microphone, so the toggle's
     * listener applies the change and the button keeps showing the real state.
     */
    private BroadcastReceiver callEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean confirm = intent.getExtras().getBoolean("confirm", false);
            if (confirm) {
                turnMuteOff();
            } else {
                turnMuteOn();
            }
        }
    };
    /**
     * Plays the ringback tone and reposts itself every 3000 ms, so the tone repeats until
     * stopTones removes it. The generator is created lazily on the voice call stream at full
     * volume and is shared with hangupCall.
     */
    private Runnable toneRunnable = new Runnable() {
        @Override
        public void run() {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
            }

            toneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
            toneHandler.postDelayed(toneRunnable, 3000);
        }
    };
    /**
     * Dialer view
     */
    CEditTextRC etDialer;
    /**
     * Assigned by showDialer from the newest dialog each time the dial pad opens.
     */
    CTextViewRC tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvStar, tvZero, tvHash;
    /**
     * Reads the text already in the field, appends the pressed key's symbol, remembers that symbol
     * and sends it as DTMF; for example, with "12" shown, tapping the star key shows "12*" and
     * sends "*".
     */
    private View.OnClickListener dialpadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialedDigits = etDialer.getText().toString();
            switch (view.getId()) {
                case R.id.rl_one:
                    lastDtmfDigit = getString(R.string._1);
                    etDialer.setText(dialedDigits.concat(getString(R.string._1)));
                    break;
                case R.id.rl_two:
                    lastDtmfDigit = getString(R.string._2);
                    etDialer.setText(dialedDigits.concat(getString(R.string._2)));
                    break;
                case R.id.rl_three:
                    lastDtmfDigit = getString(R.string._3);
                    etDialer.setText(dialedDigits.concat(getString(R.string._3)));
                    break;
                case R.id.rl_four:
                    lastDtmfDigit = getString(R.string._4);
                    etDialer.setText(dialedDigits.concat(getString(R.string._4)));
                    break;
                case R.id.rl_five:
                    lastDtmfDigit = getString(R.string._5);
                    etDialer.setText(dialedDigits.concat(getString(R.string._5)));
                    break;
                case R.id.rl_six:
                    lastDtmfDigit = getString(R.string._6);
                    etDialer.setText(dialedDigits.concat(getString(R.string._6)));
                    break;
                case R.id.rl_seven:
                    lastDtmfDigit = getString(R.string._7);
                    etDialer.setText(dialedDigits.concat(getString(R.string._7)));
                    break;
                case R.id.rl_eight:
                    lastDtmfDigit = getString(R.string._8);
                    etDialer.setText(dialedDigits.concat(getString(R.string._8)));
                    break;
                case R.id.rl_nine:
                    lastDtmfDigit = getString(R.string._9);
                    etDialer.setText(dialedDigits.concat(getString(R.string._9)));
                    break;
                case R.id.rl_star:
                    lastDtmfDigit = getString(R.string._star);
                    etDialer.setText(dialedDigits.concat(getString(R.string._star)));
                    break;
                case R.id.rl_zero:
                    lastDtmfDigit = getString(R.string._0);
                    etDialer.setText(dialedDigits.concat(getString(R.string._0)));
                    break;
                case R.id.rl_hash:
                    lastDtmfDigit = getString(R.string._hash);
                    etDialer.setText(dialedDigits.concat(getString(R.string._hash)));
                    break;
            }
            sendDTMF(lastDtmfDigit);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_calling);
        // Fills the @BindView fields from the layout set just above, so it has to follow
        // setContentView.
        ButterKnife.bind(this);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        preferenceHelper = new PreferenceHelper(this, "HalaConfigs");
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // audioManager is assigned in onResume, so these listeners depend on it having run; a
        // checked box mutes the microphone.
        tglMute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                audioManager.setMicrophoneMute(b);
            }
        });
        tglSpeaker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each speaker toggle re-enters communication mode; previousAudioMode keeps the
                // mode from before communication mode.
                setCallAudioMode(true);
                if (b) {
                    audioManager.setSpeakerphoneOn(true);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                }
            }
        });
        CallActivity.callHandler = this.handler;

        // Prefers the live call's info; a failure reading it is only logged and leaves the labels
        // unset.
        if (HomeActivity.currentCall != null) {
            try {
                currentCallInfo = HomeActivity.currentCall.getInfo();
                updateCallInfo(currentCallInfo);
            } catch (Exception e) {
                Utils.log("CallActivity", "Exception Call State : " + e.getMessage());
            }
        } else if (currentCallInfo != null) {
            updateCallInfo(currentCallInfo);
        }

        btnDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialer();
            }
        });

        btnHangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hangup("by button");
            }
        });

        // Copies the chronometer's text into the visible time label on each tick.
        chronometer1.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(final Chronometer chronometer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCallerInTime.setText(chronometer.getText());
                    }
                });
            }
        });
    }

    /**
     * With true, saves the current mode unless it is already communication mode, takes transient
     * voice call focus and switches to communication mode; with false, puts back previousAudioMode
     * and gives up focus. Skipping the save when already in communication mode keeps repeated
     * calls, such as each speaker toggle, from overwriting the saved mode with communication mode
     * itself. Both branches do nothing while audioManager is null.
     */
    private void setCallAudioMode(boolean incall) {
        if (incall) {
            if (audioManager != null) {
                if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                    previousAudioMode = audioManager.getMode();
                }
                // Request audio focus before making any device switch.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } else {
            if (audioManager != null) {
                // Restore previous audio mode.
                audioManager.setMode(previousAudioMode);
                audioManager.abandonAudioFocus(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched here rather than in onCreate; the toggles, setCallAudioMode and onDestroy all
        // use this reference.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        //start Call Receiver service.
        if (!new Utils(this).isServiceRunning(CallReceiver.class)) {
            startService(new Intent(this, CallReceiver.class));
        }
        // Switches to communication mode directly, without updating previousAudioMode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The receiver is registered on every resume and unregistered only in onDestroy.
        IntentFilter intentFilter = new IntentFilter("call-event");
        LocalBroadcastManager.getInstance(this).registerReceiver(callEventReceiver,
                intentFilter);
        // Registered here and removed in onPause, so proximity events arrive only while the screen
        // is in front.
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading from -4 to 4 inclusive acquires the screen-off wake lock and any other reading
        // releases it; for example, 0 acquires and 5 releases.
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (event.values[0] >= -4 && event.values[0] <= 4) {
                acquireWakeLock();
            } else {
                releaseWakeLock();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops ringback when the screen leaves view; because stopTones clears toneHandler, a
        // later EARLY state can start it again.
        stopTones();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked with a toast, so the screen closes only through the hang-up paths.
        Toast.makeText(this, R.string.res_cant_go_back, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: drop the shared handler, restore the saved audio mode and focus, release
        // the wake lock, turn the speaker off, stop CallReceiver and unregister the broadcast
        // receiver.
        CallActivity.callHandler = null;
        setCallAudioMode(false);
        releaseWakeLock();
        audioManager.setSpeakerphoneOn(false);
        if (new Utils(this).isServiceRunning(CallReceiver.class)) {
            stopService(new Intent(this, CallReceiver.class));
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEventReceiver);
    }

    /*
     * Acquire proximity wake lock to turn the screen off while the phone is near the ear
     */
    public void acquireWakeLock() {
        // Acts only on API 21 and above; on older versions nothing is acquired. The lock is
        // created once and acquired only when not already held, so repeated near readings do not
        // stack acquisitions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        "incall");
            }

            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock() {
        // Does nothing when no lock was created or it is not held, so both onSensorChanged and
        // onDestroy can call it freely.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void turnMuteOn() {
        // Skips the change when the view is not bound, since the broadcast can arrive at any time.
        if (tglMute != null) {
            tglMute.setChecked(true);
        }
    }

    private void turnMuteOff() {
        if (tglMute != null) {
            tglMute.setChecked(false);
        }
    }

    /**
     * Answers the current call with status 200 OK and hides the tapped view; a failure, including
     * there being no current call, is only logged and the view is hidden anyway.
     */
    public void acceptCall(View view) {
        CallOpParam prm = new CallOpParam(true);
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

        try {
            HomeActivity.currentCall.answer(prm);
        } catch (Exception e) {
            Utils.log("CallActivity", "acceptCall error: " + e.getMessage());
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Only the first call does anything: it plays a short pip, stops the chronometer, cancels the
     * timeout, clears the shared call and handler, returns audio to normal mode and finishes the
     * activity. The pip reuses the ringback generator, creating a new one if stopTones has
     * released it.
     */
    public void hangupCall(String rsn) {
        Utils.log("CallActivity", "hangupCall() called with: s = [" + rsn + "]");
        if (hangupCount == 0) {
            hangupCount++;
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP);
            chronometer1.stop();
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            HomeActivity.currentCall = null;
            callHandler = null;
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
            }
            finish();
        }
    }

    //hangup call
    public void hangup(String rsn) {
        Utils.log("CallActivity", "hangup() called with: rsn = [" + rsn + "]");
        // Shows the disconnecting text at once; the request carries the stored "number"
        // preference, or an empty string when none is stored.
        tvCallStatus.setText(R.string.res_disconecting);
        apiInterface.hangupCall(preferenceHelper.getString("number", ""))
                .enqueue(new Callback<Common>() {
                    @Override
                    public void onResponse(Call<Common> call, Response<Common> response) {
                        Utils.log("CallActivity", "onResponse: " + response.code());
                        // Only HTTP 200 counts as the server ending the call; any other code goes
                        // through onFailure, so a 500, for example, leads to a SIP hangup followed
                        // by hangupCall.
                        if (response.code() == 200) {
                            hangupCall("by API");
                        } else {
                            onFailure(call, new Exception("HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<Common> call, Throwable t) {
                        // The server did not end the call, so the SIP stack hangs it up here.
                        Utils.log("CallActivity", "onFailure: " + t.getMessage());
                        // Exceptions, including there being no current call, are only logged, so
                        // hangupCall still runs and the screen closes.
                        try {
                            HomeActivity.currentCall.hangup(new CallOpParam(true));
                        } catch (Exception e) {
                            Utils.log("CallActivity", "hangup error: " + e.getMessage());
                        }
                        hangupCall("by SIP");
                    }
                });
    }

    @Override
    public boolean handleMessage(Message m) {
        Utils.log("CallActivity", "handleMessage() called with: m = [" + m.what + "]");
        // What 2 carries a CallInfo in obj; 5 is consumed with no action; any other value returns
        // false so the message is not treated as handled.
        switch (m.what) {
            case 2:
                // call state changed
                currentCallInfo = (CallInfo) m.obj;
                updateCallInfo(currentCallInfo);
                return true;
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Update call state change
     */
    private void updateCallInfo(CallInfo callInfo) {
        String subTitle;

        // States are compared by their swig values, so every state ordered before CONFIRMED falls
        // in the first branch and CONFIRMED and everything after it in the second.
        if (callInfo.getState().swigValue() < pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                .swigValue()) {
            if (callInfo.getRole() != pjsip_role_e.PJSIP_ROLE_UAS) {
                subTitle = callInfo.getStateText();
            }
        } else if (callInfo.getState().swigValue() >= pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
                .swigValue()) {
            subTitle = callInfo.getStateText();
            // Restarting from the current elapsed time makes the display count from zero at the
            // moment the call is confirmed; DISCONNECTED instead runs hangupCall, which closes the
            // screen.
            if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                chronometer1.setBase(SystemClock.elapsedRealtime());
                chronometer1.start();
            } else if (callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                hangupCall("by Disconnection event");
                subTitle = "Call disconnected: " + callInfo.getLastReason();
            }
        }
        // Removes the sip: scheme and the fixed host suffix so only the user part shows, for
        // example "1234". The status text comes from describeState, which also starts and stops
        // tones and the timeout.
        tvCallerNumber.setText(callInfo.getRemoteUri().replace("sip:", "").replace("@203.0.113.10", ""));
        tvCallStatus.setText(describeState(callInfo.getState()));
    }

    /**
     * Maps a state to a status string and also drives the side work: NULL or CALLING arm the
     * timeout, EARLY starts ringback, CONFIRMED stops tones and disarms the timeout, DISCONNECTED
     * stops tones, and any other state gets the unexpected text.
     */
    private String describeState(pjsip_inv_state state) {
        Utils.log("CallActivity", "getstate() called with: state = [" + state + "]");
        String statusText;
        if (state == pjsip_inv_state.PJSIP_INV_STATE_NULL
                || state == pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
            // Each NULL or CALLING event makes a new Timer and cancels the one before it, so only
            // the latest, held in timeoutTimer, runs.
            awaitingConnect = true;
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // If no CONFIRMED state arrives within 25000 ms (25 seconds), the task posts
            // hangup("by timer") to the UI thread, because hangup updates views and the timer runs
            // on its own thread.
            timeoutTimer = new Timer("TimeoutChecker");
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (awaitingConnect) {
                        Utils.log("CallActivity", "Timer Task Run ");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hangup("by timer");
                            }
                        });
                    }
                    timeoutTimer.cancel();
                }
            }, 25000L);

            statusText = getString(R.string.res_connecting);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
            // Shows the same text as CALLING but leaves the running timeout in place.
            statusText = getString(R.string.res_connecting);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            startRingback();
            statusText = getString(R.string.res_ringing);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            stopTones();
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            awaitingConnect = false;
            statusText = getString(R.string.res_connected);
        } else if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            stopTones();
            statusText = getString(R.string.res_disconnected);
        } else {
            statusText = getString(R.string.res_unexpected);
        }

        return statusText;
    }

    /**
     * Removes pending ringback posts and clears toneHandler, then stops and releases the
     * generator; clearing both lets startRingback and later tones create fresh ones.
     */
    private void stopTones() {
        if (toneHandler != null) {
            toneHandler.removeCallbacks(toneRunnable);
            toneHandler = null;
        }
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * Starts the ringback loop once: the first tone plays after 500 ms, and further EARLY updates
     * do nothing while toneHandler exists.
     */
    private void startRingback() {
        if (toneHandler == null) {
            toneHandler = new Handler();
            toneHandler.postDelayed(toneRunnable, 500);
        }
    }

    /**
     * send dtmf signal on current call
     */

    public void sendDTMF(String digit) {
        // With no current call the digit is dropped; errors from the SIP stack are only logged.
        if (HomeActivity.currentCall != null) {
            try {
                HomeActivity.currentCall.dialDtmf(digit);
            } catch (Exception e) {
                Utils.log("CallActivity", "sendDTMF Error: " + e.getMessage());
            }
        }
    }

    /**
     * Shows Dialer
     */
    private void showDialer() {
        // Each call inflates a new full-width dialog anchored to the bottom and points etDialer at
        // its field, so key presses append to the newest dialog's text.
        View view = getLayoutInflater().inflate(R.layout.dialog_dialer, null);
        Dialog dialog = new Dialog(CallActivity.this, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        etDialer = view.findViewById(R.id.et_dialer);
        // All twelve keys share dialpadClickListener, which tells them apart by their container
        // id.
        view.findViewById(R.id.rl_one).setOnClickListener(dialpadClickListener);
        tvOne = view.findViewById(R.id.tv_one);
        view.findViewById(R.id.rl_two).setOnClickListener(dialpadClickListener);
        tvTwo = view.findViewById(R.id.tv_two);
        view.findViewById(R.id.rl_three).setOnClickListener(dialpadClickListener);
        tvThree = view.findViewById(R.id.tv_three);
        view.findViewById(R.id.rl_four).setOnClickListener(dialpadClickListener);
        tvFour = view.findViewById(R.id.tv_4);
        view.findViewById(R.id.rl_five).setOnClickListener(dialpadClickListener);
        tvFive = view.findViewById(R.id.tv_5);
        view.findViewById(R.id.rl_six).setOnClickListener(dialpadClickListener);
        tvSix = view.findViewById(R.id.tv_6);
        view.findViewById(R.id.rl_seven).setOnClickListener(dialpadClickListener);
        tvSeven = view.findViewById(R.id.tv_7);
        view.findViewById(R.id.rl_eight).setOnClickListener(dialpadClickListener);
        tvEight = view.findViewById(R.id.tv_8);
        view.findViewById(R.id.rl_nine).setOnClickListener(dialpadClickListener);
        tvNine = view.findViewById(R.id.tv_9);
        view.findViewById(R.id.rl_star).setOnClickListener(dialpadClickListener);
        tvStar = view.findViewById(R.id.tv_star);
        view.findViewById(R.id.rl_zero).setOnClickListener(dialpadClickListener);
        tvZero = view.findViewById(R.id.tv_0);
        view.findViewById(R.id.rl_hash).setOnClickListener(dialpadClickListener);
        tvHash = view.findViewById(R.id.tv_hash);
        dialog.show();
    }

}
