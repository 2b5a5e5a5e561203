// Stand-in for the jiang android-lib adapter library: a RecyclerView adapter over a list of items.
package com.jiang.android.lib.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> items = new ArrayList<>();

    public void addAll(Collection<?> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
