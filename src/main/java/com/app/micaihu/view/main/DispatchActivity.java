/*
 * Routing activity that finishes itself right after handing the push extras on, so it never stays
 * on the back stack.
 */
package com.app.micaihu.view.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.view.lunch.LunchActivity;
import com.blankj.utilcode.util.ActivityUtils;

/**
 * 推送通知的落地页：应用已在运行时直接打开推送的文章，否则经启动页（启动页读取同样的参数）进入
 */
public class DispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The article fields come from the extras parameter1, parameter2, url and serialId. Any
        // missing extra becomes null on the entity.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            NewsEntity news = new NewsEntity();
            news.setArticleId(intent.getStringExtra("parameter1"));
            news.setArticleType(intent.getStringExtra("parameter2"));
            news.setJumpUrl(intent.getStringExtra("url"));
            news.setSerialId(intent.getStringExtra("serialId"));
            ArticleRouter.openArticle(news, this, intent.getStringExtra(ArticleRouter.PUSH_TYPE_KEY));
        } else {
            Intent launch = new Intent(this, LunchActivity.class);
            // All extras are copied, so the launch screen receives the same push parameters.
            launch.putExtras(intent);
            startActivity(launch);
        }
        finish();
    }
}
