package com.app.micaihu.view.main.game.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.game.GameRaidersEntity;
import com.app.micaihu.bean.game.GameRelated;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.custom.view.listivew.ExpandListview;
import com.app.micaihu.custom.view.web.CustomWebView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.view.main.game.GameCommentActivity;
import com.app.micaihu.view.main.game.GameDetailActivity;
import com.app.micaihu.view.main.game.GameRaidersNewsActivity;
import com.app.micaihu.view.main.game.GameRaidersListActivity;
import com.app.micaihu.view.main.game.GameRaidersVideoActivity;
import com.app.micaihu.view.main.game.GameScoreActivity;
import com.app.micaihu.view.main.game.adapter.GameRaidersAdapter;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ClipboardUtils;

import java.util.List;

/**
 * EXTRA_IMAGE_URL is the extra key under which the score screen receives the game's plot image
 * URL; the other extras in this class use the literal keys "parameter1" and "parameter2".
 */
public class GameDescView extends NestedScrollView implements View.OnClickListener {
    public static final java.lang.String EXTRA_IMAGE_URL = "image_url";

    TextView expandText;
    JCVideoPlayerGame videoPlayer;
    CustomWebView webContent;
    ImageView appIcon;
    TextView gameName;
    TextView gameInfo1;
    TextView gameInfo2;
    TextView gameInfo3;
    TextView gameType1;
    TextView gameType2;
    TextView gameType3;
    RatingBarView scoreRatingBar;
    TextView gameScore;
    TextView downCountView;
    LoadingView loadingButton;
    RatingBarView commentRatingBar;
    TextView goCommentText;
    LinearLayout commentButton;
    /**
     * Only one listener is kept; setOnViewScrollListener replaces it, and onScrollChanged forwards
     * every scroll change to it when it is non-null.
     */
    private ScrollListener scrollListener;
    ExpandListview strategyList;
    TextView editorRecommend;
    /**
     * The activity is used to start each screen opened from this view; click handlers check it for
     * null or finishing, and toggleExpand casts it to GameDetailActivity.
     */
    Activity activity;
    GameContent gameContent;
    /**
     * The web view's Y offset is cached here on the first non-zero read; a value of 0 means "not
     * yet measured", so it is re-read on later calls.
     */
    private float webviewY;
    /**
     * The flag starts false and is passed straight to toggleExpand on each tap, so it alternates
     * the web view between wrap-content height and a fixed 220dp height.
     */
    private boolean collapsed;
    Context context;
    LinearLayout aboutGameContainer;
    LinearLayout relatedGameContainer;
    LinearLayout aboutStrategyLayout;
    LinearLayout videoContainer;
    LinearLayout editorContainer;
    LinearLayout scoreContainer;
    TextView editorName;
    LinearLayout infoContainer;
    FrameLayout playLayout;


