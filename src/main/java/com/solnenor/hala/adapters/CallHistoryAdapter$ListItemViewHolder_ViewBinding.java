/*
 * Connects a CallHistoryAdapter.ListItemViewHolder to the views of one call history row. The
 * constructor looks up five views under the source view and stores each one in the matching holder
 * field. unbind later sets those fields back to null.
 */
package com.solnenor.hala.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;

public final class CallHistoryAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private CallHistoryAdapter.ListItemViewHolder target;

  /**
   * Keeps the holder in target so unbind can reach it. Each lookup runs once, at construction.
   */
  public CallHistoryAdapter$ListItemViewHolder_ViewBinding(CallHistoryAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist under source and have the named type. If not, the lookup throws, and the
    // quoted field text names the field in the error.
    target.tvNumberH = Utils.findRequiredViewAsType(source, R.id.tv_number_h, "field 'tvNumberH'", CTextViewR.class);
    target.tvDateH = Utils.findRequiredViewAsType(source, R.id.tv_date_h, "field 'tvDateH'", CTextViewR.class);
    target.tvDurationH = Utils.findRequiredViewAsType(source, R.id.tv_duration_h, "field 'tvDurationH'", CTextViewR.class);
    target.imgCallType = Utils.findRequiredViewAsType(source, R.id.img_call_type, "field 'imgCallType'", ImageView.class);
    target.rlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CallHistoryAdapter.ListItemViewHolder target = this.target;
    // Bindings can be cleared only once. A second unbind finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNumberH = null;
    target.tvDateH = null;
    target.tvDurationH = null;
    target.imgCallType = null;
    target.rlHistory = null;
  }
}
