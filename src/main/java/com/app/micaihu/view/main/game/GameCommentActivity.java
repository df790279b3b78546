/*
 * A screen where the user writes a comment with a star rating for the item whose id arrives in the
 * launching intent, then submits it. onCreate loads the layout, reads that id and wires the views,
 * and 500 ms later shows the keyboard and input bar. Star changes set the score and a label. The
 * send button runs submitComment, which checks login, text, id and score before sending the signed
 * parameters with sendGetRequest. On success the returned result becomes a NewsComment that is
 * posted on the EventBus, and the screen closes. showInputPanel, toggleExpressPanel,
 * onLayoutChange and onBackPressed keep the keyboard, emoji panel, menu area and input bar in
 * step.
 */
package com.app.micaihu.view.main.game;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.CommentResult;
import com.app.micaihu.bean.comment.NewsComment;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.custom.view.MaxByteLengthEditText;
import com.app.micaihu.custom.view.MaxByteLengthEditTextWithoutEmoji;
import com.app.micaihu.custom.view.RatingBarView;
import com.app.micaihu.custom.view.dataview.MyExpressView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.KeyboardUtils2;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.ToastUtils2;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import de.greenrobot.event.EventBus;

import com.android.volley.VolleyError;

/**
 * 写评论----活动
 */
