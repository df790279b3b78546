// Stand-in for com.donkingliang:GroupedRecyclerViewAdapter (adapter.GroupedRecyclerViewAdapter), which no registry here
// serves. Written from the app's callers: a RecyclerView adapter whose items are groups, each an optional header, its
// children and an optional footer; with no groups it can show an empty view.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;
    private static final int TYPE_CHILD = 3;
    private static final int TYPE_EMPTY = 4;

    protected Context mContext;
    private boolean showEmpty;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    /** The view shown when there are no groups and the empty view is on; null shows nothing. */
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    /** Whether to show the empty view while there are no groups. */
    public void showEmpty(boolean show) {
        showEmpty = show;
        notifyDataSetChanged();
    }

    /** The groups changed: rebuild the whole list. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    private boolean isEmptyShown() {
        return showEmpty && getGroupCount() == 0;
    }

    private int groupItemCount(int group) {
        return (hasHeader(group) ? 1 : 0) + getChildrenCount(group) + (hasFooter(group) ? 1 : 0);
    }

    /** {group, child}; child is -1 for the header and -2 for the footer. */
    private int[] locate(int position) {
        int start = 0;
        for (int group = 0, count = getGroupCount(); group < count; group++) {
            int size = groupItemCount(group);
            if (position < start + size) {
                int offset = position - start;
                if (hasHeader(group)) {
                    if (offset == 0) {
                        return new int[]{group, -1};
                    }
                    offset--;
                }
                if (offset < getChildrenCount(group)) {
                    return new int[]{group, offset};
                }
                return new int[]{group, -2};
            }
            start += size;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        int total = 0;
        for (int group = 0, count = getGroupCount(); group < count; group++) {
            total += groupItemCount(group);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return TYPE_EMPTY;
        }
        int child = locate(position)[1];
        return child == -1 ? TYPE_HEADER : child == -2 ? TYPE_FOOTER : TYPE_CHILD;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_EMPTY) {
            view = getEmptyView(parent);
            if (view == null) {
                view = new View(parent.getContext());
            }
        } else {
            // This stub has no per-group or per-child view-type hooks, so each layout method only
            // ever gets the one fixed header, footer or child type; the library lets a subclass
            // override the view type of each item.
            int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                    : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
            view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isEmptyShown()) {
            return;
        }
        int[] at = locate(position);
        if (at[1] == -1) {
            onBindHeaderViewHolder(holder, at[0]);
        } else if (at[1] == -2) {
            onBindFooterViewHolder(holder, at[0]);
        } else {
            onBindChildViewHolder(holder, at[0], at[1]);
        }
    }
}
