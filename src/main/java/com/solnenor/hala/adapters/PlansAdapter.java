/*
 * Lists purchasable plans in a RecyclerView. Each row is inflated from row_plans and shows the
 * plan name, its validity in days, a dollar price and a cart icon. Tapping a row starts
 * WebViewActivity from the stored context, passing the plan's id and amount as extras named "plan"
 * and "amount".
 */
package com.solnenor.hala.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.network.response.Plans;
import com.solnenor.hala.ui.activities.WebViewActivity;

import java.util.List;

public class PlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference. getItemCount and bindPlan read it directly.
     */
    private List<Plans.ResultEntity> plans;
    private Context mContext;


    public PlansAdapter(Context mContext, List<Plans.ResultEntity> plans) {
        this.mContext = mContext;
        this.plans = plans;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePlanViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflatePlanViewHolder is the only source of holders.
        bindPlan((ListItemViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }


    public ListItemViewHolder inflatePlanViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_plans,parent,false);

        return new ListItemViewHolder(view);
    }

    public void bindPlan(final ListItemViewHolder holder, final int position) {
        // Declared final so the click listener keeps the plan bound here. A recycled holder gets a
        // new listener on each bind.
        final Plans.ResultEntity plan = plans.get(position);
            holder.tvPlanTitle.setText(plan.getName());
            // A plan valid for 30 days shows as "Validity : 30 Days".
            holder.tvPlanSubtitle.setText("Validity : "+plan.getValidityDays()+" Days");
            holder.tvPlanAmount.setText("$"+plan.getAmount());
            holder.imgCart.setImageResource(R.drawable.ic_cart);
            holder.rlPlans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The receiving activity must read the extras under the names "plan" and
                    // "amount". The extra types follow whatever getId and getAmount return.
                    mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                    .putExtra("plan", plan.getId())
                    .putExtra("amount", plan.getAmount()));

                }
            });

    }


    /**
     * ViewHolder for plans list Items.
     */
    static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_plan_title)
        CTextViewR tvPlanTitle;
        @BindView(R.id.tv_plan_subtitle)
        CTextViewR tvPlanSubtitle;
        @BindView(R.id.tv_plan_amount)
        CTextViewRC tvPlanAmount;
        @BindView(R.id.img_cart)
        ImageView imgCart;
        @BindView(R.id.rl_plans)
        RelativeLayout rlPlans;

        ListItemViewHolder(View view) {
            super(view);
            // Fills the @BindView fields; a missing id in row_plans throws here.
            ButterKnife.bind(this, view);

        }
    }

}
