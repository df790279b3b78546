/*
 * Runs a search screen with four parts: a hot-word grid fetched once, a history list read from the
 * local SQLite table search_records, up to three horizontal game ranking lists, and a paged result
 * list. Every search action (keyboard action, search button, hot-word tap, tab tap) goes to
 * search(). A new search saves the keyword, resets page to 1 and sends a GET whose callback fills
 * newsEntities and switches which panels are visible. Scrolling near the end of the list
 * increments page and calls search() again with newSearch false. In onCreate, initViews must run
 * before loadHotWords and loadGameRanking, because their callbacks touch the adapters and layouts
 * it creates.
 */
package com.app.micaihu.view.search;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.adapter.HotWordAdapter;
import com.app.micaihu.adapter.NewsListAdapter4;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.NewsList;
import com.app.micaihu.bean.news.SearchHotList;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.constant.PreferenceKeys;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.videoplayer.VideoPlayerManager;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameRankingActivity;
import com.app.micaihu.view.search.adapter.SearchRankAdapter;
import com.app.micaihu.view.search.activity.GameCenterActivity;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.StatusBarUtils;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener, OnScrollListener {
    private GridView hotGrid; // 热词
    private LinearLayout hotPanel; // 热词列表面板
    private EditText searchInput; //搜索
    private ListView searchResultList; // 搜索结果列表
    private ProgressDialog progressDialog; //进度框

    /**
     * Backing list handed to newsAdapter in initViews. It is only cleared and appended to, never
     * replaced, so notifyDataSetChanged is enough for the adapter to see each change.
     */
    private List<NewsEntity> newsEntities; //列表内容
    /**
     * Backing list for hotWordAdapter. A tap on the hot-word grid uses its position as an index
     * into this list.
     */
    private List<String> hotWords;
    private HotWordAdapter hotWordAdapter;
    private NewsListAdapter4 newsAdapter;

    /**
     * The same instance is given to HistoryAdapter, so refreshHistory must clear and refill it
     * rather than assign a new list.
     */
    private List<String> historyItems = new ArrayList<String>(); // 历史记录条目

    private LinearLayout historyPanel; //历史记录面板
    private TextView searchButton; // 搜索
    private TextView gameTabView;

    private TextView videoTabView;
    private View gameLine;
    private View videoLine;

    private HistoryAdapter historyAdapter;
    private View historyHideView;
    private ListView historyList;
    private LinearLayout searchTitleLayout;

    /**
     * One-based page number sent with each request. A new search resets it to 1, and paging
     * increments it before calling search().
     */
    private int page = 1; //搜索页
    /**
     * True from a request's onStart until its onSuccess or onError. It stops scroll paging from
     * sending a second request while one is pending.
     */
    private boolean loading; // 是否正在加载
    private View footerView;

    /**
     * Value sent as the "type" request parameter for the game tab, the search button, keyboard
     * searches and hot words.
     */
    private int gameSearchType = 1;

    private int videoSearchType = 2;

    /**
     * Type of the most recent request, reused by scroll paging so extra pages match the tab that
     * started the search.
     */
    private int currentSearchType = 1;

    /**
     * Set from preferences in onCreate. When false, search() forces type 2 and showSearchResults
     * hides the tab title row.
     */
    private boolean showGameTabs;

    /**
     * When true, onCreate loads the three ranking lists and refreshHistory may show them again.
     * Together with showGameTabs it also gates the result footer.
     */
    private boolean showRankings;

    /**
     * This layout and the next two hold ranking types "1", "2" and "3" in that order, as
     * loadGameRanking and refreshHistory use them.
     */
    private RelativeLayout hotRankLayout2;

    private RelativeLayout hotRankLayout;

    private RelativeLayout monthlyRankLayout;

    private TextView hotMoreButton;

    private TextView newMoreButton;

    private TextView monthlyMoreButton;

    private RecyclerView hotRankView;

    private RecyclerView newRankView;

    private RecyclerView monthlyRankView;

    private SearchRankAdapter hotRankAdapter;

    private SearchRankAdapter newRankAdapter;

    private SearchRankAdapter monthlyRankAdapter;

    /**
     * Appends to hotWords without clearing it first, so repeated calls would duplicate entries;
     * onCreate calls it once. Network errors are silent, and only a server-side error shows a
     * toast.
     */
    private void loadHotWords() {
        HttpCallback<DataBean<SearchHotList>> callback = new HttpCallback<DataBean<SearchHotList>>() {
            @Override
            public void onSuccess(final DataBean<SearchHotList> entity) {
                if (entity.noError() && null != entity.getData()) {
                    hotWords.addAll(entity.getData().getHotWordsList());
                    hotWordAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils2.showShortText("热词加载失败");
                }
            }

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onStart() {

            }
        };
        // Plain GET with an empty parameter map. The response is parsed into
        // DataBean<SearchHotList> through the TypeToken.
        sendGetRequest("http://api.newsapp.example/news/hotWords",
                new TypeToken<DataBean<SearchHotList>>() {
                }.getType(), new HashMap<String, String>(), callback);
    }

    /**
     * 执行搜索
     */
    private void search(String keywords, int type, final boolean newSearch) {
        // Overrides the caller's type whenever the tabs are disabled by preference, so every
        // search then uses type 2.
        if (!showGameTabs) {
            type = 2;
        }
        // Work done only for a new search. setText fires the TextWatcher in initViews, which hides
        // the result list and refreshes history. onStart then hides the history panel, and
        // onSuccess brings the list back through showSearchResults.
        if (newSearch) {
            // 如果已经存在就不添加到数据库
            if (!hasSearchRecord(keywords) && !TextUtils.isEmpty(keywords)) {
                saveSearchRecord(keywords);
            }
            searchInput.setText(keywords);
            // Moves the cursor to the end, because setText leaves it at the start. This matters
            // when the keywords come from a hot word rather than from typing.
            searchInput.setSelection(searchInput.getText().length());
            if (newsAdapter != null) {
                newsAdapter.channel = keywords;
            }
            // Restarts paging so the request below asks for the first page of the new keywords.
            page = 1;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", keywords);
        params.put("type", String.valueOf(type));
        params.put("page", page + "");
        // type is reassigned above, so the anonymous callback cannot capture it. This effectively
        // final copy is what the callback reads.
        int searchType = type;
        // Recorded before the request so that a later scroll page reuses this type, for example 2
        // after a video tab tap.
        currentSearchType = type;
        HttpCallback<DataBean<NewsList>> callback = new HttpCallback<DataBean<NewsList>>() {

            @Override
            public void onSuccess(final DataBean<NewsList> entity) {
                // Cleared first so paging can resume even when the response turns out to be empty
                // or an error.
                loading = false;
                if (entity.noError() && null != newsEntities) {
                    NewsList result = entity.getData();
                    if (null != result && !result.getNewsList().isEmpty()) {
                        // Old results are cleared only once a non-empty first page arrives, so
                        // they stay on screen until there is something to replace them.
                        if (newSearch) {
                            newsEntities.clear();
                            showSearchResults();
                        }
                        newsEntities.addAll(result.getNewsList());
                        newsAdapter.notifyDataSetChanged();

                        // The footer link is shown only when both preference flags are on and this
                        // request used type 1.
                        if (showGameTabs && showRankings && searchType == 1) {
                            footerView.setVisibility(View.VISIBLE);
                        } else {
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        // An empty page after a new search, or while nothing is loaded, falls back
                        // to the hot panel. An empty later page leaves the results already shown
                        // in place.
                        if (newSearch || null == newsEntities || newsEntities.isEmpty()) {
                            showHotPanel();
                            ToastUtils2.showText("未搜索到对应内容");
                        }
                    }

                } else {
                    if (newSearch)
                        ToastUtils2.showText("未搜索到对应内容");
                }
                // Only new searches open the loading dialog in onStart, so only they need to
                // dismiss it here.
                if (newSearch) {
                    DialogManager.getInstance().dismissLoading();
                }
            }

            @Override
            public void onStart() {
                // Runs before the request is sent. Hiding the history panel here undoes the
                // history display that the TextWatcher may have triggered through setText.
                historyPanel.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                loading = true;
                if (newSearch) {
                    DialogManager.getInstance().showLoadingWithText(SearchActivity.this, "正在搜索中");
                }
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
                ToastUtils2.showText(AppApplication.getInstance().getResources().getString(R.string.neterror));
                // A failed new search dismisses the loading dialog and returns to the hot panel,
                // even if earlier results exist.
                if (newSearch) {
                    if (null != progressDialog && !isFinishing()) {
                        progressDialog.dismiss();
                    } else {
                        progressDialog = null;
                    }
                    DialogManager.getInstance().dismissLoading();
                    showHotPanel();
                }
                // A failed page load with nothing on screen also returns to the hot panel. A
                // failed later page keeps the loaded results.
                if (null == newsEntities || newsEntities.isEmpty()) {
                    showHotPanel();
                }
            }
        };
        sendGetRequest("http://api.newsapp.example/news/newsSearch",
                new TypeToken<DataBean<NewsList>>() {
                }.getType(), params, callback);
        // These events fire on every call, so scroll pages are counted along with button searches.
        AnalyticsUtils.trackEvent("searchbutton_click","搜索按钮点击");
        StatService.onEvent(this, "023", "开始搜索", 1);
    }

    /**
     * Index 0 highlights the game tab and index 1 the video tab; any other index changes nothing.
     * It only restyles the tabs, and the callers run the search afterwards.
     */
    private void switchTab(int index) {
        if (index == 0) {
            gameTabView.setTextColor(ColorUtils.getColor(R.color.app_theme));
            videoTabView.setTextColor(ColorUtils.getColor(R.color.common_font_color_2));
            gameLine.setVisibility(View.VISIBLE);
            videoLine.setVisibility(View.INVISIBLE);
        } else if (index == 1) {
            //停止视频播放
            VideoPlayerManager.pauseAll();
            videoTabView.setTextColor(ColorUtils.getColor(R.color.app_theme));
            gameTabView.setTextColor(ColorUtils.getColor(R.color.common_font_color_2));
            videoLine.setVisibility(View.VISIBLE);
            gameLine.setVisibility(View.INVISIBLE);
        }
    }

    private void showSearchResults() {
        // Each change is guarded by a visibility check, so views already in the target state are
        // left untouched.
        if (hotPanel.getVisibility() != View.GONE)
            hotPanel.setVisibility(View.GONE);
        if (historyPanel.getVisibility() != View.GONE)
            historyPanel.setVisibility(View.GONE);
        if (searchResultList.getVisibility() != View.VISIBLE)
            searchResultList.setVisibility(View.VISIBLE);
        if (searchTitleLayout.getVisibility() != View.VISIBLE)
            searchTitleLayout.setVisibility(View.VISIBLE);

        // Overrides the line above, because without game tabs the title row holding them stays
        // hidden.
        if (!showGameTabs) {
            searchTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager inp = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search input's window token, so this works whether or not the input has focus.
        // Flag 0 means no extra hide conditions.
        inp.hideSoftInputFromWindow(searchInput.getWindowToken(),
                0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both search controls run a new search with the trimmed input. The keyboard is hidden
            // only when the result list is not yet visible.
            case R.id.imageView_search:
            case R.id.iv_search:
                if (searchResultList != null && searchResultList.getVisibility() == View.VISIBLE) {
                    search(searchInput.getText().toString().trim(), gameSearchType, true);
                } else {
                    hideKeyboard();
                    search(searchInput.getText().toString().trim(), gameSearchType, true);
                }
                break;
            case R.id.iv_del:
                clearInput();
                break;
            case R.id.tv_clear:
                clearHistory();
                break;
            case R.id.ll_historyhide:
                hideHistoryPanel();
                break;
        }
    }

    /**
     * Leaves history without clearing the input and goes back to the hot panel. The null checks
     * allow calls before initViews has assigned the panels.
     */
    private void hideHistoryPanel() {
        if (historyPanel != null) {
            historyPanel.setVisibility(View.GONE);
        }
        if (hotPanel != null) {
            hotPanel.setVisibility(View.VISIBLE);
        }
        hideKeyboard();
    }

    private void clearHistory() {
        // Deletes first, so refreshHistory("") finds no rows. The explicit visibility calls after
        // it then settle the idle layout, including the tab row and footer.
        deleteAllHistory();
        refreshHistory("");
        historyPanel.setVisibility(View.GONE);
        hotPanel.setVisibility(View.VISIBLE);
        searchTitleLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void clearInput() {
        if (searchInput != null) {
            // Setting empty text fires the TextWatcher, which disables the search button, hides
            // the results and refreshes history with "".
            searchInput.setText("");
        }
        searchTitleLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    private void deleteAllHistory() {
        // Removes every stored keyword, with no filter.
        String sql = "delete from search_records";
        DatabaseManager.getInstance().execSql(sql); // 执行SQL语句
    }

    private void deleteHistoryItem(String item) {
        // sqlEscapeString wraps the value in quotes and escapes embedded quotes, so the name is
        // matched literally. Every row with that exact name is deleted.
        String sql = "delete from search_records where name =" + DatabaseUtils.sqlEscapeString(item);
        DatabaseManager.getInstance().execSql(sql); // 执行SQL语句
    }

    @Override
    protected void onDestroy() {
        hideKeyboard();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes hotWords directly, because the grid's adapter is backed by that list.
        // The search always uses gameSearchType, which search() turns into 2 when tabs are off.
        hideKeyboard();
        search(hotWords.get(position), gameSearchType, true);
        StatService.onEvent(this, "040", "大家都在搜", 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops result videos when the screen loses the foreground.
        VideoPlayerManager.pauseAll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks the position only when scrolling settles. For example, with 20 rows and row 18
        // last visible, 18 >= 20 - 2, so the next page loads.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() >= view.getCount() - 2) {
                if (!loading) {
                    // Incremented before the call, so the request carries the next page. newSearch
                    // is false, so the keyword is not saved again and page is not reset.
                    page++;
                    // Uses the untrimmed input, unlike the new-search paths, and the type recorded
                    // by the last request.
                    search(searchInput.getText().toString(), currentSearchType, false);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 保存搜索记录
     */
    public void saveSearchRecord(String recordName) {
        if (TextUtils.isEmpty(recordName)) {
            return;
        }
        // The name goes through sqlEscapeString, so quotes in a keyword cannot break the
        // statement.
        String sql = "insert into search_records(name) values(" + DatabaseUtils.sqlEscapeString(recordName)
                + ")";
        DatabaseManager.getInstance().execSql(sql); // 执行SQL语句
    }

    /**
     * 根据用户的输入信息 从数据库中刷新搜索记录
     */
    public void refreshHistory(String sqlParam) {
        Cursor cursor = null;
        Cursor cursor2 = null;
        SQLiteDatabase db = null;
        try {
            db = DatabaseManager.getInstance().getDbHelper()
                    .getReadableDatabase();
            // The input is wrapped in % wildcards, so "" becomes "%%" and matches every row. The
            // value is bound through ? rather than joined into the SQL.
            String[] args = new String[]{"%" + sqlParam + "%"};
            cursor2 = db.rawQuery(
                    "select id ,name from search_records where name like ? order by id desc ", args);

            // The full count only decides which query fills the list. For example, 8 matches run a
            // second query with limit 5 and keep the five highest ids.
            int rows_num = cursor2.getCount(); // 取得数据表中的行数
            // 如果搜索记录多于5条,则只取5条记录
            if (rows_num > 5) {
                cursor = db.rawQuery("select id ,name from search_records where name like ? order by id desc limit 5", args);
                historyItems.clear();
                while (cursor.moveToNext()) {
                    historyItems.add(cursor.getString(1));
                }
                // The adapter is created on the first refresh and bound to historyItems. Later
                // refreshes only notify it of the refilled list.
                if (null == historyAdapter) {
                    historyAdapter = new HistoryAdapter(historyItems);
                    historyList.setAdapter(historyAdapter);
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
            } else {
                historyItems.clear();
                while (cursor2.moveToNext()) {
                    historyItems.add(cursor2.getString(1));
                }
                if (null == historyAdapter) {
                    historyAdapter = new HistoryAdapter(historyItems);
                    historyList.setAdapter(historyAdapter);
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both cursors and the database in every case. Each close is guarded because
            // cursor is opened only when there are more than five matches.
            try {
                if (null != cursor)
                    cursor.close();
                if (null != cursor2)
                    cursor2.close();
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any history entry hides the hot panel and all three ranking layouts. An empty history
        // brings the hot panel back, and the rankings too when showRankings is set.
        if (historyItems != null && historyItems.size() > 0) {
            historyPanel.setVisibility(View.VISIBLE);
            hotPanel.setVisibility(View.GONE);

            hotRankLayout2.setVisibility(View.GONE);
            hotRankLayout.setVisibility(View.GONE);
            monthlyRankLayout.setVisibility(View.GONE);

        } else {
            historyPanel.setVisibility(View.GONE);
            hotPanel.setVisibility(View.VISIBLE);
            if (showRankings) {
                hotRankLayout2.setVisibility(View.VISIBLE);
                hotRankLayout.setVisibility(View.VISIBLE);
                monthlyRankLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 查找这条记录
     */
    public boolean hasSearchRecord(String sqlParam) {
        // Uses exact = matching, unlike the LIKE queries. Empty input reports true, which makes
        // search() skip saving it.
        if (TextUtils.isEmpty(sqlParam)) {
            return true;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDbHelper()
                .getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "select id as _id,name from search_records where name =?",
                        new String[]{sqlParam});
        return cursor.moveToNext();
    }

    /**
     * 统计匹配的记录数
     */
    public int countSearchRecords(String sqlParam) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDbHelper()
                .getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "select id as _id,name from search_records where name like ? order by id desc ",
                new String[]{"%" + sqlParam + "%"});
        int rows_num = cursor.getCount(); // 取得数据表中的行数
        return rows_num;
    }

    /**
     * Lists the history strings. Each row's delete icon carries its string as a tag and uses the
     * adapter itself as its click listener. getItem and getItemId return placeholders, so row
     * clicks read the row's TextView instead.
     */
    class HistoryAdapter extends BaseAdapter implements OnClickListener {

        List<String> items;

        public HistoryAdapter(List<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            // Inflates a row and caches its views in a holder only when there is no recycled view
            // to reuse.
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = View.inflate(SearchActivity.this,
                        R.layout.item_search_historylist, null);

                holder.title = (TextView) convertView
                        .findViewById(R.id.it_textview);
                holder.deleteButton = convertView
                        .findViewById(R.id.it_imageview);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.title.setText(items.get(position));
            // Tag and listener are set on every bind, because a recycled row may now show a
            // different entry.
            holder.deleteButton.setTag(items.get(position));
            holder.deleteButton.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // v is the delete icon; its tag, set in getView, holds the entry's text.
            if (v == null) {
                return;
            }
            // Deletes every row with this name, then reloads the unfiltered history regardless of
            // what is typed in the input.
            String itemTitle = v.getTag().toString();
            deleteHistoryItem(itemTitle);
            refreshHistory("");
        }
    }

    /**
     * Views cached per row so that getView avoids repeated findViewById calls.
     */
    class HistoryViewHolder {
        TextView title;
        View deleteButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate, so the flag already holds its value when the base
        // class's onCreate runs.
        this.useBaseLayout = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        StatusBarUtils.setStatusBarColor(this, R.color.common_bg_color_2, R.color.common_bg_color_10);
        StatusBarUtils.setLightMode(this, true);
        // Preference value 1 turns on both tabs and rankings, and 2 turns on tabs only. Any other
        // value, including the default 0, leaves both off.
        int type = SPUtils.getInstance().getInt(PreferenceKeys.showSearchGame, 0);
        if (type == 1) {
            showGameTabs = true;
            showRankings = true;
        } else if (type == 2) {
            showGameTabs = true;
            showRankings = false;
        }
        // Must come before the loads below, because their callbacks use the lists, adapters and
        // layouts created here.
        initViews();
        loadHotWords();
        hideKeyboard();

        // Sends three ranking requests. Each one shows or hides its own layout when the response
        // arrives.
        if (showRankings) {
            loadGameRanking("1");
            loadGameRanking("2");
            loadGameRanking("3");
        } else {
            hotRankLayout2.setVisibility(View.GONE);
            hotRankLayout.setVisibility(View.GONE);
            monthlyRankLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns to the idle state: hot words visible, and history, results, tab row and footer
     * hidden.
     */
    private void showHotPanel() {
        hotPanel.setVisibility(View.VISIBLE);
        hotGrid.setVisibility(View.VISIBLE);
        historyPanel.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        searchTitleLayout.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
    }

    private void showProgressDialog() {
        // Created on first use and reused afterwards. The show call is skipped while the activity
        // is finishing, and exceptions are printed.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("正在搜索");
            progressDialog.setMessage("请稍候...");
        }
        try {
            if (null != progressDialog && !isFinishing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {

        // Binds views, adapters and listeners. It is called once from onCreate, after
        // setContentView.
        searchTitleLayout = findViewById(R.id.llSearchTitle);

        hotRankLayout2 = findViewById(R.id.rlHot);
        hotRankLayout = findViewById(R.id.rlNew);
        monthlyRankLayout = findViewById(R.id.rlMonthly);

        hotMoreButton = findViewById(R.id.tvHotMore);
        newMoreButton = findViewById(R.id.tvNewMore);
        monthlyMoreButton = findViewById(R.id.tvMonthlyMore);

        hotRankView = findViewById(R.id.rvHot);
        newRankView = findViewById(R.id.rvNew);
        monthlyRankView = findViewById(R.id.rvMonthly);

        hotGrid = (GridView) findViewById(R.id.gridView_hot);
        hotPanel = (LinearLayout) findViewById(R.id.hotLayout);
        searchInput = (EditText) findViewById(R.id.editText_search);
        searchResultList = (ListView) findViewById(R.id.listView_search);
        historyList = (ListView) findViewById(R.id.history_listView);
        historyPanel = (LinearLayout) findViewById(R.id.ll_historyListView);
        historyHideView = findViewById(R.id.ll_historyhide);
        searchButton = (TextView) findViewById(R.id.imageView_search);

        gameTabView = findViewById(R.id.tvGameTitle);
        videoTabView = findViewById(R.id.tvVideoTitle);
        gameLine = findViewById(R.id.viewGameLine);
        videoLine = findViewById(R.id.viewVideoLine);

        searchButton.setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_del).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);

        footerView = findViewById(R.id.footerView);

        // Each ranking list gets its own adapter and a horizontal LinearLayoutManager, filled
        // later by loadGameRanking.
        hotRankAdapter = new SearchRankAdapter();
        newRankAdapter = new SearchRankAdapter();
        monthlyRankAdapter = new SearchRankAdapter();

        LinearLayoutManager hotRankLayoutManager = new LinearLayoutManager(this);
        hotRankLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager newRankLayoutManager = new LinearLayoutManager(this);
        newRankLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager monthlyRankLayoutManager = new LinearLayoutManager(this);
        monthlyRankLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        hotRankView.setLayoutManager(hotRankLayoutManager);
        newRankView.setLayoutManager(newRankLayoutManager);
        monthlyRankView.setLayoutManager(monthlyRankLayoutManager);

        hotRankView.setAdapter(hotRankAdapter);
        newRankView.setAdapter(newRankAdapter);
        monthlyRankView.setAdapter(monthlyRankAdapter);

        searchResultList.setOnScrollListener(this);
        // Created here and shared with newsAdapter; search() mutates this same instance.
        newsEntities = new ArrayList<NewsEntity>();
        newsAdapter = new NewsListAdapter4(newsEntities, this, "1");
        searchResultList.setAdapter(newsAdapter);
        searchResultList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks that arrive while the list is empty are ignored. The position is used
                // directly as the index into newsEntities.
                if (null == newsEntities || newsEntities.isEmpty()) {
                    return;
                }
                NewsEntity entity = newsEntities.get(position);
                if (entity == null) {
                    return;
                }
                // Articles of type "18" log three extra analytics events before opening.
                if ("18".equals(entity.getArticleType())) {
                    //视频列表点击统计
                    AnalyticsUtils.trackEventObject("videolist_click", TrackingEvents.INSTANCE.getSearch());
                    AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getSearchsuccess());
                    StatService.onEvent(AppApplication.getInstance(), "067", "搜索", 1);
                }
                ArticleRouter.openArticle(entity, SearchActivity.this, "1");
            }
        });

        hotWords = new ArrayList<>();
        hotWordAdapter = new HotWordAdapter(hotWords, this);
        hotGrid.setAdapter(hotWordAdapter);
        hotGrid.setOnItemClickListener(this);

        // Any editor action, whatever its id, runs a new search with the trimmed text. Returning
        // true consumes the event.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();
                String keywords = searchInput.getText().toString().trim();
                search(keywords, gameSearchType, true);
                return true;
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The history panel opens only if the table has rows. refreshHistory then filters
                // it by the current input and may switch back to the hot panel if nothing matches.
                if (countSearchRecords("") > 0) {
                    historyPanel.setVisibility(View.VISIBLE);
                    hotPanel.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    searchTitleLayout.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    refreshHistory(searchInput.getText().toString());
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == searchInput) {
                    return;
                }
                String key = searchInput.getText().toString();
                // The search button is enabled only while the input has text.
                if (TextUtils.isEmpty(key)) {
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setEnabled(true);
                }
                // Runs on every change, including setText calls from search() and from history
                // clicks, so results are hidden until the next response arrives.
                searchResultList.setVisibility(View.GONE);
                // 去掉字母、数字和汉字以外的字符
                Pattern pattern = Pattern.compile(
                        "[^a-zA-Z0-9\u4e00-\u9fa5]");
                Matcher matcher = pattern.matcher(key);
                // Removes every character that is not an ASCII letter, a digit or a common CJK
                // ideograph, spaces included. For example, "a-b 1" becomes "ab1", which then
                // matches names containing "ab1".
                String s1 = matcher.replaceAll("").trim();
                refreshHistory(s1);
            }
        });

        historyHideView.setOnClickListener(this);

        historyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Reads the title from the row's own TextView, because HistoryAdapter.getItem
                // returns null. It only fills the input; the watcher refreshes history, and no
                // search runs.
                String title = ((TextView) arg1.findViewById(R.id.it_textview)).getText().toString();
                searchInput.setText(title);
                searchInput.setSelection(searchInput.getText().length());

            }
        });

        // The three more buttons open GameRankingActivity with "1", "2" or "3", the same type
        // codes loadGameRanking sends for their lists.
        hotMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, GameRankingActivity.class);
                intent.putExtra("parameter1", "1");
                startActivity(intent);
            }
        });

        newMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, GameRankingActivity.class);
                intent.putExtra("parameter1", "2");
                startActivity(intent);
            }
        });
        monthlyMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, GameRankingActivity.class);
                intent.putExtra("parameter1", "3");
                startActivity(intent);
            }
        });

        // Each ranking click logs the same event and opens GameDetailActivity with the tapped
        // entry's article id. A null item is ignored.
        hotRankAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                //搜索页游戏推荐点击
                AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getSearchbox());

                GameCenterEntity gameCenterEntity = hotRankAdapter.getItem(i);
                if (gameCenterEntity == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("parameter1", gameCenterEntity.getArticleId());
                intent.setClass(getBaseContext(), GameDetailActivity.class);
                startActivity(intent);
            }
        });

        newRankAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                //搜索页游戏推荐点击
                AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getSearchbox());

                GameCenterEntity gameCenterEntity = newRankAdapter.getItem(i);
                if (gameCenterEntity == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("parameter1", gameCenterEntity.getArticleId());
                intent.setClass(getBaseContext(), GameDetailActivity.class);
                startActivity(intent);
            }
        });

        monthlyRankAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int i) {
                //搜索页游戏推荐点击
                AnalyticsUtils.trackEventObject("game_click", TrackingEvents.INSTANCE.getSearchbox());

                GameCenterEntity gameCenterEntity = monthlyRankAdapter.getItem(i);
                if (gameCenterEntity == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("parameter1", gameCenterEntity.getArticleId());
                intent.setClass(getBaseContext(), GameDetailActivity.class);
                startActivity(intent);
            }
        });

        // Both tabs switch to the result layout, restyle the tabs and start a new search with the
        // trimmed input. They differ only in the tab index and the type they pass.
        gameTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTitleLayout.setVisibility(View.VISIBLE);
                hotPanel.setVisibility(View.GONE);
                hotGrid.setVisibility(View.GONE);
                historyPanel.setVisibility(View.GONE);
                switchTab(0);
                search(searchInput.getText().toString().trim(), gameSearchType, true);

            }
        });
        videoTabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchTitleLayout.setVisibility(View.VISIBLE);
                hotPanel.setVisibility(View.GONE);
                hotGrid.setVisibility(View.GONE);
                historyPanel.setVisibility(View.GONE);
                switchTab(1);
                search(searchInput.getText().toString().trim(), videoSearchType, true);
            }
        });

        // The footer, which search() shows only for game results with both preference flags on,
        // opens GameCenterActivity.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getBaseContext(), GameCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the first page of one ranking type by POST. A non-empty list shows that type's
     * layout and replaces its adapter data, and an empty list hides the layout. Errors are
     * ignored, so the layout keeps whatever visibility it had.
     */
    private void loadGameRanking(String gameRankingType) {
        Map<String, String> pramsMap = new HashMap<>();
        pramsMap.put("type", gameRankingType);
        pramsMap.put("page", "1");
        HttpCallback<DataBean<List<GameCenterEntity>>> hCallback = new HttpCallback<DataBean<List<GameCenterEntity>>>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(DataBean<List<GameCenterEntity>> entity) {
                if (entity.noError() && null != entity.getData()) {
                    List<GameCenterEntity> hotList = entity.getData();
                    // Type "1" maps to hotRankLayout2, "2" to hotRankLayout and "3" to
                    // monthlyRankLayout. Any other code changes nothing.
                    if (null == hotList || hotList.size() <= 0) {
                        if (gameRankingType.equals("1")) {
                            hotRankLayout2.setVisibility(View.GONE);
                        } else if (gameRankingType.equals("2")) {
                            hotRankLayout.setVisibility(View.GONE);
                        } else if (gameRankingType.equals("3")) {
                            monthlyRankLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    if (gameRankingType.equals("1")) {
                        hotRankLayout2.setVisibility(View.VISIBLE);
                        hotRankAdapter.setNewData(hotList);

                    } else if (gameRankingType.equals("2")) {
                        hotRankLayout.setVisibility(View.VISIBLE);
                        newRankAdapter.setNewData(hotList);
                    } else if (gameRankingType.equals("3")) {
                        monthlyRankLayout.setVisibility(View.VISIBLE);
                        monthlyRankAdapter.setNewData(hotList);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        };
        sendPostRequest("http://api.newsapp.example/game/rankList",
                new TypeToken<DataBean<List<GameCenterEntity>>>() {
                }.getType(), pramsMap, hCallback);

    }
}
