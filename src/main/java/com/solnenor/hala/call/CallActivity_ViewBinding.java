/*
 * Looks up the ten views that CallActivity marks with @BindView and assigns them to its
 * package-private fields, then clears them again on unbind. The one-argument constructor searches
 * the activity window's decor view, and the two-argument one searches any root it is given.
 */
package com.solnenor.hala.call;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.customViews.CTextViewR_B;

public class CallActivity_ViewBinding implements Unbinder {
    private CallActivity activity;

    /**
     * The decor view is only searchable once the content view is set, so this must run after
     * setContentView.
     */
    public CallActivity_ViewBinding(CallActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CallActivity_ViewBinding(CallActivity activity, View source) {
        this.activity = activity;

        // Each lookup throws if the id is missing or the view has another type, and the string
        // names the field in that error.
        activity.tglMute = Utils.findRequiredViewAsType(source, R.id.tgl_mute, "field 'tglMute'", ToggleButton.class);
        activity.tvCallerName = Utils.findRequiredViewAsType(source, R.id.tv_caller_name, "field 'tvCallerName'", CTextViewRC.class);
        activity.tvCallerNumber = Utils.findRequiredViewAsType(source, R.id.tv_caller_number, "field 'tvCallerNumber'", CTextViewR.class);
        activity.tvCallerInTime = Utils.findRequiredViewAsType(source, R.id.tv_caller_in_time, "field 'tvCallerInTime'", CTextViewR_B.class);
        activity.tvCallStatus = Utils.findRequiredViewAsType(source, R.id.tv_call_status, "field 'tvCallStatus'", CTextViewR.class);
        activity.chronometer1 = Utils.findRequiredViewAsType(source, R.id.chronometer1, "field 'chronometer1'", Chronometer.class);
        activity.btnDialer = Utils.findRequiredViewAsType(source, R.id.btn_dialer, "field 'btnDialer'", ImageButton.class);
        activity.tglSpeaker = Utils.findRequiredViewAsType(source, R.id.tgl_speaker, "field 'tglSpeaker'", ToggleButton.class);
        activity.llControls = Utils.findRequiredViewAsType(source, R.id.ll_controls, "field 'llControls'", LinearLayout.class);
        activity.btnHangUp = Utils.findRequiredViewAsType(source, R.id.btn_hang_up, "field 'btnHangUp'", ImageButton.class);
    }

    @Override
    public void unbind() {
        CallActivity target = this.activity;
        // A second unbind throws, because the first one clears the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        // After this the fields are null, so code that reads them later, like turnMuteOn, must
        // check for null.
        target.tglMute = null;
        target.tvCallerName = null;
        target.tvCallerNumber = null;
        target.tvCallerInTime = null;
        target.tvCallStatus = null;
        target.chronometer1 = null;
        target.btnDialer = null;
        target.tglSpeaker = null;
        target.llControls = null;
        target.btnHangUp = null;
    }
}
