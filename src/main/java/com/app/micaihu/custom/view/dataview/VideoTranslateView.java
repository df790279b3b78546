/*
 * Shows one video category as a titled block of up to four video slots in two rows, with a more
 * button and a swap button in the title bar. setData stores cateId and cateName, sets the title,
 * and fills the slots according to the list size, tagging each filled slot layout with its
 * VideoEntity. onClick reads that tag to open the detail screen and log the click, opens the
 * category screen from the more button, and from the swap button calls loadRandomVideos. That
 * method fetches a random list for the stored cateId and passes it back into setData, so both the
 * request and the clicks rely on the fields set by the last setData call.
 */
package com.app.micaihu.custom.view.dataview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.bean.news.VideoEntity;
import com.app.micaihu.bean.news.VideoTranslate;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.newsdetail.VideoDetailActivity;
import com.app.micaihu.view.newsdetail.VideoShowActivity;
import com.app.utils.common.ToastUtils2;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks: the title-bar buttons and all four slots are routed to onClick below.
 */
public class VideoTranslateView extends LinearLayout implements View.OnClickListener{


    /**
     * Clickable slot layouts; setData stores each slot's VideoEntity as the view tag, which
     * onClick reads back.
     */
    View firstLayout;
    View secondLayout;
    View thirdLayout;
    View fourthLayout;

    /**
     * Row containers: setData shows firstContainer together with slots one and two, and
     * secondContainer together with slots three and four.
     */
    View firstContainer;
    View secondContainer;

    /**
     * Per-slot text views; setData puts the click count into the channel view and the comment
     * count into the issue view.
     */
    TextView firstTitle;
    TextView firstChannel;
    TextView firstIssue;

    TextView secondTitle;
    TextView secondChannel;
    TextView secondIssue;

    TextView thirdTitle;
    TextView thirdChannel;
    TextView thirdIssue;

    TextView fourthTitle;
    TextView fourthChannel;
    TextView fourthIssue;

    CustomImageView firstImage;
    CustomImageView secondImage;
    CustomImageView thirdImage;
    CustomImageView fourthImage;

    /**
     * Play-time labels, hidden when the entry has no play time.
     */
    private TextView firstTime;
    private TextView secondTime;
    private TextView thirdTime;
    private TextView fourthTime;
    /**
     * Category of the last bound data; read by loadRandomVideos, by the more button and by the
     * slot-click analytics.
     */
    private String cateId;
    private String cateName;

    /**
     * Title bar and swap button, both hidden when the category name is empty.
     */
    private View topView;
    private View switchButton;
    private TextView titleView;

    /**
     * Inflates before initViews, since initViews looks up the inflated children.
     */
    public VideoTranslateView(Context context) {
        super(context);
        LinearLayout.inflate(context, R.layout.view_video_translate, this);
        initViews();

    }

    /**
     * Asks the server for a random video list of the current category and, on success, feeds it
     * back through setData. String concatenation turns a null cateId into the text "null".
     */
    private void loadRandomVideos() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cateId", "" + cateId);

