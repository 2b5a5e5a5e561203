/*
 * Shows a user's past payments in a RecyclerView. Each row is inflated from row_payment_history,
 * and ListItemViewHolder binds it through ButterKnife. bindPayment fills in the plan name, a
 * transaction id line, the date and a dollar amount, and sets a cart icon. Rows have no click
 * handling, so the list is display only.
 */
package com.solnenor.hala.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnenor.hala.R;
import com.solnenor.hala.customViews.CTextViewR;
import com.solnenor.hala.customViews.CTextViewRC;
import com.solnenor.hala.network.response.PaymentHistory;

import java.util.List;

public class PaymentHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference. getItemCount reads its size each time it is called.
     */
    private List<PaymentHistory.ResultEntity> payments;
    private Context mContext;


    public PaymentHistoryAdapter(Context mContext, List<PaymentHistory.ResultEntity> payments) {
        this.mContext = mContext;
        this.payments = payments;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflatePaymentViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflatePaymentViewHolder is the only source of holders here.
        bindPayment((ListItemViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return payments.size();
    }


    public ListItemViewHolder inflatePaymentViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment_history,parent,false);

        return new ListItemViewHolder(view);
    }

    public void bindPayment(final ListItemViewHolder holder, int position) {
        // position comes from RecyclerView and is always below getItemCount, so get does not go
        // out of range.
        PaymentHistory.ResultEntity payment = payments.get(position);
            holder.tvPlanTitleH.setText(payment.getPlanName());
            // Prefixes a label, so a transaction id of 123 shows as "Tx ID: 123".
            holder.tvPlanTxId.setText("Tx ID: "+payment.getTransactionId());
            holder.tvPaymentDate.setText(payment.getDateTime());
            // The amount is shown exactly as the response holds it, after a dollar sign: 9.99
            // shows as $9.99, with no rounding or currency formatting.
            holder.tvPaymentAmountH.setText("$"+payment.getAmount());
            holder.imgCart1.setImageResource(R.drawable.ic_cart);

    }


    /**
     * ViewHolder for payment history list Items.
     */
    static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_plan_titleH)
        CTextViewR tvPlanTitleH;
        @BindView(R.id.tv_plan_tx_id)
        CTextViewR tvPlanTxId;
        @BindView(R.id.tv_payment_amountH)
        CTextViewRC tvPaymentAmountH;
        @BindView(R.id.tv_payment_date)
        CTextViewR tvPaymentDate;
        @BindView(R.id.ll_end)
        LinearLayout llEnd;
        @BindView(R.id.img_cart1)
        ImageView imgCart1;
        @BindView(R.id.rl_payment_history1)
        RelativeLayout rlPaymentHistory1;

        ListItemViewHolder(View view) {
            super(view);
            // Fills the seven @BindView fields. A missing id in row_payment_history throws here.
            ButterKnife.bind(this, view);

        }
    }

}
