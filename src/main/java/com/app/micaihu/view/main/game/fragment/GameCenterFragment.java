/*
 * Shows the game center: a list header with an image banner and a four-column category grid,
 * followed by a paged list of games that also carries a placeholder ranking row. loadData requests
 * a page using the current page index and a mark taken from loadType, which pull-down sets to 1
 * and pull-up sets to 0. The success callback fills the header, drops games whose article ids were
 * already seen, and merges the rest into items before refreshing the shared GameListAdapter.
 * Network, loading, success and empty outcomes go through showStateMessage and showStateView,
 * which drive the load view, finish the pull-to-refresh after a delay and notify the optional tab
 * listener.
 */
package com.app.micaihu.view.main.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.game.GameCenterList;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.main.MainActivity;
import com.app.micaihu.view.main.game.GameClassListActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.adapter.GameClassAdapter;
import com.app.micaihu.adapter.GameListAdapter;
import com.app.utils.common.NumberUtils;
import com.app.utils.pulltorefresh.PullToRefreshBase;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameCenterFragment extends BaseListFragment<GameCenterEntity> {

    private MainActivity.MainActivityCallback tabListener;
    /**
     * 1 while a pull-down refresh is loading and 0 after a pull-up; it is sent as the "mark"
     * parameter and selects how a refresh is merged into items.
     */
    private int loadType;
    /**
     * Index in items where the ranking placeholder was last inserted, or -1 before one is placed;
     * the next pull-down refresh removes the entry at this index before merging.
     */
    int rankPosition = -1;
    private GameCenterEntity rankEntry;
    /**
     * Holds article ids from every response handled so far; because it lives on the fragment, a
     * game repeated in a later page is dropped as well.
     */
    private ArrayMap<String, String> seenArticleIds = new ArrayMap<>();


    /**
     * Removes in place each game whose article id is already in seenArticleIds and records new
     * ids, so the first occurrence wins. randPosition is kept index-aligned with the list: for
     * games [A, B, A] and positions ["3", "7", "9"], the second A and "9" are removed. Null
     * entries are skipped and stay in the list.
     */
    private void removeDuplicates(List<GameCenterEntity> articleList, List<String> randPosition) {
        for (int positionStart = 0; positionStart < articleList.size(); positionStart++) {
//            获取到article_id对应的id
            GameCenterEntity gameEntity = articleList.get(positionStart);
            if (gameEntity == null) {
                continue;
            }
            String articleId = gameEntity.getArticleId();
            if (seenArticleIds.get(articleId) == null) {
                seenArticleIds.put(articleId, articleId);
            } else {
//                进入此处删除
                articleList.remove(positionStart);

//                同步移除对应的随机位置
                if (randPosition != null
                        && positionStart < randPosition.size()) {
                    randPosition.remove(positionStart);
                }

                // Stepping back after a removal makes the loop revisit this index, which now holds
                // the next element; without it that element would be skipped.
                positionStart--;
            }
        }
    }


    private RecyclerView classRecyclerView;
    private Banner bannerView;
    private GameClassAdapter classAdapter;


    /**
     * Returns a bare entity flagged with isRankList "0" when the response has a non-empty rank
     * list, otherwise null; the rank games themselves are not copied into it. Callers must ensure
     * getData() is non-null.
     */
    private GameCenterEntity buildRankEntry(DataBean<GameCenterList> dataSets) {
        List<GameCenterEntity> rankList = dataSets.getData().getRankList();
        if (rankList != null && rankList.size() > 0) {
            GameCenterEntity gameCenterEntity = new GameCenterEntity();
            gameCenterEntity.setIsRankList("0");
            return gameCenterEntity;
        }
        return null;
    }

    @Override
    protected void showStateView(int state, final int nullViewResId, final String... notifyMsg) {
        switch (state) {
            // Only the empty state is handled: after 800 ms it shows the empty page if nothing is
            // listed yet and ends any running refresh.
            case 4:
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (items == null
                                || items.size() == 0) {
                            loadView.showEmptyDetail(nullViewResId, notifyMsg);
                        }
                        if (refreshListView != null
                                && refreshListView.isRefreshing()) {
                            refreshListView.onRefreshComplete();
                        }
                    }
                }, 800);
        }
    }


    @Override
    protected void showStateMessage(int state, final CharSequence message) {
        switch (state) {
            case 0:
            case 1:
                if (items == null
                        || items.size() == 0) {
                    loadView.showErrorWithMessage(message);
                }
                if (refreshListView != null) {
                    // Completing the refresh and cancelling the tab listener are delayed 800 ms,
                    // the same as in the loaded state below.
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (tabListener != null) {
                                tabListener.onCancel();
                            }
                        }
                    }, 800);
                }
                break;
            case 2:
                if (items == null || items.size() == 0) {
                    loadView.showLoading(message);
                }
                break;
            case 3:
                if (items != null
                        && items.size() > 0) {
                    loadView.hide();
                } else {
                    // With nothing loaded, the empty page is shown with no image resource and no
                    // text.
                    loadView.showEmptyPage(0, "");
                }
                if (refreshListView != null) {
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                            if (tabListener != null) {
                                tabListener.onCancel();
                            }
                        }
                    }, 800);
                }
                break;

            default:
                break;
        }
        // Any non-empty message also appears in the notice bar for 2 seconds; the null messages
        // sent for the loading and loaded states skip this.
        if (null != message && !"".equals(message)) {
            notifyTextView.setText(message);
            notifyTextView.setVisibility(View.VISIBLE);
            // A new Handler is created for each message, bound to the calling thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyTextView.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    public void setTabListener(MainActivity.MainActivityCallback tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    protected void onInitExtra() {
        // The header holding the banner and category grid is added as a list header view, which
        // shifts list positions by one; onItemClick compensates for that shift.
        logTag = "GameCenterFragment";
        ListView listView = refreshListView.getRefreshableView();
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.game_list_header, null, false);
        bannerView = headView.findViewById(R.id.banner);
        classRecyclerView = headView.findViewById(R.id.class_recycle);
        classAdapter = new GameClassAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        classRecyclerView.setLayoutManager(gridLayoutManager);
        classRecyclerView.setAdapter(classAdapter);
        listView.addHeaderView(headView);

        classAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Tapping a category opens its class list, passing the category's type and name as
                // the type and title extras.
                GameCenterList.ClassList item = classAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), GameClassListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(MilitaryConfig.IntentKeys.TYPE, item.type);
                bundle.putString(MilitaryConfig.IntentKeys.TITLE, item.name);
                intent.putExtras(bundle);
                ActivityUtils.startActivity(intent);
            }
        });

        bannerView.setIndicator(new RectangleIndicator(getContext()));
    }

    /**
     * 列表項點擊事件，由子類復寫
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions reported by the ListView include header views; subtracting their count maps a
        // position to items, so with the one header a tap at position 1 opens items[0].
        int realPosition = position - refreshListView.getRefreshableView().getHeaderViewsCount();
        GameCenterEntity item = items.get(realPosition);
        if (null == item || null == activity) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("parameter1", item.getArticleId());
        intent.setClass(activity, GameDetailActivity.class);
        startActivity(intent);
        AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getList());
        StatService.onEvent(AppApplication.getInstance(), "067", "游戏", 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // loadType is set before the base call, so any load that call starts sends mark 1 and uses
        // the pull-down merge.
        loadType = 1;
        super.onPullDownToRefresh(refreshView);
        StatService.onEvent(activity, "066", "游戏列表下拉", 1);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onUserVisible();
        }
    }


    public void onUserVisible() {
    }

    @Override
    protected void loadData(final boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        // page comes from the base class's pageIndex and mark comes from loadType.
        params.put("page", "" + pageIndex);
        params.put("mark", "" + loadType);
        HttpCallback<DataBean<GameCenterList>> httpCallback = new HttpCallback<DataBean<GameCenterList>>() {
            @Override
            public void onError(com.android.volley.VolleyError error) {
                // A failed pull-down refresh cancels the tab listener right away, then reports a
                // network error through state 0.
                if (isRefresh
                        && loadType == 1) {
                    if (tabListener != null) {
                        tabListener.onCancel();
                    }
                }
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                super.onStart();
                // Loading state with no message, so only the load view changes; a pull-down
                // refresh also notifies the tab listener.
                showStateMessage(2, null);
                if (isRefresh
                        && loadType == 1) {
                    if (tabListener != null) {
                        tabListener.onRefresh();
                    }
                }
            }

            @Override
            public void onSuccess(DataBean<GameCenterList> dataSets) {
                if (dataSets.noErrorData()) {
                    GameCenterList data = dataSets.getData();
                    // A successful response without data returns without updating any state view.
                    if (data == null) {
                        return;
                    }
                    List<GameCenterList.ClassList> classList = data.getClassList();
                    // The category grid and the banner are each hidden when their list is empty
                    // and refilled from the response otherwise.
                    if (CollectionUtils.isEmpty(classList)) {
                        classRecyclerView.setVisibility(View.GONE);
                    } else {
                        classRecyclerView.setVisibility(View.VISIBLE);
                        classAdapter.setNewInstance(classList);
                    }

                    List<GameCenterList.Banner> gameBannerList = data.getGameBannerList();
                    if (CollectionUtils.isEmpty(gameBannerList)) {
                        bannerView.setVisibility(View.GONE);
                    } else {
                        bannerView.setVisibility(View.VISIBLE);
                        // A new banner adapter is set on every successful load, so the banner
                        // items always come from the latest response.
                        bannerView.setAdapter(new BannerImageAdapter<GameCenterList.Banner>(gameBannerList) {
                            @Override
                            public void onBindView(BannerImageHolder holder, final GameCenterList.Banner data, int position, int size) {
                                com.bumptech.glide.Glide.with(holder.itemView)
                                        .load(data.thumb)
                                        .into(holder.imageView);
                                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 1游戏详情，2分类列表，3网页
                                        int type = data.type;
                                        // Any type other than 1, 2 or 3 ignores the tap.
                                        if (type == 1) {
                                            //内部游戏详情
                                            Intent intent = new Intent();
                                            intent.putExtra("parameter1", data.gameId);
                                            intent.setClass(activity, GameDetailActivity.class);
                                            startActivity(intent);
                                        } else if (type == 2) {
                                            //内部列表
                                            Intent intent = new Intent(getContext(), GameClassListActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putInt(MilitaryConfig.IntentKeys.TYPE, data.classType);
                                            bundle.putString(MilitaryConfig.IntentKeys.TITLE, data.title);
                                            intent.putExtras(bundle);
                                            ActivityUtils.startActivity(intent);
                                        } else if (type == 3) {
                                            UserInfoManager.getInstance().openWebPage(getActivity(), "", data.url);
                                        }
                                    }
                                });

                            }
                        });
                    }

                    List<GameCenterEntity> gameList = data.getGameList();
                    if (gameList != null && gameList.size() > 0) {
                        if (items == null) {
                            items = new ArrayList<GameCenterEntity>();
                        }
                        // Duplicates are removed before merging, and the server's randPosition
                        // list is trimmed in step so each remaining game still matches its target
                        // slot.
                        removeDuplicates(gameList, dataSets.getData().getRandPosition());
                        // If every game was a duplicate, the list is left untouched and only the
                        // loaded state is shown.
                        if (gameList.isEmpty()) {
                            showStateMessage(3, null);
                            return;
                        }
                        if (isRefresh) {
                            // A refresh with loadType 0 replaces the whole list.
                            if (loadType == 0) {
                                items.clear();
                                items.addAll(gameList);
                            } else {
                                // A pull-down refresh first removes the ranking placeholder from
                                // its last position, so it isn't listed twice once it is re-added
                                // below.
                                if (rankPosition > -1 && items != null && rankPosition < items.size()) {
                                    items.remove(rankPosition);
                                }
                                List<String> randPosition = dataSets.getData().getRandPosition();
                                if (randPosition == null || randPosition.isEmpty()) {
                                    // Without target positions, the new games are put in front of
                                    // the current list.
                                    items.addAll(0, gameList);
                                } else {
                                    if (!gameList.isEmpty()) {
                                        // 按服务端给出的位置（从1开始）替换已有条目
                                        for (int i = 0; i < randPosition.size(); i++) {
                                            // Positions are one-based strings, so randPosition
                                            // ["2", "5"] with games [X, Y] sets items[1] = X and
                                            // items[4] = Y. A non-numeric entry parses to -1 and
                                            // becomes -2; like any out-of-range slot or surplus
                                            // position, it is skipped.
                                            int realPosition = NumberUtils.parseInt(randPosition.get(i), -1) - 1;
                                            if (i < gameList.size() && realPosition >= 0 && realPosition < items.size()) {
                                                items.set(realPosition, gameList.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            // A new placeholder is built only when the response has rank games.
                            // Its slot is the server's rankListPosition clamped to the list:
                            // position 15 with 10 items becomes 9, and a negative position becomes
                            // 0.
                            GameCenterEntity rankEntity = buildRankEntry(dataSets);
                            if (rankEntity != null) {
                                rankEntry = rankEntity;
                                int listPosition = 0;
                                if (dataSets.getData().getRankListPosition() >= items.size()) {
                                    listPosition = items.size() - 1;
                                } else if (dataSets.getData().getRankListPosition() >= 0) {
                                    listPosition = dataSets.getData().getRankListPosition();
                                }
                                if (listPosition >= 0 && listPosition < items.size()) {
                                    rankPosition = listPosition;
                                }
                            }
                            // Reinserted even when this response had no rank list, reusing the
                            // previous placeholder and slot.
                            if (rankPosition > -1 && rankEntry != null) {
                                items.add(rankPosition, rankEntry);
                            }
                        } else {
                            // A load that is not a refresh appends the filtered games.
                            items.addAll(gameList);
                        }
                        // The adapter is built once over the items list itself, so later changes
                        // to items only need notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new GameListAdapter(items, activity);
                            refreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showStateMessage(3, null);
                    } else {
                        // An empty game list from the server goes to the delayed empty state with
                        // the empty-news icon and a "no games" message.
                        showStateView(4, R.drawable.empty_icon_news, "暂无游戏");
                    }
                } else {
                    // A response flagged as an error shows the server's message through state 1.
                    showStateMessage(1,
                            dataSets.getNnderstoodMsg());
                }
            }
        };

        // The TypeToken subclass keeps the generic DataBean<GameCenterList> type so the response
        // can be parsed into it; a plain class literal would lose the type argument.
        requestNetwork("http://api.gamenews.example/game/gameCenter", new com.google.gson.reflect.TypeToken<DataBean<GameCenterList>>() {
        }.getType(), params, httpCallback);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up sets mark 0 before the base call, mirroring the pull-down handler.
        loadType = 0;
        super.onPullUpToRefresh(refreshView);
        StatService.onEvent(activity, "066", "游戏列表上拉", 1);
    }


}
