/*
 * Wraps another RecyclerView adapter and appends at most one footer view after its items.
 * Positions below the inner count go to the inner adapter unchanged, and the position equal to
 * that count is the footer. The constructor registers an observer on the inner adapter that
 * re-sends each change notification from this adapter, so callers keep notifying the inner
 * adapter.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.RecyclerUtils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 包装一个 RecyclerView.Adapter，在它的条目后面加一个底部 View（占一格）
 * 被包装的 adapter 的变动通知原样转给 RecyclerView
 */
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * An inner adapter that returns this same view type would be treated as the footer by
     * onCreateViewHolder.
     */
    private static final int TYPE_FOOTER_VIEW = Integer.MIN_VALUE + 1;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> mInnerAdapter;
    private View mFooterView;

    private RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner positions equal outer positions because there is no header, so ranges are
            // forwarded as they are.
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not forwarded as a move; a full refresh is sent instead.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        mInnerAdapter.registerAdapterDataObserver(mDataObserver);
    }

    /**
     * 设置底部 View（只有一个，重复设置会替换）
     */
    public void addFooterView(View footer) {
        mFooterView = footer;
        // A full refresh is needed because adding the footer changes the item count by one.
        notifyDataSetChanged();
    }

    private int getInnerCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, 5 inner items plus a footer gives 6, with the footer at position 5.
        return getInnerCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mFooterView != null && position == getInnerCount()) {
            return TYPE_FOOTER_VIEW;
        }
        return mInnerAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER_VIEW) {
            return new FooterViewHolder(mFooterView);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder is never bound; its view is shown exactly as it was given.
        if (position < getInnerCount()) {
            mInnerAdapter.onBindViewHolder(holder, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
