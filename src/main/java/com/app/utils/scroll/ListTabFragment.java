/*
 * Tab page backed by a ListView. It forwards each list scroll to the host's ScrollTabHolder,
 * together with the page index taken from its arguments. When the shared header has moved, it
 * repositions its list to line up with it. Subclasses must assign listView before calling
 * bindScrollListener, and adjustHeaderPosition needs the host activity to also be a ScrollHost.
 */
package com.app.utils.scroll;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class ListTabFragment extends BaseScrollFragment {
    protected static final String ARG_POSITION2 = "position";

    protected ListView listView;
    protected int scrollY;
    protected boolean attached;
    /**
     * Holds the last first-visible row above zero and is the row restored by setSelectionFromTop.
     * It starts at 1, and 0 is never stored.
     */
    private int firstVisibleItem = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    protected void bindScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 0) {
                    ListTabFragment.this.firstVisibleItem = firstVisibleItem;
                }
                // The fragment needs an arguments bundle; if the position key is missing, getInt
                // returns page 0.
                if (ListTabFragment.this.scrollTabHolder != null)
                    ListTabFragment.this.scrollTabHolder.onListViewScrolled(view, firstVisibleItem, visibleItemCount, totalItemCount, getArguments().getInt(ARG_POSITION2));

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                onListScrollStateChanged(view, scrollState);
            }

        });
    }

    protected abstract void onListScrollStateChanged(AbsListView view, int scrollState);

    @Override
    public void adjustHeaderPosition(int scrollHeight, int headerHeight) {
        if (listView == null) {
            return;
        }
        // A scrollHeight of 0 means the header's translation equals its full height. If the list
        // is already past its first row in that case, it is left where it is.
        if (scrollHeight == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        ScrollHost activity = (ScrollHost)getActivity();
        // Only a list whose ScrollHost offset is at or below zero is moved: the saved row is
        // placed scrollHeight pixels from the top. For example, a header 300 tall that has been
        // shifted up by 100 gives scrollHeight 200, so the row lands 200 px down.
        if (activity.getListScrollY(listView)<=0) {
            listView.setSelectionFromTop(firstVisibleItem, scrollHeight);
        }

        // Every call that gets this far then syncs the header to the list's resulting offset.
        activity.updateHeaderScroll(activity.getListScrollY(listView));
    }
}
