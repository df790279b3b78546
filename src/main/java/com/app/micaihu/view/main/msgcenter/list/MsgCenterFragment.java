package com.app.micaihu.view.main.msgcenter.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.micaihu.R;
import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseSwipeMenuListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.MsgCenter;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.army.activity.ArmyMessageListActivity;
import com.app.micaihu.view.main.msgcenter.EditorRecommendActivity;
import com.app.micaihu.view.main.msgcenter.MsgCenterListActivity;
import com.app.micaihu.view.main.msgcenter.MsgNoticeListActivity;
import com.app.micaihu.view.main.msgcenter.list.MsgCenterAdapter;
import com.app.micaihu.view.set.AliFeedBackActivity;
import com.app.micaihu.view.user.userinfo.activity.AttentionAndFansListActivity;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.StatusBarUtils;
import com.app.utils.swipemenulistview.SwipeMenu;
import com.app.utils.swipemenulistview.SwipeMenuCreator;
import com.app.utils.swipemenulistview.SwipeMenuItem;
import com.app.utils.swipemenulistview.SwipeMenuListView;
import com.baidu.mobstat.StatService;
import com.jeremyliao.liveeventbus.LiveEventBus;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterFragment extends BaseSwipeMenuListFragment<MsgCenter> {
    private boolean firstResumeDone = false;

    /**
     * 去除隐藏消息通知
     */
    private void removeHiddenMessages(@NonNull List<MsgCenter> list) {
        if (!list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                MsgCenter mess = list.get(i);
                if (mess != null) {
                    boolean showItem = PrefsManager.getInstance().getBoolean(PreferenceKeys.show_delete_item_ + mess.getType(), true);
                    if (!showItem && NumberUtils.parseInt(mess.getNum(), 0) <= 0) {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void deleteItem(int position) {
        MsgCenter msg = null;
        if (items != null && items.size() > position) {
            msg = items.get(position);
            if (msg != null) {
                items.remove(position);
                PrefsManager.getInstance().putBoolean(PreferenceKeys.show_delete_item_ + msg.getType(), false);
            }
        }
        BaseAdapter msgAdp = adapter;
        if (msgAdp != null) {
            msgAdp.notifyDataSetChanged();
        }
    }

    private void postUnreadTotal() {
        int total = 0;
        try {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null)
                    total = total+NumberUtils.parseInt(items.get(i).getNum(), 0);

            }
            LiveEventBus.get("flushMsgRed", Integer.class).post(total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void markItemRead(int position, MsgCenter msg) {
        msg.setNum("0");
        items.remove(position);
        items.add(position, msg);
        adapter.notifyDataSetChanged();
        postUnreadTotal();
    }

    private void removeUnsupportedTypes() {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                MsgCenter msg = items.get(i);
                if (msg != null) {
                    String type = msg.getType();
                    if (!TextUtils.equals(type, "1") && !TextUtils.equals(type, "2") && !TextUtils.equals(type, "3") &&
                            !TextUtils.equals(type, "5")) {
                        items.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    private void updateSwipeState(int position) {
        listView.setSwipeEnabled(false);
        if (items != null && !items.isEmpty() && position > 0 && position < items.size()) {
            MsgCenter msg = items.get(position);
            String type = msg.getType();
            if (TextUtils.equals(type, "3") || TextUtils.equals(type, "5") || TextUtils.equals(type, "7")) {
                listView.setSwipeEnabled(true);
            }
        }
    }

    @Override
    protected void initListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        activity.getApplicationContext());
                deleteItem
                        .setBackground(R.drawable.swipe_deleteitem_bg);
                deleteItem.setWidth(ScreenUtils.dpToPx(activity,
                        60.0F));
                deleteItem.setIcon(R.drawable.common_delete_icon);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        // listen for menu item clicks
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        deleteItem(position);
                        break;
                }
            }
        });
        listView.setOnSwipeListener(swipeListener);
    }

    SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener() {
        @Override
        public void onSwipeStart(int position) {
            updateSwipeState(position);
        }

        @Override
        public void onSwipeEnd(int position) {

        }

        @Override
        public void onMenuStateChanged(boolean isShow) {

        }
    };


    @SuppressWarnings("rawtypes")
    public List getList() {
        return items;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "MessageFragment";
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listView != null && listView.getSwipeMenuLayout() == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        MsgCenter msg = items.get(position);
        if (msg == null)
            return;
        String type = msg.getType();
        Intent i = new Intent();
        markItemRead(position, msg);
        switch (type) {
            case "1":
                StatService.onEvent(activity, "049", "评论我的", 1);
            case "2":
                StatService.onEvent(activity, "049", "@我的", 1);
            case "6":
                StatService.onEvent(activity, "049", "收到的赞", 1);
                if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(activity);
                    return;
                }
                i.putExtra("parameter1", type);
                i.setClass(activity, MsgCenterListActivity.class);
                break;
            case "3":
                StatService.onEvent(activity, "049", "消息提醒", 1);
                i.putExtra("parameter1", type);
                i.setClass(activity, MsgNoticeListActivity.class);
                break;
            case "4"://粉丝
                StatService.onEvent(activity, "049", "我的粉丝", 1);
                if (!UserInfoManager.getInstance().hasTask()) {
                    UserInfoManager.getInstance().startQuickLogin(activity);
                    return;
                }
                i.putExtra("parameter1", false);
                i.putExtra("parameter2", UserInfoManager.getInstance().getUserInfo().getUid());
                i.setClass(activity, AttentionAndFansListActivity.class);
                break;
            case "5":
                i.setClass(activity, AliFeedBackActivity.class);
                StatService.onEvent(activity, "049", "消息反馈", 1);
                break;
            case "7":
                StatService.onEvent(activity, "049", "虎哥推荐", 1);
                i.setClass(activity, EditorRecommendActivity.class);
                break;
            case "8":
                StatService.onEvent(activity, "049", "虎妞小店", 1);
                i.setClass(activity, WebActivity.class);
                i.putExtra("url", msg.getJumpUrl());
                i.putExtra("title", msg.getName());
                break;
            case "9":
                StatService.onEvent(activity, "049", "军团消息", 1);
                i.setClass(activity, ArmyMessageListActivity.class);
                break;
            default:
                break;
        }
        i.putExtra("title_name", msg.getName());
        if (i.getComponent() != null) {
            activity.startActivityForResult(i, 1111);
            activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!firstResumeDone) {
            firstResumeDone = true;
        } else {
            loadData(true);
        }
    }

    @Override
    protected void loadData(boolean isCacheFirst) {
        Map<String, String> para = new HashMap<String, String>();
        if (UserInfoManager.getInstance().hasTask()) {
            para.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            para.put("uid", "0");
        }
        HttpCallback messageCallBack = new HttpCallback<DataBean<ArrayList<MsgCenter>>>() {
            @Override
            public void onError(VolleyError error) {
                showState(0, getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                super.onStart();
                if (items == null || items.isEmpty()) {
                    showState(2, null);
                }
            }

            @Override
            public void onSuccess(DataBean<ArrayList<MsgCenter>> ret) {
                if (!ret.noError()) {
                    if (items != null && items.size() > 0) {
                        showState(3, null);
                    } else {
                        showState(1, ret.getNnderstoodMsg());
                    }
                } else {
                    ArrayList<MsgCenter> resultList = ret.getData();
                    if (resultList == null || resultList.isEmpty()) {
                        showState(1, ret.getNnderstoodMsg());
                    } else {
                        if (items == null) {
                            items = new ArrayList<>();
                        } else {
                            items.clear();
                        }
                        items.addAll(resultList);
                        removeHiddenMessages(items);

                        if (adapter == null) {
                            adapter = new MsgCenterAdapter(items, activity);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showState(3, null);
                        postUnreadTotal();
                    }
                }
            }
        };
        RequestHelper.sendMappedCachedRequest("http://api.example/my/msgPage", new com.google.gson.reflect.TypeToken<DataBean<ArrayList<MsgCenter>>>() {
        }.getType(), logTag, para, messageCallBack);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setFooterVisible(false);
        if (this.placeholderView != null) {
            this.placeholderView.removeAllViews();
            LinearLayout titleLayout = (LinearLayout) View.inflate(
                    getContext(), R.layout.common_title,
                    null);
            TextView titleTextView = titleLayout
                    .findViewById(R.id.commonTitle);
            titleTextView.setText(AppApplication
                    .getInstance().getString(
                            R.string.message_title));

            this.placeholderView.addView(titleLayout);
        }

        StatusBarUtils.setStatusBarColor(getActivity(), this.rootView, R.color.app_theme);
        rootView.setBackgroundColor(getResources().getColor(R.color.white));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData(true);
        }
    }

}
