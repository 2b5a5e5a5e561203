/*
 * Connects a PaymentHistoryAdapter.ListItemViewHolder to the views of one payment history row. The
 * constructor looks up seven views under the source view and stores them in the holder's fields.
 * unbind later sets every one of those fields back to null.
 */
package com.solnenor.hala.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;

public final class PaymentHistoryAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private PaymentHistoryAdapter.ListItemViewHolder target;

  /**
   * Keeps the holder so unbind can clear it. The lookups happen once, when the holder is built.
   */
  public PaymentHistoryAdapter$ListItemViewHolder_ViewBinding(
      PaymentHistoryAdapter.ListItemViewHolder target, View source) {
    this.target = target;

    // Each id must be present under source with the given type. tvPaymentAmountH must be a
    // CTextViewRC, while the other text fields are CTextViewR. A missing or mistyped view throws,
    // and the quoted field text names the field in the error.
    target.tvPlanTitleH = Utils.findRequiredViewAsType(source, R.id.tv_plan_titleH, "field 'tvPlanTitleH'", CTextViewR.class);
    target.tvPlanTxId = Utils.findRequiredViewAsType(source, R.id.tv_plan_tx_id, "field 'tvPlanTxId'", CTextViewR.class);
    target.tvPaymentAmountH = Utils.findRequiredViewAsType(source, R.id.tv_payment_amountH, "field 'tvPaymentAmountH'", CTextViewRC.class);
    target.tvPaymentDate = Utils.findRequiredViewAsType(source, R.id.tv_payment_date, "field 'tvPaymentDate'", CTextViewR.class);
    target.llEnd = Utils.findRequiredViewAsType(source, R.id.ll_end, "field 'llEnd'", LinearLayout.class);
    target.imgCart1 = Utils.findRequiredViewAsType(source, R.id.img_cart1, "field 'imgCart1'", ImageView.class);
    target.rlPaymentHistory1 = Utils.findRequiredViewAsType(source, R.id.rl_payment_history1, "field 'rlPaymentHistory1'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryAdapter.ListItemViewHolder target = this.target;
    // Clearing works only once. A second unbind finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound.
    target.tvPlanTitleH = null;
    target.tvPlanTxId = null;
    target.tvPaymentAmountH = null;
    target.tvPaymentDate = null;
    target.llEnd = null;
    target.imgCart1 = null;
    target.rlPaymentHistory1 = null;
  }
}
