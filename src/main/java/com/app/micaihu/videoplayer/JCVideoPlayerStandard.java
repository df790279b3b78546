/*
 * Video player view that stacks a texture container, cover image, title, start button and
 * full-screen button, and plays through the single MediaPlayer in MediaPlayerHolder. A tap reaches
 * startPlay, which registers this view with VideoPlayerManager, adds a fresh TextureView and asks
 * the holder to prepare the URL. MediaPlayer callbacks then move currentState, and updateUi
 * redraws the controls from it. While the video plays, a main-thread task reports percent progress
 * once a second. For full screen and the tiny window, the view leaves its parent for the
 * activity's content view and later returns to its saved slot.
 */
package com.app.micaihu.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.utils.common.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 视频播放器：封面、标题、开始/暂停按钮、全屏按钮，画面画在 TextureView 上，
 * 播放用 {@link MediaPlayerHolder} 中唯一的 MediaPlayer
 */
public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener, TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * updateUi groups PREPARING, PLAYING and PAUSE as started and hides the cover; the other
     * states show it.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /**
     * Delay between progress reports in milliseconds, as passed to postDelayed.
     */
    private static final long PROGRESS_INTERVAL = 1000;

    /**
     * Each method here that changes this then calls updateUi, so the controls match the state.
     */
    public int currentState = CURRENT_STATE_NORMAL;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SimpleDraweeView thumbImageView;
    public TextView titleTextView;
    /**
     * Holds only the current TextureView; initTextureView and resetToNormal empty it first, so one
     * surface exists at a time.
     */
    private final FrameLayout textureViewContainer;

    protected String url;
    protected int screen;
    /**
     * setUp reads index 0 as the title and index 1 as the cover URL; the whole array is forwarded
     * to the user action listener.
     */
    protected Object[] objects;
    private NewsEntity newsEntity;
    /**
     * Together with newsEntity, this decides in canPlayInline whether the video plays in this
     * view.
     */
    private String urlStatus;
    private ShareBean shareBean;
    private JcUserActionListener jcUserAction;
    private VideoPlayerManager.OnVideoListener onVideoListener;
    private boolean showTitle = true;
    /** 全屏时是否转为横屏 */
    protected boolean autoDirection = true;

    /** 全屏或小窗前所在的位置 */
    private ViewGroup normalParent;
    /**
     * moveToWindow saves index and params so exitWindow can reinsert the view in the same slot at
     * the same size.
     */
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;
    /**
     * At most one of the two flags is true, because moveToWindow refuses while either is set.
     */
    private boolean fullScreen;
    private boolean tinyWindow;
    /**
     * Orientation in effect before full screen, restored by exitWindow; portrait until the first
     * full screen.
     */
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Bound to the main looper, so progress reports run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The player is read on each run, because prepare replaces it for every new video.
            MediaPlayer player = MediaPlayerHolder.getInstance().mediaPlayer;
            // The task stops rescheduling once the state leaves PLAYING; pause, completion and
            // error also remove pending runs.
            if (currentState == CURRENT_STATE_PLAYING && player != null) {
                try {
                    int duration = player.getDuration();
                    if (duration > 0 && onVideoListener != null) {
                        // Integer percent: 30,000 ms into a 120,000 ms video reports 25. The
                        // duration check avoids dividing by zero before the length is known.
                        onVideoListener.onProgress(player.getCurrentPosition() * 100 / duration);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    /**
     * Children are added in stacking order, so the cover sits above the texture container and
     * hides the video until updateUi hides it.
     */
    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureViewContainer = new FrameLayout(context);
        addView(textureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView = new SimpleDraweeView(context);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setMaxLines(2);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        startButton.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        updateUi();
    }

    /**
     * @param url     视频地址
     * @param screen  播放器所在的屏幕类型（0 详情页，1 列表）
     * @param objects 标题、封面地址（、时长）
     */
    public void setUp(String url, int screen, Object... objects) {
        // A repeated setUp with the same URL while a video is active keeps playback; a new URL, or
        // the NORMAL state, rebinds the view.
        if (currentState != CURRENT_STATE_NORMAL && TextUtils.equals(this.url, url)) {
            return;
        }
        // If this view owns the shared MediaPlayer, the player is released first so the old video
        // stops under the new cover.
        if (VideoPlayerManager.currentPlayer == this) {
            VideoPlayerManager.releaseAllVideos();
        }
        this.url = url;
        this.screen = screen;
        this.objects = objects;
        currentState = CURRENT_STATE_NORMAL;
        // Example: setUp(u, 1, "A", "B") shows title A and loads cover B; a null or missing entry
        // gives null.
        String title = objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : null;
        // shareBean must be set before setUp to supply the fallback title, since the title is read
        // only here.
        if (TextUtils.isEmpty(title) && shareBean != null) {
            title = shareBean.getShareTitle();
        }
        titleTextView.setText(title);
        String thumb = objects != null && objects.length > 1 && objects[1] != null ? objects[1].toString() : null;
        if (!TextUtils.isEmpty(thumb)) {
            ImageLoader.getInstance().loadDrawee(thumbImageView, thumb);
        }
        updateUi();
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        updateUi();
    }

    public void setJcUserAction(JcUserActionListener jcUserAction) {
        this.jcUserAction = jcUserAction;
    }

    public void setOnVideoListener(VideoPlayerManager.OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /** 分享信息，没有标题时用分享标题 */
    public void setShareBean(ShareBean shareBean) {
        this.shareBean = shareBean;
    }

    /**
     * 列表中的视频：不能在列表里直接播放的（网页视频），点击后进入视频详情
     */
    public void bindNewsEntity(NewsEntity entity, String urlStatus) {
        this.newsEntity = entity;
        this.urlStatus = urlStatus;
    }

    public boolean isPlaying() {
        return currentState == CURRENT_STATE_PLAYING;
    }

    /** 能否用本地播放器播放（否则是网页视频） */
    private boolean canPlayInline() {
        // Example: urlStatus "1" with a non-empty entity video URL gives false, so startPlay opens
        // the detail page; without a bound entity, any non-empty URL plays here.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (newsEntity == null) {
            return true;
        }
        return !("1".equals(urlStatus) && !TextUtils.isEmpty(newsEntity.getVideoUrl()));
    }

    /** 开始播放 */
    public void startPlay() {
        // The fallback opens detail only for a bound entity; with neither an inline URL nor an
        // entity, a tap does nothing.
        if (!canPlayInline()) {
            if (newsEntity != null) {
                VideoDetailActivity.launch(getContext(), newsEntity.getArticleId(), "1", 0, "");
            }
            return;
        }
        // Registering first releases any other view's video, since the holder keeps a single
        // MediaPlayer.
        VideoPlayerManager.setCurrentPlayer(this);
        currentState = CURRENT_STATE_PREPARING;
        // This must follow setCurrentPlayer, because onSurfaceTextureAvailable hands the surface
        // over only while this view is currentPlayer.
        initTextureView();
        // Preparation is asynchronous; the result arrives through onPrepared or onError on this
        // view.
        MediaPlayerHolder.getInstance().prepare(url, this);
        updateUi();
    }

    /** 按状态显示界面 */
    public void setUiWitStateAndScreen(int state) {
        currentState = state;
        updateUi();
    }

    /** 放入新的 TextureView，画面出现后交给 MediaPlayer */
    public void initTextureView() {
        // Replacing the TextureView gives a new surface, which is handed to the current
        // MediaPlayer once available.
        textureViewContainer.removeAllViews();
        TextureView textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        textureViewContainer.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** 视频已准备好（或回到已在播放的视频），进入播放状态 */
    public void onPrepared() {
        currentState = CURRENT_STATE_PLAYING;
        // The holder's global flag mirrors this view's PLAYING state for outside callers.
        MediaPlayerHolder.isPlaying = true;
        updateUi();
        // Removing before posting keeps a single progress loop, since this runs both after
        // preparation and on resume.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Drops late callbacks from a released or replaced player, or after another view has taken
        // over.
        if (VideoPlayerManager.currentPlayer != this || mp != MediaPlayerHolder.getInstance().mediaPlayer) {
            return;
        }
        // Playback starts as soon as preparation finishes; there is no separate play step.
        mp.start();
        onPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // AUTO_COMPLETE counts as not started, so the cover and play icon return, and a tap
        // prepares the URL again through startPlay.
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        MediaPlayerHolder.isPlaying = false;
        handler.removeCallbacks(progressTask);
        updateUi();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Also reached from MediaPlayerHolder.prepare when setting the data source fails.
        currentState = CURRENT_STATE_ERROR;
        MediaPlayerHolder.isPlaying = false;
        handler.removeCallbacks(progressTask);
        updateUi();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** 暂停正在播放的视频 */
    void pausePlay() {
        MediaPlayer player = MediaPlayerHolder.getInstance().mediaPlayer;
        // Acts only while playing, so pausing in any other state does nothing.
        if (currentState == CURRENT_STATE_PLAYING && player != null) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The state moves to PAUSE even if pause threw, so the play icon shows.
            currentState = CURRENT_STATE_PAUSE;
            MediaPlayerHolder.isPlaying = false;
            handler.removeCallbacks(progressTask);
            updateUi();
        }
    }

    private void resumePlay() {
        // Resumes the same MediaPlayer without preparing again; if start throws, the state stays
        // PAUSE.
        MediaPlayer player = MediaPlayerHolder.getInstance().mediaPlayer;
        if (player != null) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            }
            onPrepared();
        }
    }

    /** 视频被释放，回到封面 */
    void resetToNormal() {
        // Leaves full screen or the tiny window first, so the cover reappears in its original
        // place.
        if (fullScreen || tinyWindow) {
            exitWindow();
        }
        currentState = CURRENT_STATE_NORMAL;
        handler.removeCallbacks(progressTask);
        textureViewContainer.removeAllViews();
        updateUi();
    }

    @Override
    public void onClick(View v) {
        // The full-screen button toggles the window regardless of play state.
        if (v == fullscreenButton) {
            if (fullScreen) {
                exitWindow();
            } else {
                enterFullScreen();
            }
            return;
        }
        // Example: PLAYING pauses, PAUSE resumes, PREPARING ignores the tap, and NORMAL,
        // AUTO_COMPLETE or ERROR report the click and start again.
        switch (currentState) {
            case CURRENT_STATE_PLAYING:
                pausePlay();
                break;
            case CURRENT_STATE_PAUSE:
                resumePlay();
                break;
            case CURRENT_STATE_PREPARING:
                break;
            default:
                if (onVideoListener != null) {
                    onVideoListener.onPlayClick();
                }
                if (jcUserAction != null) {
                    // The cover and the start icon report different events with the same url,
                    // screen and objects.
                    jcUserAction.onEvent(v == thumbImageView ? JcUserActionListener.ON_CLICK_START_THUMB
                            : JcUserActionListener.ON_CLICK_START_ICON, url, screen, objects);
                }
                startPlay();
                break;
        }
    }

    protected void updateUi() {
        // Example: PAUSE hides the cover and shows the play icon; PREPARING hides both the cover
        // and the start button.
        boolean started = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE
                || currentState == CURRENT_STATE_PREPARING;
        thumbImageView.setVisibility(started ? GONE : VISIBLE);
        // Full screen always shows the title, whatever setShowTitle chose.
        titleTextView.setVisibility(showTitle || fullScreen ? VISIBLE : GONE);
        startButton.setVisibility(currentState == CURRENT_STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    boolean isFullScreen() {
        return fullScreen;
    }

    boolean isTinyWindow() {
        return tinyWindow;
    }

    protected Activity getActivity() {
        Context context = getContext();
        // Walks the wrapper chain because the view's context may wrap the activity; returns null
        // when no activity is found.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** 把播放器移到页面最上层，按 params 的大小显示 */
    protected boolean moveToWindow(FrameLayout.LayoutParams params) {
        Activity activity = getActivity();
        // Refuses when the view is already moved out or has no ViewGroup parent; callers set their
        // flag only on success.
        if (activity == null || fullScreen || tinyWindow || !(getParent() instanceof ViewGroup)) {
            return false;
        }
        // Raised during the detach and reattach so list scroll handlers can ignore the layout
        // change it causes.
        VideoPlayerManager.ignoreListScroll = true;
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        // android.R.id.content is the activity's content frame, so the player covers the page.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, params);
        VideoPlayerManager.ignoreListScroll = false;
        return true;
    }

    private void enterFullScreen() {
        if (!moveToWindow(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))) {
            return;
        }
        fullScreen = true;
        Activity activity = getActivity();
        // Saved before rotating so exitWindow can restore it.
        normalOrientation = activity.getRequestedOrientation();
        if (autoDirection) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        updateUi();
    }

    /** 缩小到页面角落的小窗中继续播放 */
    public void showTinyWindow(FrameLayout.LayoutParams params) {
        if (params == null) {
            // The default is half the current size in the bottom-end corner; a 720x405 player
            // becomes 360x202.
            params = new FrameLayout.LayoutParams(getWidth() / 2, getHeight() / 2, Gravity.BOTTOM | Gravity.END);
        }
        if (moveToWindow(params)) {
            tinyWindow = true;
            updateUi();
        }
    }

    /** 退出全屏或小窗，回到原来的位置 */
    void exitWindow() {
        // Does nothing unless moveToWindow moved the view out.
        if (!fullScreen && !tinyWindow) {
            return;
        }
        VideoPlayerManager.ignoreListScroll = true;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            // The index is clamped because the original parent may now have fewer children.
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
        Activity activity = getActivity();
        // Orientation is restored only after full screen with autoDirection, matching when
        // enterFullScreen changed it.
        if (fullScreen && autoDirection && activity != null) {
            activity.setRequestedOrientation(normalOrientation);
        }
        fullScreen = false;
        tinyWindow = false;
        VideoPlayerManager.ignoreListScroll = false;
        updateUi();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Only the current player passes its surface to the shared MediaPlayer; surfaces of other
        // views are ignored.
        if (VideoPlayerManager.currentPlayer == this) {
            MediaPlayerHolder.getInstance().setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the SurfaceTexture be released along with the TextureView.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts progress reports when a playing view is reattached, for example after moving to
        // full screen or the tiny window.
        if (currentState == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback itself continues; only progress reports stop while the view is detached.
        super.onDetachedFromWindow();
        // 列表中划走的播放器不再接收进度
        handler.removeCallbacks(progressTask);
    }
}
