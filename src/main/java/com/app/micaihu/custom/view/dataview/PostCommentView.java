/*
 * Shows one comment row of a topic: avatar, nickname, publish time, emoji-capable text and up to
 * three square thumbnails. The listener given to the constructor is attached to the whole row and
 * to each thumbnail. setData binds a PostBean into the child views and re-finds any view that is
 * still null before using it. Each shown thumbnail is tagged with the whole image list and its own
 * index, so one shared listener can tell which picture was tapped, while getPostBean hands back
 * the bean last bound for a row click.
 */
package com.app.micaihu.custom.view.dataview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.bean.topic.PostBean;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;
import com.app.utils.util.view.expression.view.BiaoQinTextView;

public class PostCommentView extends LinearLayout {

    private CustomImageView headPic; //头像
    private TextView nickName; //昵称
    private TextView publishTime; //发布时间
    private BiaoQinTextView content; //评论内容

    /**
     * Holds the three thumbnails; shown only when the bean has at least one image, and removed
     * with GONE otherwise.
     */
    private LinearLayout imageContainer;

    private CustomImageView firstImage; //评论图
    private CustomImageView secondImage; //评论图
    private CustomImageView thirdImage; //评论图
    /**
     * Last bean passed to setData, read back through getPostBean; stays null until the first
     * non-null bind.
     */
    private PostBean postBean; //评论内容
    /**
     * Shared by the row and all three thumbnails; stays null when the view is built from XML.
     */
    private View.OnClickListener clickListener;

    public PostCommentView(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        initViews();
    }

    /**
     * Inflates view_topic_comment with this view as root, so the children attach directly here.
     * The thumbnails are not looked up here; setData finds and sizes them on its first run.
     */
    private void initViews() {
        LinearLayout.inflate(getContext(), R.layout.view_topic_comment, this);
        headPic = (CustomImageView) findViewById(R.id.civ_headpic);
        nickName = (TextView) findViewById(R.id.tv_nickname);
        publishTime = (TextView) findViewById(R.id.tv_publishtime);
        content = (BiaoQinTextView) findViewById(R.id.tv_postcontent);
        imageContainer = (LinearLayout) findViewById(R.id.ll_image_container);
    }

    /**
     * Used when inflated from XML; no listener is stored, so setData later attaches a null
     * listener to the row and thumbnails.
     */
    public PostCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PostBean getPostBean() {
        return postBean;
    }

    /**
     * A null bean is ignored and leaves the previous row content on screen.
     */
    public void setData(PostBean data) {
        if (data == null) {
            return;
        }
        postBean = data;
        setOnClickListener(this.clickListener);
        // Each child view is re-found when its field is still null, so the field is set before it
        // is used.
        if (headPic == null) {
            headPic = (CustomImageView) findViewById(R.id.civ_headpic);
        }
        ImageLoader.getInstance().loadDrawee(headPic, data.getHeadPic());
        if (nickName == null) {
            nickName = (TextView) findViewById(R.id.tv_nickname);
        }
        nickName.setText(data.getNickName());
        if (publishTime == null) {
            publishTime = (TextView) findViewById(R.id.tv_publishtime);
        }
        publishTime.setText(data.getPublishTime());
        if (content == null) {
            content = (BiaoQinTextView) findViewById(R.id.tv_postcontent);
        }
        content.setPicText(data.getContent());

        if(imageContainer==null){
            imageContainer = (LinearLayout)findViewById(R.id.ll_image_container);
        }
        // Runs only on the first bind, because firstImage is non-null afterwards; the listener and
        // the square size are therefore set once per view, not on every reuse.
        if(firstImage==null){
            firstImage = (CustomImageView) findViewById(R.id.img1);
            firstImage.setOnClickListener(this.clickListener);
            // Side length comes from ScreenUtils.getItemSpacing with these arguments; height
            // copies width so each thumbnail is square.
            int width = (int) ScreenUtils.getItemSpacing(null,7.5f,29f);
            int height = width;
            ScreenUtils.setSize(firstImage,width,height);
        }
        if(secondImage==null){
            secondImage = (CustomImageView) findViewById(R.id.img2);
            secondImage.setOnClickListener(this.clickListener);
            int width = (int) ScreenUtils.getItemSpacing(null,7.5f,29f);
            int height = width;
            ScreenUtils.setSize(secondImage,width,height);
        }
        if(thirdImage==null){
            thirdImage = (CustomImageView) findViewById(R.id.img3);
            thirdImage.setOnClickListener(this.clickListener);
            int width = (int) ScreenUtils.getItemSpacing(null,7.5f,29f);
            int height = width;
            ScreenUtils.setSize(thirdImage,width,height);
        }
        if(data.getImgList()!=null && data.getImgList().size()>0){
            // Only as many thumbnails as there are images are made visible, up to three; the rest
            // go GONE so a reused row does not show pictures from its previous bean. With five
            // images, indexes 0 to 2 are shown and each tag still holds the whole list of five.
            if(data.getImgList().size()==1){
                ImageLoader.getInstance().loadDraweeFile(firstImage, data.getImgList().get(0));
                firstImage.setVisibility(VISIBLE);
                //将图集放在第一个view的tag中
                firstImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                firstImage.setTag(R.id.tag_secong,0);
                secondImage.setVisibility(GONE);
                thirdImage.setVisibility(GONE);
            }else if(data.getImgList().size()==2){
                ImageLoader.getInstance().loadDraweeFile(firstImage, data.getImgList().get(0));
                ImageLoader.getInstance().loadDraweeFile(secondImage, data.getImgList().get(1));
                firstImage.setVisibility(VISIBLE);
                secondImage.setVisibility(VISIBLE);
                //将图集放在第一个view的tag中
                firstImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                firstImage.setTag(R.id.tag_secong,0);
                //将图集放在第2个view的tag中
                secondImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                secondImage.setTag(R.id.tag_secong,1);
                thirdImage.setVisibility(GONE);
            }else if(data.getImgList().size()>2){
                ImageLoader.getInstance().loadDraweeFile(firstImage, data.getImgList().get(0));
                ImageLoader.getInstance().loadDraweeFile(secondImage, data.getImgList().get(1));
                ImageLoader.getInstance().loadDraweeFile(thirdImage, data.getImgList().get(2));
                firstImage.setVisibility(VISIBLE);
                secondImage.setVisibility(VISIBLE);
                thirdImage.setVisibility(VISIBLE);
                //将图集放在第一个view的tag中
                firstImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                firstImage.setTag(R.id.tag_secong,0);
                //将图集放在第2个view的tag中
                secondImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                secondImage.setTag(R.id.tag_secong,1);
                //将图集放在第3个view的tag中
                thirdImage.setTag(R.id.tag_first,data.getImgList());
                //图集的第几张
                thirdImage.setTag(R.id.tag_secong,2);
            }
            // Text gets two lines next to images and one line without them; set on every bind
            // because the row may be reused.
            content.setMaxLines(2);
            imageContainer.setVisibility(VISIBLE);
        }else{
            content.setMaxLines(1);
            imageContainer.setVisibility(GONE);
        }
    }

}
