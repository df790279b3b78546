/*
 * Shows one fragment at a time inside a container view by hiding every other fragment in the list.
 * The constructor adds only the first fragment. switchTo adds any other fragment the first time it
 * is selected, calls lifecycle callbacks by hand, and then calls showFragment. showFragment
 * commits a show or hide for each list entry and records currentIndex. count limits switchTo's
 * search, while showFragment walks the whole list. The tab listener is only stored and returned
 * here.
 */
package com.app.micaihu.adapter;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class FragmentSwitcher {
    /**
     * Upper bound for the index search in switchTo; it can differ from fragments.size(), which
     * showFragment uses.
     */
    private int count;
    /**
     * 父容器View的id
     */
    private int containerId;
    /**
     * Fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment集合
     */
    private List<Fragment> fragments;
    /**
     * 当前索引
     */
    private int currentIndex;

    private OnTabSelectedListener listener;

    public FragmentSwitcher(FragmentManager fragmentManager, List<Fragment> fragments,
                            int containerId, int count){
        this.fragments = fragments;
        this.count = count;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        // Requires a non-empty list. Only the first fragment is added here, matching
        // currentIndex's default of 0. The isAdded check keeps it from being added a second time
        // to a manager that already holds it.
        if (!fragments.get(0).isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, fragments.get(0));
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 开启一个事务
     */
    private FragmentTransaction beginTransaction(int index){
        return fragmentManager.beginTransaction();
    }

    /**
     * 显示当前索引的fragment
     */
    private void showFragment(int index){
        // Each fragment gets its own transaction: shown if its position equals index, hidden
        // otherwise. For index 1 of three fragments: hide 0, show 1, hide 2.
        // commitAllowingStateLoss lets each commit go ahead even after the host has saved its
        // state.
        for(int i = 0 ; i < fragments.size(); i++){
            Fragment fragment = fragments.get(i);
            FragmentTransaction ft = beginTransaction(index);
            if (index==i)
            {
                ft.show(fragment);
            }
            else
            {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        currentIndex=index;
    }

    /**
     * 获取当前Fragment
     */
    public Fragment getCurrentFragment(){
        return fragments.get(currentIndex);
    }

    /**
     * 获取当前索引
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 获取切换Tab监听器
     */
    public OnTabSelectedListener getListener() {
        return listener;
    }

    /**
     * 切换到哪个Fragment去
     */
    public void switchTo(int newIndex) {
        // Reselecting the current index does nothing, and an index outside 0..count-1 matches no
        // loop pass, so nothing changes.
        if (currentIndex==newIndex){
            return;
        }
        for( int index = 0 ; index < count ; index ++){
            if (newIndex==index){
                Fragment targetFragment = fragments.get(index);
                FragmentTransaction ft = beginTransaction(index);
                // The outgoing fragment gets onStop directly. An already added target gets onStart
                // and onResume, because hide and show only change visibility. A target not yet
                // added is added to the container instead.
                getCurrentFragment().onStop();
                if (targetFragment.isAdded()) {
                    targetFragment.onStart();
                    targetFragment.onResume();
                }
                else {
                    ft.add(containerId, targetFragment);
                }
                //显示目标tab
                showFragment(index);
                // This transaction, which holds any add, is committed after showFragment has
                // already issued its show and hide commits.
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 切换Tab监听器
     */
    public interface OnTabSelectedListener {
        void onCheckedChanged(RadioGroup group, int checkedId, int index);
    }
}
