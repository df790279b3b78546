/*
 * Base class for a tab page that reports its scrolling to the host activity. On attach, the
 * activity is cast to ScrollTabHolder and kept until detach, and subclasses forward their scroll
 * events to it. The fragment also implements ScrollTabHolder itself with empty callbacks, so
 * subclasses override only what they need.
 */
package com.app.utils.scroll;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public class BaseScrollFragment extends Fragment implements ScrollTabHolder {

    /**
     * Same string as ListTabFragment.ARG_POSITION2, so both constants read the same bundle entry.
     */
    protected static final String ARG_POSITION = "position";

    protected int position;
    protected ScrollTabHolder scrollTabHolder;
    private Activity hostActivity;

    public BaseScrollFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;
        super.onAttach(activity);
        // Fails at attach with a descriptive message if the host activity does not implement
        // ScrollTabHolder.
        try {
            scrollTabHolder = (ScrollTabHolder) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollTabHolder");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so that the null checks in subclasses stop forwarding scroll events after
        // detach.
        scrollTabHolder = null;
        super.onDetach();
    }

    @Override
    public void onScrollViewScrolled(ScrollView listView, int x, int y, int oldX, int oldY, int pagerPosition) {

    }

    @Override
    public void onRecyclerViewScrolled(RecyclerView view, int dx, int dy, int scrollY, int pagerPosition) {
    }

    @Override
    public void onListViewScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagerPosition) {

    }

    @Override
    public void adjustHeaderPosition(int scrollHeight, int headerHeight) {

    }
}
