/*
 * Tab page backed by a RecyclerView. It adds up vertical scroll into scrollY and reports the total
 * to the host with each delta. When the header is aligned, it turns the header's visible height
 * into a target offset and passes it to the subclass through onScrollDelta.
 */
package com.app.utils.scroll;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerScrollFragment extends BaseScrollFragment {

    protected RecyclerView recyclerView;
    protected int scrollY;

    protected void bindScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollY is a running sum of dy since the fragment was created or since the last
                // adjustHeaderPosition reset it.
                scrollY += dy;
                if (scrollTabHolder != null)
                    scrollTabHolder.onRecyclerViewScrolled(recyclerView, dx, dy, scrollY, position);
            }

        });
    }

    protected abstract void onScrollDelta(int delta);

    @Override
    public void adjustHeaderPosition(int scrollHeight, int headerHeight) {
        if (recyclerView == null) {
            return;
        }
        // The hidden part of the header: a header 300 tall with 180 visible gives 120.
        scrollY = headerHeight - scrollHeight;
        onScrollDelta(scrollY);
    }
}
