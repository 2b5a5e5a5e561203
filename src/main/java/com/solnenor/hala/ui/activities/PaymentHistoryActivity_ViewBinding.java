/*
 * Fills PaymentHistoryActivity's toolbar, error image, error text and list fields from its layout,
 * and sets them back to null in unbind so the activity holds no views afterwards.
 */
package com.solnenor.hala.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;

public class PaymentHistoryActivity_ViewBinding implements Unbinder {
  private PaymentHistoryActivity target;

  public PaymentHistoryActivity_ViewBinding(PaymentHistoryActivity target) {
    // Searches from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentHistoryActivity_ViewBinding(PaymentHistoryActivity target, View source) {
    this.target = target;

    // The order of the lookups does not matter; each is required and fails, naming the field, if
    // the id is missing or holds another view class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imgErrorPayment = Utils.findRequiredViewAsType(source, R.id.img_error_payment, "field 'imgErrorPayment'", ImageView.class);
    target.tvErrorPayment = Utils.findRequiredViewAsType(source, R.id.tv_error_payment, "field 'tvErrorPayment'", TextView.class);
    target.rvPaymentHistory = Utils.findRequiredViewAsType(source, R.id.rv_payment_history, "field 'rvPaymentHistory'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PaymentHistoryActivity target = this.target;
    // Throws on a second call, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.imgErrorPayment = null;
    target.tvErrorPayment = null;
    target.rvPaymentHistory = null;
  }
}
