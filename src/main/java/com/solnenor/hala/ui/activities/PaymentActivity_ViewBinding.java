/*
 * Assigns PaymentActivity's four annotated view fields from its layout and clears them in unbind;
 * unlike the coupon screen's binding, there is no click listener to attach or remove.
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

public class PaymentActivity_ViewBinding implements Unbinder {
  private PaymentActivity target;

  public PaymentActivity_ViewBinding(PaymentActivity target) {
    // The decor view is the search root, so this only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PaymentActivity_ViewBinding(PaymentActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class fails here rather than
    // later.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvPlanList = Utils.findRequiredViewAsType(source, R.id.rv_plan_list, "field 'rvPlanList'", RecyclerView.class);
    target.imgErrorPlans = Utils.findRequiredViewAsType(source, R.id.img_error_plans, "field 'imgErrorPlans'", ImageView.class);
    target.tvErrorPlans = Utils.findRequiredViewAsType(source, R.id.tv_error_plans, "field 'tvErrorPlans'", TextView.class);
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Calling unbind twice throws; after the first call all four view fields of the activity are
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvPlanList = null;
    target.imgErrorPlans = null;
    target.tvErrorPlans = null;
  }
}
