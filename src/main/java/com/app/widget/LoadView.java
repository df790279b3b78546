/*
 * Overlay placed in front of a screen's content that shows one of three pages inflated from one
 * layout: a loading page, an empty page and an error page. Each show method makes the view
 * visible, stops any animation that no longer applies, fills in the icon and text, and hides the
 * other two pages. hide() stops both animations and collapses the whole view. The loading and
 * error icons carry frame animations held in loadingAnimation and noDataAnimation, which the state
 * changes start or stop.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.R;

/**
 * 加载状态页
 *
 */
public class LoadView extends FrameLayout {
    private FrameLayout container;
    private LinearLayout loadingPage;//加载页
    private LinearLayout emptyPage;//空白页
    private LinearLayout errorPage;//错误页
    private ImageView loadingIcon;//加载图片
    private ImageView noDataIcon;//无数据图片
    private TextView loadText;//加载说明
    private ImageView emptyIcon;//空白页图片
    private TextView emptyText;//空白页说明
    private TextView emptyTextBold;//空白页说明
    private TextView emptyGoText;//空白页说明
    /**
     * Set from the loading icon's drawable in initView and kept for the view's life; showLoading
     * restarts it only when it is non-null.
     */
    private AnimationDrawable loadingAnimation;
    /**
     * Created the first time an error page is shown, from the no-data icon's drawable, so until
     * then it is null and the stop checks elsewhere skip it.
     */
    private AnimationDrawable noDataAnimation;
    private TextView errorText;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root adds the layout's views as children of this FrameLayout, so
        // the findViewById calls below search that inflated tree.
        inflate(context, R.layout.layout_public_loadview, this);
        container = findViewById(R.id.loadview_container);
        loadingPage = findViewById(R.id.loading_page);
        errorPage = findViewById(R.id.error_page);
        emptyPage = findViewById(R.id.empty_page);

        loadingIcon = findViewById(R.id.iv_loading);
        noDataIcon = findViewById(R.id.civ_nodata);
        emptyIcon = findViewById(R.id.iv_empty);
        loadText = findViewById(R.id.load);
        emptyTextBold = findViewById(R.id.empty_text_bold);
        emptyText = findViewById(R.id.empty_text);
        emptyGoText = findViewById(R.id.empty_text_go);
        errorText = findViewById(R.id.error_text);

