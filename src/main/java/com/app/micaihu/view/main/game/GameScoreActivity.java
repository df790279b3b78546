/*
 * Game rating screen. loadScore posts the article id, plus the user id and star when given a star
 * count, then shows the returned score, star bar and rater count. onCreate calls it without a
 * star, so it only fetches. The rb_comment_scroe bar takes the user's input through
 * onRatingChange; rb_game_score only displays the returned value.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.game.GameScoreBean;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.http.HttpCallback;
import com.app.utils.common.NumberUtils;
import com.app.utils.common.ToastUtils2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 游戏评分：总评分、星级和评分人数；用户点星给游戏打分
 */
public class GameScoreActivity extends BaseActivity implements RatingBarView.OnRatingChangeListener {
    private String articleId;
    private TextView scoreView;
    private TextView countView;
    private RatingBarView ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_game_score);
        Intent intent = getIntent();
        articleId = intent.getStringExtra("parameter1");
        setTitle2(intent.getStringExtra("parameter2"));
        scoreView = findViewById(R.id.tv_game_score);
        countView = findViewById(R.id.tv_down_count);
        ratingBar = findViewById(R.id.rb_game_score);
        ((RatingBarView) findViewById(R.id.rb_comment_scroe)).setOnRatingChangeListener(this);
        loadScore(null);
    }

    @Override
    public void onRatingChange(float ratingCount) {
        // If hasTask returns false, quick login is started and this rating is dropped rather than
        // sent after login.
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(activity);
            return;
        }
        // The cast truncates, so 3.5 is sent as "3".
        loadScore(String.valueOf((int) ratingCount));
    }

    /**
     * 加载评分；star 不为空时先提交用户的评分（1-5 星）
     */
    private void loadScore(String star) {
        // Without an article id from parameter1, no request is made and the views keep their
        // layout values.
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", articleId);
        if (star != null) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            params.put("star", star);
        }
        sendPostRequest("http://api.gameapp.example/game/gradeScale", new TypeToken<DataBean<GameScoreBean>>() {
        }.getType(), params, new HttpCallback<DataBean<GameScoreBean>>() {
            @Override
            public void onSuccess(DataBean<GameScoreBean> result) {
                // A response flagged as an error shows its message and leaves the views unchanged.
                if (!result.noErrorData()) {
                    ToastUtils2.showShortText(result.getMsg());
                    return;
                }
                GameScoreBean score = result.getData();
                // An empty score shows "0.0". For the stars, parseFloat falls back to 0, so "8.6"
                // gives 4.3 stars and an unparsable value gives 0.
                scoreView.setText(TextUtils.isEmpty(score.getGradeScore()) ? "0.0" : score.getGradeScore());
                // 评分为 1-10，星级为 0-5
                ratingBar.setStar(NumberUtils.parseFloat(score.getGradeScore(), 0.0f) / 2);
                // The count gets a "次" suffix, or shows "0次" when empty.
                countView.setText(TextUtils.isEmpty(score.getPerStartNum()) ? "0次" : score.getPerStartNum() + "次");
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils2.showShortText(getString(R.string.neterror));
            }
        });
    }
}