    /**
     * None of the constructors inflate the layout, so initViews must be called before any setter
     * or click; until then every view field is null.
     */
    public GameDescView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * When the argument is false, the web view gets WRAP_CONTENT height and the flag becomes true;
     * when it is true, the height is clamped to 220dp and the flag becomes false. Nothing happens
     * if the video container or expand label is missing, or if the web view is missing or not
     * visible.
     */
    private void toggleExpand(boolean b) {
        if (videoContainer == null) {
            return;
        }
        if (webContent == null || webContent.getVisibility() != View.VISIBLE) {
            return;
        }
        if (expandText == null) {
            return;
        }
        // The same LayoutParams object is changed and set back, so the new height takes effect on
        // the next layout pass.
        final ViewGroup.LayoutParams lp = webContent.getLayoutParams();
        if (!b) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            webContent.setLayoutParams(lp);
            GameDescView.this.requestLayout();
            collapsed = true;
            expandText.setText(AppApplication.getInstance().getString(R.string.game_desc_show_up));
        } else {

            lp.height = ScreenUtils.dpToPx(AppApplication.getInstance(), 220.0F);
            webContent.setLayoutParams(lp);
            GameDescView.this.requestLayout();
            collapsed = false;
            expandText.setText(AppApplication.getInstance().getString(R.string.game_desc_show_all));
        }
        // A ClassCastException from an activity that is not a GameDetailActivity is caught here. A
        // null activity casts without error and is skipped by the null check. The outer scroll
        // view is re-laid out so that it picks up the web view's new height.
        try {
            GameDetailActivity gda = (GameDetailActivity) activity;
            if (gda != null && !gda.isFinishing()) {
                if (gda.getScrollView() != null) {
                    gda.getScrollView().requestLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This refreshes only the score widgets from the current gameContent. Unlike
     * setGameContentData, it applies no fallback text for an empty score.
     */
    public void updateScore() {
        if (commentRatingBar == null || downCountView == null) {
            return;
        }
        if (gameContent == null) return;
        // parseFloat falls back to 0.0 for a missing or unparsable star value, which leaves the
        // rating bar empty.
        commentRatingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0f));
        gameScore.setText(gameContent.getGradeScore());
        // The grade is on a scale twice the star count. For example, "8.6" parses to 8.6 and is
        // shown as 4.3 stars.
        scoreRatingBar.setStar(NumberUtils.parseFloat(gameContent.getGradeScore(), 0.0f) / 2);
        downCountView.setText(gameContent.getPerStartNum() + "次");
    }

    public void releaseResources() {
    }


    /**
     * This inflates the strategy layout into this scroll view itself and binds every child view.
     * It must run once before setGameContentData, setAboutGameList or setAboutStretegyData,
     * because those dereference the bound fields.
     */
    public void initViews() {
        inflate(context, R.layout.view_gamestretegy, this);
        appIcon = findViewById(R.id.ivAppIcon);
        aboutStrategyLayout = findViewById(R.id.ll_about_strategy);
        videoPlayer = findViewById(R.id.jc_videoplayer);
        gameName = findViewById(R.id.tv_game_name);
        gameInfo1 = findViewById(R.id.tv_game_info1);
        gameType1 = findViewById(R.id.tvGameType1);
        gameType2 = findViewById(R.id.tvGameType2);
        gameType3 = findViewById(R.id.tvGameType3);
        gameInfo2 = findViewById(R.id.tv_game_info2);
        gameInfo3 = findViewById(R.id.tv_game_info3);
        gameScore = findViewById(R.id.tv_game_score);
        scoreRatingBar = findViewById(R.id.rb_game_score);
        downCountView = findViewById(R.id.tv_down_count);
        loadingButton = findViewById(R.id.btn_opration);
        commentRatingBar = findViewById(R.id.rb_comment_scroe);
        goCommentText = findViewById(R.id.tv_gocomment);
        commentButton = findViewById(R.id.btn_comment);
        editorRecommend = findViewById(R.id.tv_editor_recommend);
        webContent = findViewById(R.id.cwv_content_webview);
        expandText = findViewById(R.id.tv_expends);
        strategyList = findViewById(R.id.elv_about_strategy);
        aboutGameContainer = findViewById(R.id.ll_about_game_container);
        relatedGameContainer = findViewById(R.id.ll_relatedgame_container);
        videoContainer = findViewById(R.id.ll_videocontent_container);
        editorContainer = findViewById(R.id.ll_editor_container);
        editorName = findViewById(R.id.tv_editor_name);
        scoreContainer = findViewById(R.id.ll_scroe);
        infoContainer = findViewById(R.id.ll_info_container);
        playLayout = findViewById(R.id.fl_paly_layout);

        // These four views route their taps to onClick below. Related-game items register
        // themselves separately in setAboutGameList.
        editorName.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        scoreContainer.setOnClickListener(this);
        expandText.setOnClickListener(this);
        // Automatic orientation switching is turned off for the embedded player.
        videoPlayer.setmAutoDirection(false);
        webContent.setBackgroundColor(0);    // transparent web view background

    }

    public void scrollToStrategy() {
        // fullScroll takes a focus direction, and 130 is View.FOCUS_DOWN, so this jumps to the
        // bottom of the content.
        this.fullScroll(130);
    }

    public void scrollToInfo() {
        // 33 is View.FOCUS_UP, so this jumps back to the top.
        this.fullScroll(33);
    }

    public LinearLayout getContent() {
        return videoContainer;
    }

    public CustomWebView getCwvContentWebview() {
        return webContent;
    }

    public JCVideoPlayerGame getJcVideoplayer() {
        return videoPlayer;
    }

    /**
     * The sticky offset is the combined height of the info block and the player frame. It is 0
     * before initViews binds them, and also before the first layout measures them.
     */
    public int getStickyTop() {
        if (infoContainer != null && playLayout != null) {
            return infoContainer.getHeight() + playLayout.getHeight();
        }
        return 0;
    }

    public int getVideoTinyTop() {
        if (playLayout != null) {
            return playLayout.getHeight();
        }
        return 0;
    }

    /**
     * Because the cache is keyed on 0, a web view that really sits at Y = 0 is queried again on
     * every call.
     */
    public float getWebviewY() {
        if (webviewY == 0) {
            if (webContent != null) {
                webviewY = webContent.getY();
            }
        }
        return webviewY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each related-game item carries its article id as its tag, and that id is passed as
            // "parameter1" to open another detail screen. A wrong view type or tag type is caught
            // and only logged.
            case R.id.relatedview:
                try {
                    if (activity != null && !activity.isFinishing()) {
                        GameRelatedItemView grv = (GameRelatedItemView) v;
                        String artId = (String) grv.getTag();
                        Intent intent = new Intent();
                        intent.putExtra("parameter1", artId);
                        intent.setClass(activity, GameDetailActivity.class);
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Both comment buttons open the comment screen for the current article, provided the
            // activity is still alive and game data has been set.
            case R.id.btn_comment_gone:
            case R.id.btn_comment:
                if (activity != null && !activity.isFinishing()) {
                    if (gameContent != null) {
                        Intent intent = new Intent(activity, GameCommentActivity.class);
                        intent.putExtra("parameter1", gameContent.getArticleId());
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.ll_scroe:
                if (activity != null && !activity.isFinishing()) {
                    if (gameContent != null) {
                        Intent intent = new Intent(activity, GameScoreActivity.class);
                        intent.putExtra("parameter1", gameContent.getArticleId());
                        intent.putExtra("parameter2", gameContent.getArticleTitle());
                        intent.putExtra(EXTRA_IMAGE_URL, gameContent.getPlotImg());
                        activity.startActivity(intent);
                    }
                }
                break;
            // Tapping the editor name copies the source contact string to the clipboard and shows
            // a short toast. An empty string returns before anything is copied.
            case R.id.tv_editor_name:
                if (gameContent != null) {
                    String copy = gameContent.getSourceQQ();
                    if (StringUtils.isEmpty(copy)) return;
                    ClipboardUtils.copyText(copy);
                    ToastUtils.showShort("已复制成功");
                }
                break;
            case R.id.tv_expends:
                // The current flag is passed in, so each tap flips the state set by the previous
                // one.
                toggleExpand(collapsed);
                break;

        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onViewScrolled(l, t, oldl, oldt);
        }
    }
    /**
     * Any previous items are removed before rebuilding, so repeated calls replace the list rather
     * than append to it. A null or empty list hides the whole related-games section. Each item
     * view is built with its index and clicks back into onClick.
     */
    public void setAboutGameList(List<GameRelated> relatedList) {
        if (aboutGameContainer == null || relatedGameContainer == null) return;
        if (relatedList == null) {
            relatedGameContainer.setVisibility(View.GONE);
            return;
        } else if (relatedList.isEmpty()) {
            relatedGameContainer.setVisibility(View.GONE);
            return;
        }
        relatedGameContainer.setVisibility(View.VISIBLE);
        aboutGameContainer.removeAllViews();
        for (int i = 0; i < relatedList.size(); i++) {
            GameRelatedItemView itemView = new GameRelatedItemView(context, relatedList.get(i), i);
            itemView.setOnClickListener(this);
            aboutGameContainer.addView(itemView);
        }
    }

    /**
     * Unlike setAboutGameList, this does not null-check its views, so initViews must have run
     * first. A null or empty list hides the strategy section.
     */
    public void setAboutStretegyData(final List<GameRaidersEntity> list) {
        if (list == null) {
            aboutStrategyLayout.setVisibility(View.GONE);
            return;
        }
        if (list.isEmpty()) {
            aboutStrategyLayout.setVisibility(View.GONE);
            return;
        }
        aboutStrategyLayout.setVisibility(View.VISIBLE);

        // A zero delay still defers the work to a later pass of the main message loop. The
        // deferred code reads gameContent without a null check, so setGameContentData must have
        // been called before it runs.
        strategyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When more strategy entries are available, a "more" row is added as a list
                // footer. Tapping that row opens the full strategy list for this article.
                if (gameContent.getShowStrategyMore()) {
                    final View headerView = LayoutInflater.from(context).inflate(R.layout.layout_textbtn_footer, null);
                    headerView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (gameContent != null && activity != null) {
                                Intent intent = new Intent(activity, GameRaidersListActivity.class);
                                intent.putExtra("parameter1", gameContent.getArticleId());
                                activity.startActivity(intent);
                            }
                        }
                    });
                    strategyList.addFooterView(headerView);
                }
                GameRaidersAdapter gridViewAdapter = new GameRaidersAdapter(list, activity);
                strategyList.setAdapter(gridViewAdapter);
                strategyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (list == null || activity == null) return;
                        // Footer taps yield a position equal to the list size, which is clamped to
                        // the last entry; negative positions are clamped to 0. For example, with
                        // three entries, position 3 becomes 2.
                        if (position >= list.size()) {
                            position = list.size() - 1;
                        } else if (position < 0) {
                            position = 0;
                        }
                        GameRaidersEntity gre = list.get(position);
                        if (gre == null) return;
                        Intent intent = new Intent();
                        intent.putExtra("parameter1", gre.getArticleId());
                        intent.putExtra("parameter2", gre.getGameId());
                        if (TextUtils.equals(gre.getArticleType(), "24")) {//新闻的
                            intent.setClass(activity, GameRaidersNewsActivity.class);
                        } else if (TextUtils.equals(gre.getArticleType(), "25")) {//视频
                            intent.setClass(activity, GameRaidersVideoActivity.class);
                        } else {
                            return;
                        }
                        activity.startActivity(intent);
                    }
                });
            }
        }, 0);


    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The gameContent argument must be non-null, and initViews must have run. The object is stored
     * for later clicks and refreshes, then its fields fill every widget in turn.
     */
    public void setGameContentData(GameContent gameContent) {
        this.gameContent = gameContent;
        ImageLoader.loadRoundedWithFallback(gameContent.getAppIcon(), appIcon, 10, R.drawable.game_icon_defpic);
        // An empty video/HTML content hides the whole description block, so toggleExpand later
        // does nothing. Otherwise the HTML is rewritten for lazy image loading and loaded with no
        // base URL as UTF-8 HTML.
        if (TextUtils.isEmpty(gameContent.getVideoContent())) {
            videoContainer.setVisibility(View.GONE);
        } else {
            videoContainer.setVisibility(View.VISIBLE);

            String html = webContent.lazyLoadImages(gameContent.getVideoContent());
            webContent.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }


        gameName.setText(gameContent.getAppName());
        if (TextUtils.isEmpty(gameContent.getSourceType())) {
            gameInfo1.setVisibility(View.GONE);
        } else {
            gameInfo1.setText(gameContent.getSourceType());

        }

        // Types come as a comma-separated string, and only the first three are shown. For example,
        // "RPG,Action" fills two chips, and any fourth value is dropped.
        String gameType = gameContent.getAppType();
        if (!StringUtils.isEmpty(gameType)) {
            String types[] = gameType.split(",");
            int size = types.length;
            if (size > 0) {
                gameType1.setText(types[0]);
                gameType1.setVisibility(View.VISIBLE);
            }
            if (size > 1) {
                gameType2.setText(types[1]);
                gameType2.setVisibility(View.VISIBLE);
            }
            if (size > 2) {
                gameType3.setText(types[2]);
                gameType3.setVisibility(View.VISIBLE);
            }
        }

        gameInfo3.setText(gameContent.getGameType());
        gameInfo2.setText(gameContent.getAppSize());
        editorName.setText(gameContent.getSourceDesc());
        //值需要除以2；
            scoreRatingBar.setStar(NumberUtils.parseFloat(gameContent.getGradeScore(),0.0f)/2);
            // Two trailing spaces are appended to the score text, and "0.0" is shown when no score
            // is present.
            gameScore.setText(TextUtils.isEmpty(gameContent.getGradeScore()) ? "0.0  " : gameContent.getGradeScore() + "  ");

        // The start count gets a fixed suffix, and "0" is shown when the count is empty.
        downCountView.setText(TextUtils.isEmpty(gameContent.getPerStartNum()) ? "0次" : gameContent.getPerStartNum() + "次");
        commentRatingBar.setStar(NumberUtils.parseFloat(gameContent.getLatestStar(), 0.0f));
        if (TextUtils.isEmpty(gameContent.getEditRecommend())) {
            editorContainer.setVisibility(View.GONE);
        } else {
            editorContainer.setVisibility(View.VISIBLE);
            editorRecommend.setText(gameContent.getEditRecommend());
        }
        goCommentText.setText(AppApplication.getInstance().getString(R.string.game_go_comment));
        // The operation button's default tag carries the whole GameContent, and a second keyed tag
        // carries a fixed page label for whatever handles that button.
        loadingButton.setTag(gameContent);
        loadingButton.setTag(R.id.tag_four, "游戏详情");

    }

    public void setOnViewScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The listener receives the raw scroll offsets of this view from onScrollChanged, both the new
     * and the previous values.
     */
    public interface ScrollListener {
        void onViewScrolled(int scrollX, int scrollY, int oldX, int oldY);
    }

    /**
     * This constructor is used when the view is inflated from XML. Like the others, it only stores
     * the context; initViews still has to be called afterwards.
     */
    public GameDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GameDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
