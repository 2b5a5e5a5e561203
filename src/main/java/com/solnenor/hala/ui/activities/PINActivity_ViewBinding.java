/*
 * Connects PINActivity's annotated fields to the views of its layout and routes taps on the coupon
 * button to onViewClicked, then undoes both in unbind. Every lookup is required, so an id absent
 * from the layout fails in the constructor rather than later.
 */
package com.solnenor.hala.ui.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CEditTextRC;

public class PINActivity_ViewBinding implements Unbinder {
  private PINActivity target;

  private View viewFabCoupon;

  public PINActivity_ViewBinding(PINActivity target) {
    // Searches from the window's decor view, so this constructor only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PINActivity_ViewBinding(final PINActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etCouponCode = Utils.findRequiredViewAsType(source, R.id.et_coupon_code, "field 'etCouponCode'", CEditTextRC.class);
    view = Utils.findRequiredView(source, R.id.fab_coupon, "field 'fabCoupon' and method 'onViewClicked'");
    target.fabCoupon = Utils.castView(view, R.id.fab_coupon, "field 'fabCoupon'", FloatingActionButton.class);
    viewFabCoupon = view;
    // A debouncing listener suppresses rapid repeat taps, which helps keep a double tap from
    // sending the coupon twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PINActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.etCouponCode = null;
    target.fabCoupon = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewFabCoupon.setOnClickListener(null);
    viewFabCoupon = null;
  }
}