        // attrs is null when the view is built from code, and then the layout's own background
        // stays. From XML, loadviewBg sets the container colour, falling back to app_background
        // when the attribute is absent.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadView);
            int background = typedArray.getColor(R.styleable.LoadView_loadviewBg, getResources().getColor(R.color.app_background));
            typedArray.recycle();
            if (container != null) {
                container.setBackgroundColor(background);
            }
        }
        loadingAnimation = null;
        // The iv_loading image must be an animation-list drawable, or this cast throws. Because
        // the animation starts here at construction, the spinner already runs before showLoading
        // is called.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        // The start is posted so it runs once the icon is attached and laid out; an
        // AnimationDrawable started during construction may show only its first frame.
        loadingIcon.post(new Runnable() {
            @Override
            public void run() {
                loadingAnimation.start();
            }
        });
        loadingIcon.setDrawingCacheBackgroundColor(Color.RED);
        setAnimationCacheEnabled(false);
    }

    /**
     * type picks the icon and text: 0 news, 1 collections, 2 comments, 3 the empty_icon_com icon,
     * and any other value falls back to the news icon. Only case 1 ignores message and shows two
     * fixed strings with the bold line visible. For example, showEmptyPage(0, null) shows
     * homepage_msg_nomsg under the news icon.
     */
    public void showEmptyPage(int type, String message) {
        // If any of these views is missing, the call returns without changing anything.
        if (loadingPage == null || errorPage == null || emptyPage == null || emptyIcon == null ||
                emptyText == null || emptyTextBold == null) {
            return;
        }
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (noDataAnimation != null && noDataAnimation.isRunning()) {
            noDataAnimation.stop();
        }
        // A null or empty message is replaced by the default no-message string, so the text cases
        // never show a blank line.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.homepage_msg_nomsg);
        }
        switch (type) {
            case 0://新闻页面
                emptyTextBold.setVisibility(GONE);
                emptyText.setText(message);
                emptyIcon.setImageResource(R.drawable.empty_icon_news);
                break;
            case 1://收藏页面
                emptyTextBold.setVisibility(VISIBLE);
                emptyTextBold.setText(getResources().getString(R.string.empty_collection));
                emptyText.setText(getResources().getString(R.string.empty_collection2));
                emptyIcon.setImageResource(R.drawable.empty_icon_collect);
                break;
            case 2://评论页面
                emptyTextBold.setVisibility(GONE);
                emptyText.setText(message);
                emptyIcon.setImageResource(R.drawable.empty_icon_comment);
                break;
            case 3:
                emptyTextBold.setVisibility(GONE);
                emptyText.setText(message);
                emptyIcon.setImageResource(R.drawable.empty_icon_com);
                break;
            default:
                emptyTextBold.setVisibility(GONE);
                emptyText.setText(message);
                emptyIcon.setImageResource(R.drawable.empty_icon_news);
                break;
        }
        setVisibility(VISIBLE);
        errorPage.setVisibility(GONE);
        loadingPage.setVisibility(GONE);
        emptyPage.setVisibility(VISIBLE);
        emptyIcon.setAlpha(1.0f);
    }


    /**
     * res is a drawable id, with 0 meaning the collection icon. text holds up to three optional
     * strings in order: the main line, the bold line and the go line. Empty or absent entries
     * leave that view's earlier text in place, so showEmptyDetail(0, "a", "", "b") sets the main
     * text to a, keeps the bold line hidden and shows b on the go line.
     */
    public void showEmptyDetail(int res, String... text) {
        if (loadingPage == null || errorPage == null || emptyPage == null || emptyIcon == null ||
                emptyText == null || emptyTextBold == null) {
            return;
        }
        // The bold line is hidden first and shown again only when a second string is given, so it
        // does not carry over from an earlier call.
        emptyTextBold.setVisibility(GONE);

        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (noDataAnimation != null && noDataAnimation.isRunning()) {
            noDataAnimation.stop();
        }
        if (text != null && text.length > 0) {
            if (!TextUtils.isEmpty(text[0])) {
                emptyText.setText(text[0]);
            }
            if (text.length > 1 && !TextUtils.isEmpty(text[1])) {
                emptyTextBold.setVisibility(VISIBLE);
                emptyTextBold.setText(text[1]);
            }
            if (text.length > 2 && !TextUtils.isEmpty(text[2])) {
                emptyGoText.setVisibility(VISIBLE);
                emptyGoText.setText(text[2]);
            }
        }
        if (res != 0) {
            emptyIcon.setImageResource(res);
        } else
            emptyIcon.setImageResource(R.drawable.empty_icon_collect);

        setVisibility(VISIBLE);
        errorPage.setVisibility(GONE);
        loadingPage.setVisibility(GONE);
        emptyPage.setVisibility(VISIBLE);
        emptyIcon.setAlpha(1.0f);
    }

    public void showErrorPage() {
        if (loadingPage == null || errorPage == null || emptyPage == null)
            return;
        setVisibility(VISIBLE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (noDataIcon != null) {
            // The animation drawable is fetched once and reused on later error calls; the no-data
            // icon's drawable must be an animation-list, or the cast throws.
            if (noDataAnimation == null)
                noDataAnimation = (AnimationDrawable) noDataIcon.getDrawable();
            // Posted, like the loading start, so it runs after the icon is attached. Starting an
            // animation that is already running has no effect, so repeated error calls do not
            // restart it.
            noDataIcon.post(new Runnable() {
                @Override
                public void run() {
                    noDataAnimation.start();
                }
            });
            noDataIcon.setDrawingCacheBackgroundColor(Color.RED);
        }

        errorPage.setVisibility(VISIBLE);
        loadingPage.setVisibility(GONE);
        emptyPage.setVisibility(GONE);
    }

    /**
     * Works like showErrorPage, except that a non-empty message first replaces the error text; an
     * empty message keeps whatever text the error page already had.
     */
    public void showErrorWithMessage(CharSequence message) {
        if (loadingPage == null || errorPage == null || emptyPage == null)
            return;
        setVisibility(VISIBLE);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (errorText != null && !TextUtils.isEmpty(message)) {
            errorText.setText(message);
        }
        if (noDataIcon != null) {
            if (noDataAnimation == null)
                noDataAnimation = (AnimationDrawable) noDataIcon.getDrawable();
            noDataIcon.post(new Runnable() {
                @Override
                public void run() {
                    noDataAnimation.start();
                }
            });
            noDataIcon.setDrawingCacheBackgroundColor(Color.RED);
        }

        errorPage.setVisibility(VISIBLE);
        loadingPage.setVisibility(GONE);
        emptyPage.setVisibility(GONE);
    }

    /**
     * A non-empty message replaces the loading caption; otherwise the previous caption stays.
     */
    public void showLoading(CharSequence message) {
        if (loadingPage == null || errorPage == null || emptyPage == null)
            return;
        setVisibility(VISIBLE);
        // The animation is re-read from the icon and restarted only when initView obtained one,
        // that is, when the loading icon had a drawable.
        if (loadingAnimation != null && loadingIcon != null) {
            loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            loadingIcon.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.start();
                }
            });
        }
        if (!TextUtils.isEmpty(message) && loadText != null)
            loadText.setText(message);
        loadingPage.setVisibility(VISIBLE);
        errorPage.setVisibility(GONE);
        emptyPage.setVisibility(GONE);
    }

    /**
     * Does nothing if the view is already gone. Otherwise it stops both animations so they do not
     * keep running on a hidden view, then collapses the overlay so it takes no layout space.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            if (loadingAnimation != null && loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
            if (noDataAnimation != null && noDataAnimation.isRunning()) {
                noDataAnimation.stop();
            }
            setVisibility(GONE);
        }
    }

    /**
     * The listener goes on both the go text and the whole empty page, so a tap anywhere on the
     * empty page fires it; passing null clears both.
     */
    public void setEmptyGoClickListener(View.OnClickListener onClickListener) {
        if (emptyGoText != null) {
            emptyGoText.setOnClickListener(onClickListener);
        }
        if (emptyPage != null) {
            emptyPage.setOnClickListener(onClickListener);
        }
    }

    /**
     * Only the error page container gets the listener, so a tap anywhere on it fires it; passing
     * null clears it.
     */
    public void setErrorPageClickListener(View.OnClickListener onClickListener) {
        if (errorPage != null) {
            errorPage.setOnClickListener(onClickListener);
        }
    }

}
