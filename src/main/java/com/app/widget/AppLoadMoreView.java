package com.app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.utils.R;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class AppLoadMoreView extends com.chad.library.c.a.c0.b {

    @Override
    @m.b.a.d_2
    public View b(@m.b.a.d_2 BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    @m.b.a.d_2
    public View c(@m.b.a.d_2 BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @Override
    @m.b.a.d_2
    public View d(@m.b.a.d_2 BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }

    @Override
    @m.b.a.d_2
    public View e(@m.b.a.d_2 BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }

    @Override
    @m.b.a.d_2
    public View f(@m.b.a.d_2 ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_load_more, parent, false);
    }
}