public class GameCommentActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, RatingBarView.OnRatingChangeListener,
        View.OnLayoutChangeListener, TextWatcher {

    private View inputBar, emojiButton, menuLayout;
    private MaxByteLengthEditText contentEdit;
    private TextView promptText, sendButton;
    private RatingBarView ratingBar;
    /**
     * Time of the last accepted emoji-button click; onClick ignores clicks within 500 ms of it, so
     * a quick double tap cannot toggle the panel twice while its 300 ms delayed show is pending.
     */
    private long lastEmojiClickTime = 0L;

    /**
     * articleId comes from the "parameter1" extra; submitComment refuses to send while it is null
     * or empty.
     */
    private String pendingText, articleId, commentId;
    /**
     * score stays 0 until a star is chosen, and both submitComment and onActivityResult treat 0 as
     * no rating; keyboardThreshold is set in initViews.
     */
    private int score = 0, keyboardThreshold;
    /**
     * Indexed by rating minus one, so a 3-star rating shows starLabels[2].
     */
    private String[] starLabels = {AppApplication.getInstance().getString(R.string.game_one_star), AppApplication.getInstance().getString(R.string.game_two_star),
            AppApplication.getInstance().getString(R.string.game_three_star), AppApplication.getInstance().getString(R.string.game_four_star),
            AppApplication.getInstance().getString(R.string.game_five_star)};

    /**
     * Byte limit passed to setMaxByteLength on the comment field.
     */
    private static final int MAX_CONTENT_BYTES = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_game_comment);
        readArticleId();
        initViews();
        contentEdit.setFocusable(true);
        // After 500 ms the keyboard is shown, the input bar made visible and focus requested on
        // the field.
        contentEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(contentEdit);
                inputBar.setVisibility(View.VISIBLE);
                contentEdit.requestFocus();
            }
        }, 500);
    }

    /**
     * 获取参数
     */
    private void readArticleId() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // With no intent, articleId stays null and any later submit stops at the empty-id
            // check.
            articleId = mIntent.getStringExtra("parameter1");
        }
    }

    /**
     * 重制状态
     */
    private void resetInputState() {
        // Hides the keyboard and both panels; the success path calls this before leaving so that
        // onBackPressed finishes instead of only closing the menu.
        KeyboardUtils2.hideSoftInput(activity, contentEdit);
        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
        if (expressPanel != null) {
            expressPanel.setVisibility(View.GONE);
        }
    }

    private LinearLayout expressLayout;
    private MaxByteLengthEditTextWithoutEmoji plainContentEdit;
    private ImageView emojiIcon;
    private HorizontalScrollView starScrollView;
    private MyExpressView expressPanel;

    /**
     * 初始化控件
     */
    private void initViews() {

        setTitle2(AppApplication.getInstance().getString(R.string.evaluate));

        contentEdit = (MaxByteLengthEditText) findViewById(com.app.sy.R.id.content);
        contentEdit.setMaxByteLength(MAX_CONTENT_BYTES);
        contentEdit.addTextChangedListener(this);
        contentEdit.setOnClickListener(this);

        inputBar = findViewById(R.id.bottomMenu);
        menuLayout = findViewById(R.id.menushowLayout);

        emojiButton = findViewById(R.id.iv_showbiaoqing);
        emojiButton.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);

        expressPanel = (MyExpressView) findViewById(R.id.express_view);
        // Binds the emoji panel to the comment field and the input bar; the remaining arguments
        // are passed as they stand.
        expressPanel.init(contentEdit, inputBar, 5, R.drawable.expression_yuandian, activity);

        ratingBar = (RatingBarView) findViewById(R.id.rbv_star);
        ratingBar.setOnRatingChangeListener(this);
        promptText = (TextView) findViewById(R.id.tv_prompt);

        // A root layout listener lets onLayoutChange see the window resize as the keyboard opens
        // or closes.
        findViewById(R.id.rl_activity).addOnLayoutChangeListener(this);
        // For example, a 1920 px screen gives a threshold of 640.
        keyboardThreshold = ScreenUtils.getScreenHeight() / 3;

    }

    /**
     * 网络请求
     */
    private void submitComment() {

        if (contentEdit == null) {
            return;
        }

        String content = contentEdit.getText().toString().trim();

        // When this check fails, quick login is started and nothing is sent; onActivityResult can
        // resubmit when a result arrives with request code 0xbe and RESULT_OK.
        if (!UserInfoManager.getInstance().hasTask()) {
            UserInfoManager.getInstance().startQuickLogin(activity);
            return;
        }
        // The checks run in this order: login, empty text, missing id, missing score. Each failure
        // shows a toast and returns.
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShortText("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        if (TextUtils.isEmpty(articleId)) {
            ToastUtils2.showShortText("\u8bc4\u8bba\u5931\u8d25 , \u8bf7\u7a0d\u540e\u518d\u8bd5");
            return;
        }
        if (score == 0) {
            ToastUtils2.showShortText("\u8bf7\u6253\u5206");
            return;
        }

        UserInfor userInfor = UserInfoManager.getInstance().getUserInfo();
        // A new top-level comment is sent as type "0" with empty commentId and toUid, and the
        // score goes as a decimal string.
        EncodedParams encodedParams = new EncodedParams();
        encodedParams.putEncoded("uid", userInfor.getUid());
        encodedParams.putEncoded("articleId", articleId);
        encodedParams.putEncoded("content", content);
        encodedParams.putEncoded("type", "0");
        encodedParams.putEncoded("commentId", "");
        encodedParams.putEncoded("toUid", "");
        encodedParams.putEncoded("star", score + "");

        RequestHelper.signParams(encodedParams);
        HttpCallback<DataBean<CommentResult>> httpCallback = new HttpCallback<DataBean<CommentResult>>() {
            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showShortText(AppApplication.getInstance().getString(R.string.neterror));
            }

            @Override
            public void onStart() {
                // The loading dialog shown here is dismissed in both onError and onSuccess.
                DialogManager.getInstance().showLoadingWithText(GameCommentActivity.this.activity, "\u6b63\u5728\u53d1\u8868\u4e2d...");
            }

            @Override
            public void onSuccess(DataBean<CommentResult> tMain) {
                DialogManager.getInstance().dismissLoading();
                if (tMain.noError()) {
                    ToastUtils2.showText("\u53d1\u8868\u6210\u529f");
                    // Hiding menuLayout here matters, because onBackPressed below would otherwise
                    // only hide the menu and keep the screen open.
                    resetInputState();
                    NewsComment comment = tMain.getData().toComment();
                    EventBus.getDefault().post(comment);
                    onBackPressed();
                } else {
                    ToastUtils2.showText(tMain.getMsg());
                }
            }
        };

        String url = "http://api.appserver.example/comment/publishComment";
        // The anonymous TypeToken subclass keeps the generic type so the response parses as
        // DataBean<CommentResult>.
        Type type = new TypeToken<DataBean<CommentResult>>() {
        }.getType();
        sendGetRequest(url, type, encodedParams, httpCallback);

    }

    /**
     * 表情面板
     */
    private void toggleExpressPanel() {
        if (menuLayout == null) {
            return;
        }
        if (expressPanel == null) {
            return;
        }
        // If both the menu area and the panel are showing, the panel is toggled and the menu is
        // hidden at once; otherwise the panel is toggled and the menu is shown after 300 ms.
        if (menuLayout.getVisibility() == View.VISIBLE && expressPanel.getVisibility() == View.VISIBLE) {
            expressPanel.toggle();
            menuLayout.setVisibility(View.GONE);
        } else {
            expressPanel.toggle();
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }, 300l);
        }
    }

    /**
     * 展示主界面
     */
    private void showInputPanel() {

        if (menuLayout != null) {
            menuLayout.setVisibility(View.GONE);
        }
        if (expressPanel != null) {
            expressPanel.setVisibility(View.GONE);
        }

        // Shows the bar again if onLayoutChange or onBackPressed hid it.
        if (inputBar != null && inputBar.getVisibility() == View.GONE) {
            inputBar.setVisibility(View.VISIBLE);
        }

        KeyboardUtils2.showSoftInput(contentEdit);

        if (inputBar != null && menuLayout != null) {
            // The tag is a once-only flag: the menu height is measured on the first call, and
            // later calls return here.
            if (inputBar.getTag() != null) {
                return;
            }
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int[] location = new int[2];
                    inputBar.getLocationOnScreen(location);

                    // The gap from the bar's bottom to the screen bottom becomes the menu height;
                    // a bar top of 1000 and height 120 on a 1920 screen give 1920 - 1120 = 800.
                    // The 1000 ms delay lets the keyboard settle first.
                    float footerlocation = location[1] + inputBar.getHeight();
                    int windowsheight = ScreenUtils.getScreenHeight();
                    int expHeight = (int) (windowsheight - footerlocation);

                    ViewGroup.LayoutParams layoutMenu = menuLayout.getLayoutParams();
                    layoutMenu.height = expHeight;

                    inputBar.setTag(true);
                }
            }, 1000L);
        }

    }

    @Override
    public void onRatingChange(float ratingCount) {
        if (promptText == null || contentEdit == null || sendButton == null) {
            return;
        }
        // The float is truncated, so 3.5 gives 3; the label index is rating minus one.
        int rating = (int) ratingCount;
        score = rating;
        promptText.setText(starLabels[rating - 1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0xbe && resultCode == RESULT_OK) {
            if (contentEdit == null) {
                return;
            }
            String content = contentEdit.getText().toString().trim();
            // It resubmits only if the text and score are still present; otherwise the user must
            // press send again.
            if (!TextUtils.isEmpty(content) && score > 0) {
                submitComment();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //此页只需要处理菜单的隐藏
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            // Hiding the menu and bar uses up this back press; the next one closes the screen.
            menuLayout.setVisibility(View.GONE);
            inputBar.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            // Runs after super.onBackPressed so the exit slides out to the bottom.
            overridePendingTransition(0, R.anim.translate_slide_out_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.app.sy.R.id.content) {
            showInputPanel();
        } else if (id == R.id.iv_showbiaoqing) {
            // Clicks closer than 500 ms to the last accepted one are dropped.
            if (System.currentTimeMillis() - lastEmojiClickTime > 500) {
                toggleExpressPanel();
                lastEmojiClickTime = System.currentTimeMillis();
            }
        } else if (id == R.id.tv_send) {
            submitComment();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Points the emoji panel at the comment field; gaining focus also shows the emoji button
        // and the input panel.
        if (id == com.app.sy.R.id.content) {
            if (expressPanel != null) {
                expressPanel.setMsgEditView(contentEdit);
            }
        }
        if (hasFocus) {
            if (emojiButton != null) {
                emojiButton.setVisibility(View.VISIBLE);
            }
            showInputPanel();
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom marks a first layout, which is not a keyboard change, so it is skipped.
        if (oldBottom == 0 || bottom == 0) {
            return;
        }
        // 键盘收起且表情面板未显示时隐藏输入栏
        if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardThreshold) {
            // Example with a threshold of 640: the bottom grows from 1100 to 1920, a gain of 820 >
            // 640, so the keyboard has closed and the bar hides unless the emoji panel is up;
            // smaller changes are ignored.
            if (expressPanel.getVisibility() == View.GONE) {
                inputBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The TextWatcher callbacks are left empty; the field enforces its own byte limit.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the menu area when the screen stops, so it is closed when the user comes back.
        if (menuLayout != null) {
            if (menuLayout.getVisibility() == View.VISIBLE) {
                menuLayout.setVisibility(View.GONE);
            }
        }
    }

}
