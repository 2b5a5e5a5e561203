// Stand-in for the jiang android-lib adapter library: its sticky-header adapter, handed on to timehop's.
package com.jiang.android.lib.adapter.expand;

import android.support.v7.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder>
        extends com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter<VH> {
}
