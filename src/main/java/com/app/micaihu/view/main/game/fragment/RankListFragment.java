/*
 * Shows one ranking list of games in a lazily loaded list fragment. The ranking type comes from
 * the fragment arguments, and loadData posts it with the current page to the rank-list endpoint.
 * The response is filtered against package names already shown, then added to items and bound to a
 * GameRankAdapter. Item clicks map the list position back to items and open GameDetailActivity
 * with the entry's article id. The seenPackages map is shared between loads and is cleared
 * together with items.
 */
package com.app.micaihu.view.main.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.LazyBaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.adapter.GameRankAdapter;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankListFragment extends LazyBaseListFragment<GameCenterEntity> {
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public static final String TYPE_4 = "4";
    public static final String TYPE_5 = "5";
    public static final String TYPE_6 = "6";
    private String type;
    /**
     * Package names already placed in items, used as a set with the same string as key and value.
     * It lives across loads, so repeats across pages are dropped until loadData clears it.
     */
    private HashMap<String, String> seenPackages = new HashMap<>();

    /**
     * Removes, in place, each entry whose package name is already in seenPackages and records new
     * ones, so duplicates within one response are dropped too. After a removal i steps back
     * because the next entry shifts into slot i. Example: seenPackages holds A and the list is A,
     * B, B; A is removed, the first B is recorded, the second B is removed, leaving B. Null
     * entries are kept and not recorded.
     */
    private void removeDuplicates(List<GameCenterEntity> list) {
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size() && i < list.size(); i++) {
                GameCenterEntity entry = list.get(i);
                if (entry != null) {
                    if (seenPackages.get(entry.getPackageName()) == null) {
                        seenPackages.put(entry.getPackageName(), entry.getPackageName());
                    } else {
                        list.remove(i);
                        i--;
                    }
                }
            }
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The ranking type sent as the type parameter of each request; it stays null when no
            // arguments were set.
            type = getArguments().getString("parameter1");

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from the list include header rows, so they are shifted back: with one header,
        // a click at position 1 selects items[0].
        if (listView.getRefreshableView().getHeaderViewsCount() > 0) {
            position -= listView.getRefreshableView().getHeaderViewsCount();
        }
        // Clamps the shifted index into the bounds of items before get.
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getGamecenter());
        StatService.onEvent(getContext(), "067", "排行榜", 1);
        GameCenterEntity gameEntry = items.get(position);
        if (gameEntry == null) {
            return;
        }
        Intent intent = new Intent();
        // The detail screen receives the article id under the same key this fragment reads its own
        // arguments from.
        intent.putExtra("parameter1", gameEntry.getArticleId());
        intent.setClass(activity, GameDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void loadData(final boolean isLoadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", "" + page);
        requestPost("http://api.gameapp.example/game/rankList", new TypeToken<DataBean<List<GameCenterEntity>>>() {
        }.getType(), params, new HttpCallback<DataBean<List<GameCenterEntity>>>() {

            @Override
            public void onError(VolleyError error) {
                showState(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                super.onStart();
                showState(2, null);
            }

            @Override
            public void onSuccess(DataBean<List<GameCenterEntity>> result) {
                if (result.noError() && result.getData() != null) {
                    List<GameCenterEntity> list = result.getData();
                    if (list.size() > 0) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        // When isLoadMore is true, the previous items and the package map are
                        // reset, so this response replaces the list instead of extending it.
                        if (isLoadMore) {
                            items.clear();
                            seenPackages.clear();
                        }
                        removeDuplicates(list);
                        items.addAll(list);
                        // The adapter is created on the first non-empty response and wraps items
                        // itself, so later loads only notify it.
                        if (adapter == null) {
                            adapter = new GameRankAdapter(items, getActivity());
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showState(3, null);
                    } else {
                        // An empty response with isLoadMore also clears the list, which then falls
                        // into the empty-page branch below.
                        if (isLoadMore && items != null) {
                            items.clear();
                            seenPackages.clear();
                        }
                        // With nothing shown an empty page is displayed; otherwise existing items
                        // stay and a no-more-data message is passed.
                        if (items == null || items.size() == 0) {
                            showStateWithCode(4, R.drawable.empty_icon_news, getResources().getString(R.string.game_no_game));
                        } else {
                            showState(3, getString(R.string.homepage_msg_nomoremsg));
                        }

                    }
                } else {
                    // A reported error and a null data payload both end here with the result's
                    // message.
                    showState(1, result.getNnderstoodMsg());
                }

            }
        });
    }
}
