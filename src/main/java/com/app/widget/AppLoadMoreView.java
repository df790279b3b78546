/*
 * Supplies the footer that a quick-adapter list shows while paging. getRootView inflates the
 * view_load_more layout, and the four getters look up, by id, the child view for each state
 * (loading, load complete, end of data, failure) in the holder built around that root, so every
 * one of those ids must exist in that layout.
 */
package com.app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.utils.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class AppLoadMoreView extends com.chad.library.adapter.base.loadmore.BaseLoadMoreView {

    @Override
    @org.jetbrains.annotations.NotNull
    public View getLoadComplete(@org.jetbrains.annotations.NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public View getLoadEndView(@org.jetbrains.annotations.NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public View getLoadFailView(@org.jetbrains.annotations.NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public View getLoadingView(@org.jetbrains.annotations.NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }

    @Override
    @org.jetbrains.annotations.NotNull
    public View getRootView(@org.jetbrains.annotations.NotNull ViewGroup parent) {
        // The parent is passed only for layout params. attachToRoot is false because a
        // RecyclerView adds item views itself and rejects a child that already has a parent.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_load_more, parent, false);
    }
}
