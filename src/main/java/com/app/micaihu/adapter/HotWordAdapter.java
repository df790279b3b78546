/*
 * Adapter that shows each hot-word string in a centered, single-line TextView built in code.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.base.BaseListAdapter;

import java.util.List;

/**
 * 搜索热词适配器
 */
public class HotWordAdapter extends BaseListAdapter<String> {

    public HotWordAdapter(List<String> items, Context context) {
        super(items, context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TextView wordView;
        // A recycled view that is a TextView is reused as is; otherwise a new one is created and
        // styled once, so only the text changes per bind.
        if (convertView instanceof TextView) {
            wordView = (TextView) convertView;
        } else {
            wordView = new TextView(context);
            wordView.setGravity(Gravity.CENTER);
            wordView.setSingleLine(true);
        }
        wordView.setText(items.get(position));
        return wordView;
    }
}
