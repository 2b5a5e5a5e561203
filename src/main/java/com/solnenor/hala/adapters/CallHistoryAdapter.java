/*
 * Shows past calls in a RecyclerView. Each row shows the dialled number with a leading plus, the
 * call date, the duration turned from seconds into hh:mm:ss, and an outgoing-call icon. Rows are
 * inflated from item_history, and ListItemViewHolder binds their views through ButterKnife.
 * Tapping a row posts that row's number text as a String on the default EventBus.
 */
package com.solnenor.hala.adapters;

import android.content.Context;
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
import com.solnenor.hala.network.response.CallHistory;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CallHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference. getItemCount and bindHistoryItem read it directly each
     * time.
     */
    private List<CallHistory.ResultEntity> historyItems;
    private Context mContext;


    public CallHistoryAdapter(Context mContext, List<CallHistory.ResultEntity> callHistory) {
        this.mContext = mContext;
        this.historyItems = callHistory;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ListItemViewHolder
        // instances.
        bindHistoryItem((ListItemViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }


    public ListItemViewHolder inflateItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history,parent,false);

        return new ListItemViewHolder(view);
    }

    public void bindHistoryItem(final ListItemViewHolder holder, int position) {
        // bind data
        CallHistory.ResultEntity callHistory = historyItems.get(position);
        holder.tvNumberH.setText("+"+callHistory.getToNumber());
        // getDuration must be a decimal integer string of seconds. Any other text makes
        // Integer.parseInt throw NumberFormatException during binding.
        holder.tvDurationH.setText(formatDuration(Integer.parseInt(callHistory.getDuration())));
        holder.tvDateH.setText(callHistory.getDateTime());
        holder.imgCallType.setImageResource(R.drawable.outgoing_call);
        holder.rlHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the number from the text view at tap time, so a recycled holder posts the
                // number it currently shows, plus sign included.
                EventBus.getDefault().post(holder.tvNumberH.getText().toString());

            }
        });

    }

    private CharSequence formatDuration(int duration) {
        // For 3725 seconds: hour is 3725/3600 = 1, minute is (3725%3600)/60 = 125/60 = 2, and
        // second is 3725%60 = 5, giving 01:02:05. Hours have no cap, so 90000 gives 25:00:00.
        // Locale.US keeps the digits ASCII.
        int hour = (duration)/3600;
        int minute = (duration%3600)/60;
        int second = duration%60;
        return String.format(Locale.US,"%02d:%02d:%02d",hour,minute,second);
    }

    /**
     * ViewHolder for History list Items.
     */
    static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_number_h)
        CTextViewR tvNumberH;
        @BindView(R.id.tv_date_h)
        CTextViewR tvDateH;
        @BindView(R.id.tv_duration_h)
        CTextViewR tvDurationH;
        @BindView(R.id.img_call_type)
        ImageView imgCallType;
        @BindView(R.id.rl_history)
        RelativeLayout rlHistory;

        ListItemViewHolder(View view) {
            super(view);
            // Fills the @BindView fields; a missing id in item_history throws here.
            ButterKnife.bind(this, view);

        }
    }

}