        // onStart does nothing; only the error and success callbacks change what the user sees.
        HttpCallback<DataBean<List<VideoEntity>>> callback = new HttpCallback<DataBean<List<VideoEntity>>>() {
            @Override
            public void onError(VolleyError error) {
                // On a network error only a toast is shown; the slots keep their current videos.
                ToastUtils2.showText("网络错误,请稍后再试");
            }

            @Override
            public void onSuccess(DataBean<List<VideoEntity>> dataBean) {
                // A response flagged as failing shows the server's message instead of changing the
                // slots.
                if (dataBean.noErrorData()) {
                    // An empty list keeps the current videos and only shows a toast.
                    if(dataBean.getData().size()>0){
                        // Rewrapped with the stored cateId and cateName so the title bar stays the
                        // same after the swap.
                        VideoTranslate videoTranslate = new VideoTranslate();
                        videoTranslate.setCateId(cateId);
                        videoTranslate.setCateName(cateName);
                        videoTranslate.setVideoList(dataBean.getData());
                        setData(videoTranslate);
                    }else{
                        ToastUtils2.showText("没有数据了");
                    }
                } else {

                    ToastUtils2.showText(dataBean.getNnderstoodMsg());
                }
            }

            @Override
            public void onStart() {

            }
        };
        // The TypeToken carries the generic type so the response is parsed as a DataBean holding a
        // list of VideoEntity; the call goes through the cached request helper with the cateId
        // parameter map.
        RequestHelper.sendMappedCachedRequest("http://api.videoapp.example/video/randOriginal",
                new TypeToken<DataBean<List<VideoEntity>>>() {
                }.getType()
                , "", paramsMap, callback);
    }

    /**
     * Caches every child view and registers this view as the listener for the more button, the
     * swap button and the four slots; it must run after inflation.
     */
    private void initViews(){
        topView = findViewById(R.id.translate_top);
        switchButton = findViewById(R.id.translate_huan);
        titleView = (TextView)findViewById(R.id.translate_title);
        // The more button is not kept in a field; only its click is wired.
        findViewById(R.id.translate_more).setOnClickListener(this);
        switchButton.setOnClickListener(this);

        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
        thirdLayout = findViewById(R.id.three_layout);
        fourthLayout = findViewById(R.id.four_layout);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);

        firstContainer = findViewById(R.id.translate_first);
        secondContainer = findViewById(R.id.translate_two);

        firstTitle = (TextView)findViewById(R.id.first_title);
        firstChannel = (TextView)findViewById(R.id.first_channel);
        firstIssue = (TextView)findViewById(R.id.fist_qishu);
        firstTime = (TextView)findViewById(R.id.fist_time);
        firstImage = (CustomImageView)findViewById(R.id.first_image);

        secondTitle = (TextView)findViewById(R.id.second_title);
        secondChannel = (TextView)findViewById(R.id.second_channel);
        secondIssue = (TextView)findViewById(R.id.second_qishu);
        secondTime = (TextView)findViewById(R.id.second_time);
        secondImage = (CustomImageView)findViewById(R.id.second_image);

        thirdTitle = (TextView)findViewById(R.id.three_title);
        thirdChannel = (TextView)findViewById(R.id.three_channel);
        thirdIssue = (TextView)findViewById(R.id.three_qishu);
        thirdTime = (TextView)findViewById(R.id.three_time);
        thirdImage = (CustomImageView)findViewById(R.id.three_image);

        fourthTitle = (TextView)findViewById(R.id.four_title);
        fourthChannel = (TextView)findViewById(R.id.four_channel);
        fourthIssue = (TextView)findViewById(R.id.four_qishu);
        fourthTime = (TextView)findViewById(R.id.four_time);
        fourthImage = (CustomImageView)findViewById(R.id.four_image);



    }

    @Override
    public void onClick(View view) {
        if(view==null){
            return;
        }
        switch (view.getId()){
            case R.id.translate_more:
                // Without a context no screen can be started, so the click is dropped.
                if(getContext()==null){
                    return;
                }
                // Opens the category list screen, passing cateId as parameter1.
                Intent intent = new Intent(getContext(), VideoShowActivity.class);
                intent.putExtra("parameter1", cateId);
                getContext().startActivity(intent);
                break;
            case R.id.translate_huan:
                // Swap replaces the slots with a freshly fetched random set.
                loadRandomVideos();
                break;
            case R.id.first_layout:
            case R.id.four_layout:
            case R.id.second_layout:
            case R.id.three_layout:
                if(getContext()==null){
                    return;
                }
                // The slot's tag, set by setData, is cast to VideoEntity and read through its
                // ShareBean type for the article id.
                ShareBean bean = (VideoEntity)view.getTag();
                // Opens the video detail screen with that article id as parameter1 and the
                // constant "1" as parameter2.
                Intent videoIntent = new Intent();
                videoIntent.setClass(getContext(), VideoDetailActivity.class);
                videoIntent.putExtra("parameter1", bean.getArticleId());
                videoIntent.putExtra("parameter2", "1");
                getContext().startActivity(videoIntent);
                // Each slot click is logged to two analytics services. With no category name the
                // label is a fixed top-video text; otherwise the name is prefixed, so a category
                // named Sports logs "Sports视频点击".
                if (TextUtils.isEmpty(cateName)){
                    AnalyticsUtils.trackEvent("076", "顶部视频点击");
                    StatService.onEvent(AppApplication.getInstance(), "067", "顶部视频点击", 1);
                }else{
                    AnalyticsUtils.trackEvent("076", cateName + "视频点击");
                    StatService.onEvent(AppApplication.getInstance(), "067", cateName + "视频点击", 1);
                }

                break;

        }
    }

    /**
     * XML constructor; inflates and wires the views exactly like the code constructor.
     */
    public VideoTranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.view_video_translate, this);
        initViews();

    }

    /**
     * Binds one category block. Null hides this whole view; otherwise cateId and cateName are
     * stored first, the title bar is updated, and the slots are filled by list size in four cases:
     * four or more, three, one, or two. Entries past the fourth are ignored.
     */
    public void setData(VideoTranslate video){
        if(video==null){
            this.setVisibility(GONE);
            return;
        }

        cateId = video.getCateId();
        cateName = video.getCateName();
        if(TextUtils.isEmpty(video.getCateName())){
            //隐藏标题
            topView.setVisibility(GONE);
            switchButton.setVisibility(GONE);
        }else{
            titleView.setText(video.getCateName());
            // topView's visibility decides whether both bar views are restored, so they come back
            // together after an earlier empty name hid them.
            if(topView.getVisibility() == GONE){
                topView.setVisibility(VISIBLE);
                switchButton.setVisibility(VISIBLE);
            }
        }
        // A null or empty list hides both rows; the slot content from earlier binds stays inside
        // them.
        if(video.getVideoList()==null || video.getVideoList().size()==0 ){
            firstContainer.setVisibility(GONE);
            secondContainer.setVisibility(GONE);
        }else if(video.getVideoList().size()>=4){
            //第一个
            if(video.getVideoList().get(0)!=null){
                // Four or more entries: each of the first four fills its own slot and shows its
                // row container. A null entry makes only its slot INVISIBLE, which keeps its space
                // so the other slot in the row stays in place.
                VideoEntity article = video.getVideoList().get(0);
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                // The thumbnail is loaded only when the array has an element; otherwise the image
                // keeps what an earlier bind loaded.
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(firstImage, article.getArticleThumb()[0]);
                }
                firstTitle.setText(article.getArticleTitle());
                firstChannel.setText(article.getClickNum());
                firstIssue.setText(article.getCommentNum());
                // An empty or null play time hides the label instead of showing blank text.
                if(TextUtils.isEmpty(article.getPlayTime())){
                    firstTime.setVisibility(GONE);
                }else{
                    firstTime.setVisibility(VISIBLE);
                    firstTime.setText(article.getPlayTime());
                }
                if(firstLayout.getVisibility()!=VISIBLE){
                    firstLayout.setVisibility(VISIBLE);
                }
                // Tag read by onClick to open this video.
                firstLayout.setTag(article);
            }else{
                firstLayout.setVisibility(INVISIBLE);
            }
            //第二个
            if(video.getVideoList().get(1)!=null){
                VideoEntity article = video.getVideoList().get(1);
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(secondImage, article.getArticleThumb()[0]);
                }
                secondTitle.setText(article.getArticleTitle());
                secondChannel.setText(article.getClickNum());
                secondIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    secondTime.setVisibility(GONE);
                }else{
                    secondTime.setVisibility(VISIBLE);
                    secondTime.setText(article.getPlayTime());
                }
                if(secondLayout.getVisibility()!=VISIBLE){
                    secondLayout.setVisibility(VISIBLE);
                }
                secondLayout.setTag(article);
            }else{
                secondLayout.setVisibility(INVISIBLE);
            }
            //第三个
            VideoEntity article = video.getVideoList().get(2);
            // Looked up by the same id as thirdTitle, so it is the same view.
            TextView threeTitle = (TextView)findViewById(R.id.three_title);
            if(article!=null){
                if(secondContainer.getVisibility()!=VISIBLE){
                    secondContainer.setVisibility(VISIBLE);
                }
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(thirdImage, article.getArticleThumb()[0]);
                }
                threeTitle.setText(article.getArticleTitle());
                thirdChannel.setText(article.getClickNum());
                thirdIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    thirdTime.setVisibility(GONE);
                }else{
                    thirdTime.setVisibility(VISIBLE);
                    thirdTime.setText(article.getPlayTime());
                }
                if(thirdLayout.getVisibility()!=VISIBLE){
                    thirdLayout.setVisibility(VISIBLE);
                }
                thirdLayout.setTag(article);
            }else{
                thirdLayout.setVisibility(INVISIBLE);
            }
            //第四个
            VideoEntity articleFour = video.getVideoList().get(3);
            if(articleFour!=null){
                if(secondContainer.getVisibility()!=VISIBLE){
                    secondContainer.setVisibility(VISIBLE);
                }
                if(articleFour.getArticleThumb()!=null && articleFour.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(fourthImage, articleFour.getArticleThumb()[0]);
                }
                fourthTitle.setText(articleFour.getArticleTitle());
                fourthChannel.setText(articleFour.getClickNum());
                fourthIssue.setText(articleFour.getCommentNum());
                if(TextUtils.isEmpty(articleFour.getPlayTime())){
                    fourthTime.setVisibility(GONE);
                }else{
                    fourthTime.setVisibility(VISIBLE);
                    fourthTime.setText(articleFour.getPlayTime());
                }
                if(fourthLayout.getVisibility()!=VISIBLE){
                    fourthLayout.setVisibility(VISIBLE);
                }
                fourthLayout.setTag(articleFour);
            }else{
                fourthLayout.setVisibility(INVISIBLE);
            }
        }else if(video.getVideoList().size()==3){
            //第一个
            if(video.getVideoList().get(0)!=null){
                // Exactly three entries: slots one to three are filled as in the four-entry case
                // and slot four is made INVISIBLE.
                VideoEntity article = video.getVideoList().get(0);
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(firstImage, article.getArticleThumb()[0]);
                }
                firstTitle.setText(article.getArticleTitle());
                firstChannel.setText(article.getClickNum());
                firstIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    firstTime.setVisibility(GONE);
                }else{
                    firstTime.setVisibility(VISIBLE);
                    firstTime.setText(article.getPlayTime());
                }
                if(firstLayout.getVisibility()!=VISIBLE){
                    firstLayout.setVisibility(VISIBLE);
                }
                firstLayout.setTag(article);
            }else{
                firstLayout.setVisibility(INVISIBLE);
            }
            //第二个
            if(video.getVideoList().get(1)!=null){
                VideoEntity article = video.getVideoList().get(1);
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(secondImage, article.getArticleThumb()[0]);
                }
                secondTitle.setText(article.getArticleTitle());
                secondChannel.setText(article.getClickNum());
                secondIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    secondTime.setVisibility(GONE);
                }else{
                    secondTime.setVisibility(VISIBLE);
                    secondTime.setText(article.getPlayTime());
                }
                if(secondLayout.getVisibility()!=VISIBLE){
                    secondLayout.setVisibility(VISIBLE);
                }
                secondLayout.setTag(article);
            }else{
                secondLayout.setVisibility(INVISIBLE);
            }
            //第三个
            VideoEntity article = video.getVideoList().get(2);
            if(article!=null){
                if(secondContainer.getVisibility()!=VISIBLE){
                    secondContainer.setVisibility(VISIBLE);
                }
                // Slot four keeps its space but shows nothing, so slot three stays at the same
                // place in the second row.
                fourthLayout.setVisibility(INVISIBLE);
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(thirdImage, article.getArticleThumb()[0]);
                }
                thirdTitle.setText(article.getArticleTitle());
                thirdChannel.setText(article.getClickNum());
                thirdIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    thirdTime.setVisibility(GONE);
                }else{
                    thirdTime.setVisibility(VISIBLE);
                    thirdTime.setText(article.getPlayTime());
                }
                if(thirdLayout.getVisibility()!=VISIBLE){
                    thirdLayout.setVisibility(VISIBLE);
                }
                thirdLayout.setTag(article);
            }else{
                // A null third entry blanks both slots of the second row while the row container
                // itself stays.
                thirdLayout.setVisibility(INVISIBLE);
                fourthLayout.setVisibility(INVISIBLE);
            }
        }else if(video.getVideoList().size()==1){
            //第一个
            VideoEntity article = video.getVideoList().get(0);
            // Exactly one entry: the second row is removed with GONE, and slot two is made
            // INVISIBLE so slot one keeps its place in the first row.
            if(secondContainer.getVisibility()==VISIBLE){
                secondContainer.setVisibility(GONE);
            }

            if(article!=null){
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                secondLayout.setVisibility(INVISIBLE);
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(firstImage, article.getArticleThumb()[0]);
                }
                firstTitle.setText(article.getArticleTitle());
                firstChannel.setText(article.getClickNum());
                firstIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    firstTime.setVisibility(GONE);
                }else{
                    firstTime.setVisibility(VISIBLE);
                    firstTime.setText(article.getPlayTime());
                }
                if(firstLayout.getVisibility()!=VISIBLE){
                    firstLayout.setVisibility(VISIBLE);
                }
                firstLayout.setTag(article);
            }else{
                // A null single entry blanks both slots of the first row.
                firstLayout.setVisibility(INVISIBLE);
                secondLayout.setVisibility(INVISIBLE);
            }
        }else if(video.getVideoList().size() == 2){
            //第一个
            VideoEntity article = video.getVideoList().get(0);
            // Exactly two entries: the second row is removed with GONE and both slots of the first
            // row are filled.
            if(secondContainer.getVisibility()==VISIBLE){
                secondContainer.setVisibility(GONE);
            }
            if(article!=null){
                if(firstContainer.getVisibility()!=VISIBLE){
                    firstContainer.setVisibility(VISIBLE);
                }
                if(article.getArticleThumb()!=null && article.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(firstImage, article.getArticleThumb()[0]);
                }
                firstTitle.setText(article.getArticleTitle());
                firstChannel.setText(article.getClickNum());
                firstIssue.setText(article.getCommentNum());
                if(TextUtils.isEmpty(article.getPlayTime())){
                    firstTime.setVisibility(GONE);
                }else{
                    firstTime.setVisibility(VISIBLE);
                    firstTime.setText(article.getPlayTime());
                }
                if(firstLayout.getVisibility()!=VISIBLE){
                    firstLayout.setVisibility(VISIBLE);
                }
                firstLayout.setTag(article);
            }else{
                firstLayout.setVisibility(INVISIBLE);
            }
            //第二个
            VideoEntity articleSecond = video.getVideoList().get(1);
            // This slot does not touch firstContainer; only the first entry makes that row
            // container visible.
            if(articleSecond!=null){
                if(articleSecond.getArticleThumb()!=null && articleSecond.getArticleThumb().length>=1){
                    ImageLoader.getInstance().loadDraweeFile(secondImage, articleSecond.getArticleThumb()[0]);
                }
                secondTitle.setText(articleSecond.getArticleTitle());
                secondChannel.setText(articleSecond.getClickNum());
                secondIssue.setText(articleSecond.getCommentNum());
                if(TextUtils.isEmpty(articleSecond.getPlayTime())){
                    secondTime.setVisibility(GONE);
                }else{
                    secondTime.setVisibility(VISIBLE);
                    secondTime.setText(articleSecond.getPlayTime());
                }
                if(secondLayout.getVisibility()!=VISIBLE){
                    secondLayout.setVisibility(VISIBLE);
                }
                secondLayout.setTag(articleSecond);
            }else{
                secondLayout.setVisibility(INVISIBLE);
            }

        }

    }

}
