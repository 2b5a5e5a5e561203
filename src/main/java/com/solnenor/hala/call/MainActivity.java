/*
 * Configures and registers a single SIP account through the pjsua2 user agent, and places or
 * accepts calls. Agent callbacks only post numbered messages to a Handler created on the UI
 * thread. handleMessage acts on them there: 0 quits, 1 accepts an incoming call, 2 forwards call
 * state to CallActivity, and 3 shows registration text. The agent, account and config are static,
 * so they outlive recreation of this activity. The active call is kept in
 * HomeActivity.currentCall, which the outgoing and incoming paths both check before starting
 * CallActivity.
 */
package com.solnenor.hala.call;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CEditTextRC;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.ui.activities.HomeActivity;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class MainActivity extends
		AppCompatActivity implements Handler.Callback, MyAppObserver
{

    /**
     * Set by showDialer from each newly inflated dialer sheet.
     */
    CTextViewRC digitOne, digitTwo, digitThree, digitFour, digitFive, digitSix, digitSeven, digitEight, digitNine, digitStar, digitZero, digitHash;
    RelativeLayout zeroKey;
    ImageButton callButton;
    /**
     * Number entry of the current dialer sheet; it stays null until showDialer first runs, so
     * makeCall and the keypad listener depend on the sheet having been shown.
     */
    CEditTextRC etDialer;
    ImageButton imgBtnBackspace;
    /**
     * Scratch copy of the entry text, used only by the backspace button.
     */
    private String dialedNumber;
    /**
     * Appends the tapped key to the dialed number.
     */
    private View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each key holds its digit's text view as its first child.
            etDialer.append(((TextView) ((ViewGroup) view).getChildAt(0)).getText());
        }
    };
	/**
	 * Static, so the user agent, account and config survive this activity being destroyed and
	 * recreated; onCreate builds the agent only while app is still null.
	 */
	public static MyApp app = null;
	public static MyCall currentCall = null;
    public static MyAccount account = null;
    public static AccountConfig accountConfig = null;
    /**
     * Created in onCreate on the main thread, so it is bound to the main looper and messages
     * posted from agent callbacks are handled on the UI thread.
     */
    private Handler handler;
    private String infoText;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_id)
    EditText etId;
    @BindView(R.id.et_registrar)
    EditText etRegistrar;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_connect)
    Button btnConnect;
    @BindView(R.id.textViewInfo)
    TextView textViewInfo;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    /**
     * Both views share this handler: the FAB opens the dialer, and the connect button copies the
     * form into the shared account config and applies it.
     */
    @OnClick({R.id.fab, R.id.btn_connect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fab:
                showDialer();
                break;
            case R.id.btn_connect:
                String acc_id = etId.getText().toString();
                String registar = etRegistrar.getText().toString();
                String username = etUsername.getText().toString();
                String password = etPwd.getText().toString();
                String proxy = "";

                accountConfig.setIdUri(acc_id);
                accountConfig.getRegConfig().setRegistrarUri(registar);
                AuthCredInfoVector creds = accountConfig.getSipConfig().getAuthCreds();
                // Cleared first so repeated connects replace the credentials instead of piling
                // them up; an empty username leaves the account with none.
                creds.clear();
                if (username.length() != 0) {
                    // Realm "*" lets these credentials answer a digest challenge from any realm.
                    creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
                }
                StringVector proxies = accountConfig.getSipConfig().getProxies();
                // proxy is always empty here, so the proxy list ends up cleared.
                proxies.clear();
                if (proxy.length() != 0) {
                    proxies.add(proxy);
                }

                /* Enable ICE */
                accountConfig.getNatConfig().setIceEnabled(true);

                infoText = "";
                try {
                    // Applies the new config to the existing account; the registration outcome
                    // arrives later through notifyRegState as message 3, and a failure here is
                    // only logged.
                    account.modify(accountConfig);
                } catch (Exception e) {
                    Log.e("MainActivity", "onViewClicked: ", e);
                    return;
                }
                break;
        }
    }


    // start the full screen call activity
    private void startCallActivity()
	{
		Intent intent = new Intent(this,CallActivity.class);
		// If CallActivity is already in the task, the activities above it are closed rather than a
		// new one being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}

    /**
     * Binds views before anything touches them and fills the form with default account values. It
     * then starts the agent once per process and takes an account from it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        handler = new Handler(this);

        // Default form values; the connect button reads whatever these fields hold when pressed.
        etId.setText("sip:4001@203.0.113.10");
        etRegistrar.setText("sip:203.0.113.10");
        etUsername.setText("4001");
        etPwd.setText("YOUR_PASSWORD");


        // start the pjsip user agent
        if (app == null)
        {
            app = new MyApp();

            // Debuggable builds block the main thread for 5000 ms before initialising the agent;
            // this happens only when the agent is first created.
            if ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (InterruptedException error) {}
            }

            // The agent is initialised with the app's private files directory path.
            app.init(this, getFilesDir().getAbsolutePath());
        }
        // A recreated activity takes the agent's callbacks over from the destroyed one.
        MyApp.observer = this;

        // create the account or reuse the existing one

        if (app.accountList.size() == 0)
        {
            // First start: an account with identity sip:localhost, ICE on, and video sent and
            // shown automatically. The real identity and registrar are set later by the connect
            // button.
            accountConfig = new AccountConfig();
            accountConfig.setIdUri("sip:localhost");
            accountConfig.getNatConfig().setIceEnabled(true);
            accountConfig.getVideoConfig().setAutoTransmitOutgoing(true);
            accountConfig.getVideoConfig().setAutoShowIncoming(true);

            account = app.addAccount(accountConfig);
        }

        else
        {
            // Otherwise the first existing account is reused along with its stored config, so a
            // recreated activity does not add a second account.
            account = app.accountList.get(0);
            accountConfig = account.config;
        }
    }

	// inflate the main menu for quit 
   
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main,menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
	    switch (menuItem.getItemId()) 
	    {
	        case R.id.action_quit:
	        	// Quitting goes through the handler as message 0, so the shutdown runs in
	        	// handleMessage.
	        	Message.obtain(handler,0).sendToTarget();
	            break;
	    } 
	   
	    return true;
	}

    /**
     * Returns true for the codes it handles (0 to 3) and false for any other code.
     */
    @Override
    public boolean handleMessage(Message m)
    {

        // quit
        if (m.what == 0)
        {
            // Shuts the agent down, finishes the activity, then kills the process, so the static
            // fields holding the agent are never reused.
            app.deinit();
            finish();
            Runtime.getRuntime().gc();
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        }

        // show call state
        else if (m.what == 2)
        {
            CallInfo callInfo = (CallInfo) m.obj;

            // CallActivity's handler is null when that activity is not running, and the state
            // update is then dropped.
            if (CallActivity.callHandler != null)
            {
                Message.obtain(CallActivity.callHandler, 2 , callInfo).sendToTarget();
            }

            return true;
        }

        // show the infoText on screen
        else if (m.what == 3)
        {
            infoText = (String) m.obj;

            textViewInfo.setText(infoText);

            return true;
        }

        // incoming call
        else if (m.what == 1)
        {
            // retrieve parameter
            MyCall call = (MyCall) m.obj;

            CallOpParam prm = new CallOpParam();

            // already someone is talking, so reject incoming one
            if (HomeActivity.currentCall != null)
            {
                // A call is already active, so the new one is deleted without being answered.
                call.delete();
                return true;
            }

            // Answers with 180 Ringing, which signals ringing to the caller rather than accepting
            // the call.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);

            try
            {
                call.answer(prm);
                Log.e("MainActivity", "call info : " + call.getInfo().getState().toString());
            }

            catch (Exception e)
            {
            }

            // Recorded as the active call, so later incoming calls are rejected and
            // notifyCallState tracks this one.
            HomeActivity.currentCall = call;

            // launch call activity
            startCallActivity();

            return true;

        }

        return false;
    }

    public void makeCall(View v){   // tied to the dialer's call button
        if(TextUtils.isEmpty(etDialer.getText().toString())){
            Toast.makeText(this, "Enter the number to dial", Toast.LENGTH_SHORT).show();
        }
        else{
            if (HomeActivity.currentCall == null)
            {
                MyCall call = new MyCall(account, -1);
                CallOpParam prm = new CallOpParam(true);

                String destUri = "sip:" + etDialer.getText().toString() + "@203.0.113.10";

                try
                {
                    // If the call cannot be placed, the error is logged and shown, the call object
                    // is deleted, and currentCall stays unset.
                    call.makeCall(destUri, prm);
                }
                catch (Exception e)
                {
                    Log.e("MainActivity", "makeCall: ", e);
                    Toast.makeText(this, "Call failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    call.delete();
                    return;
                }

                HomeActivity.currentCall = call;

                // start a call activity
                startCallActivity();

            }
        }
    }

    // notification for incoming call
    @Override
    public void notifyNewCall(MyCall call)
    {
        // Only posts the call to the handler as message 1; answering or rejecting it happens in
        // handleMessage.
        Message.obtain(handler,1,call).sendToTarget();
    }

    // notification when an account registration state has changed
    @Override
    public void notifyRegState(pjsip_status_code code, String reason, int expiration)
    {
        // An expiration of 0 marks an unregistration, and codes 200–299 count as success. For
        // example, 200 yields "Registration successful", while 403 yields "Registration failed: "
        // plus the reason.
        String msg_str = "";

        if (expiration == 0)
            msg_str += "Unregistration";
        else
            msg_str += "Registration";

        if (code.swigValue()/100 == 2)
            msg_str += " successful";
        else
            msg_str += " failed: " + reason;

        // Posted as message 3 so the text view is updated on the UI thread.
        Message.obtain(handler,3,msg_str).sendToTarget();
    }

    // notification when call's state has changed
    @Override
    public void notifyCallState(MyCall call)
    {
        // only the current call is tracked
        if (HomeActivity.currentCall == null || call.getId() != HomeActivity.currentCall.getId())
        {
            return;
        }

        // Stays null if getInfo throws; a null is still forwarded as message 2.
        CallInfo callInfo = null;
        
        try
        {
            callInfo = call.getInfo();
        }
        
        catch (Exception e)
        {
        }
        
        Message.obtain(handler, 2, callInfo).sendToTarget();

        // Once the tracked call disconnects, currentCall is cleared so new calls can be placed and
        // incoming ones accepted.
        if (callInfo != null && callInfo.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
        {
            HomeActivity.currentCall = null;
        }
    }

	// notification when call's media state has changed
	@Override
	public void notifyCallUpdate(MyCall call)
	{
		Message.obtain(handler,5,null).sendToTarget();
	}
    /**
     * Inflates a fresh dialer sheet on each call, full width and pinned to the bottom. It points
     * the dialer fields at the new views and wires the keypad, long-press zero, backspace and call
     * buttons before showing the sheet.
     */
    private void showDialer() {
        View view = getLayoutInflater().inflate(R.layout.dialog_dialer, null);
        Dialog dialogSheet = new Dialog(this, R.style.MaterialDialogSheet);
        dialogSheet.setContentView(view);
        dialogSheet.setCancelable(true);
        dialogSheet.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogSheet.getWindow().setGravity(Gravity.BOTTOM);
        imgBtnBackspace = view.findViewById(R.id.img_btn_backspace);
        callButton = view.findViewById(R.id.img_btn_call);
        zeroKey = view.findViewById(R.id.rl_zero);
        etDialer = view.findViewById(R.id.et_dialer);
        view.findViewById(R.id.rl_one).setOnClickListener(keypadClickListener);
        digitOne = view.findViewById(R.id.tv_one);
        view.findViewById(R.id.rl_two).setOnClickListener(keypadClickListener);
        digitTwo = view.findViewById(R.id.tv_two);
        view.findViewById(R.id.rl_three).setOnClickListener(keypadClickListener);
        digitThree = view.findViewById(R.id.tv_three);
        view.findViewById(R.id.rl_four).setOnClickListener(keypadClickListener);
        digitFour = view.findViewById(R.id.tv_4);
        view.findViewById(R.id.rl_five).setOnClickListener(keypadClickListener);
        digitFive = view.findViewById(R.id.tv_5);
        view.findViewById(R.id.rl_six).setOnClickListener(keypadClickListener);
        digitSix = view.findViewById(R.id.tv_6);
        view.findViewById(R.id.rl_seven).setOnClickListener(keypadClickListener);
        digitSeven = view.findViewById(R.id.tv_7);
        view.findViewById(R.id.rl_eight).setOnClickListener(keypadClickListener);
        digitEight = view.findViewById(R.id.tv_8);
        view.findViewById(R.id.rl_nine).setOnClickListener(keypadClickListener);
        digitNine = view.findViewById(R.id.tv_9);
        view.findViewById(R.id.rl_star).setOnClickListener(keypadClickListener);
        digitStar = view.findViewById(R.id.tv_star);
        view.findViewById(R.id.rl_zero).setOnClickListener(keypadClickListener);
        digitZero = view.findViewById(R.id.tv_0);
        view.findViewById(R.id.rl_hash).setOnClickListener(keypadClickListener);
        digitHash = view.findViewById(R.id.tv_hash);

        // Long-pressing zero appends the _plus string; returning true consumes the press, so the
        // keypad click listener does not also append a digit.
        zeroKey.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                etDialer.setText(etDialer.getText().toString().concat(getString(R.string._plus)));
                return true;
            }
        });

        etDialer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Backspace is shown only while the field holds text.
                if (s.toString().length() > 0) {
                    imgBtnBackspace.setVisibility(View.VISIBLE);
                } else {
                    imgBtnBackspace.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                makeCall(view);

            }
        });

        imgBtnBackspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the last character, so 4002 becomes 400; an empty field is left as it is.
                dialedNumber = etDialer.getText().toString();
                if (dialedNumber.length() > 0) {
                    dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
                    etDialer.setText(dialedNumber);
                }
            }
        });

        dialogSheet.show();
    }

}
