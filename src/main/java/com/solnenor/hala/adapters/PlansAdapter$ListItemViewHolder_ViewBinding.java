/*
 * Connects a PlansAdapter.ListItemViewHolder to the views of one plan row. The constructor looks
 * up five views under the source view and stores them in the holder. unbind sets those fields back
 * to null.
 */
package com.solnenor.hala.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;

public final class PlansAdapter$ListItemViewHolder_ViewBinding implements Unbinder {
  private PlansAdapter.ListItemViewHolder target;

  /**
   * Keeps the holder for unbind; all lookups happen here, once.
   */
  public PlansAdapter$ListItemViewHolder_ViewBinding(PlansAdapter.ListItemViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist under source with the named type. tvPlanAmount must be a CTextViewRC. A
    // failed lookup throws, and the quoted field text names the field.
    target.tvPlanTitle = Utils.findRequiredViewAsType(source, R.id.tv_plan_title, "field 'tvPlanTitle'", CTextViewR.class);
    target.tvPlanSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_plan_subtitle, "field 'tvPlanSubtitle'", CTextViewR.class);
    target.tvPlanAmount = Utils.findRequiredViewAsType(source, R.id.tv_plan_amount, "field 'tvPlanAmount'", CTextViewRC.class);
    target.imgCart = Utils.findRequiredViewAsType(source, R.id.img_cart, "field 'imgCart'", ImageView.class);
    target.rlPlans = Utils.findRequiredViewAsType(source, R.id.rl_plans, "field 'rlPlans'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlansAdapter.ListItemViewHolder target = this.target;
    // Only one unbind is allowed. A second call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPlanTitle = null;
    target.tvPlanSubtitle = null;
    target.tvPlanAmount = null;
    target.imgCart = null;
    target.rlPlans = null;
  }
}
