/*
 * Binds a NewsEntity to a compact news list item: author head, name and rank, honour image, group
 * text, title, one thumbnail and a mark image. initView finds the children once, sizes both
 * thumbnail slots and stores this holder as the root view's tag. loadData runs on each bind and
 * picks a slot from whether a title and a thumbnail exist, hiding whatever the other arrangement
 * used. Clicking the head or the name opens the author's homepage using the author id kept in
 * their tags.
 */
package com.app.micaihu.bean.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.callback.LongPicHelper;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.blankj.utilcode.util.StringUtils;

public class ViewNewsTopicSmall implements View.OnClickListener {
    public CustomImageView userhead;
    public CustomImageView rankIcon;
    public CustomImageView imgTopic;
    public TextView rankName;
    public TextView username;
    public BiaoQinTextView title;
    public CustomImageView smallImgLeft, smallImgRight;
    private TextView tvArmyGroupInfo, commentView, zanView;
    private ImageView ivHonourPic;

    public ViewNewsTopicSmall(View view) {
        initView(view);
    }


    public void initView(View view) {
        title = view.findViewById(R.id.item_public_title);
        userhead = view.findViewById(R.id.item_public_userhead);
        username = view.findViewById(R.id.item_public_username);
        rankIcon = view.findViewById(R.id.civ_rank);
        rankName = view.findViewById(R.id.tv_rank);
        commentView = view.findViewById(R.id.tv_commentnum);
        smallImgLeft = view.findViewById(R.id.item_small_image_left);
        smallImgRight = view.findViewById(R.id.item_small_image_right);
        imgTopic = view.findViewById(R.id.item_public_alt_mark);
        zanView = view.findViewById(R.id.tv_good);
        ivHonourPic = view.findViewById(R.id.ivHonourPic);
        tvArmyGroupInfo = view.findViewById(R.id.tvArmyGroupInfo);
        // Both thumbnail slots get the same scaled size once, so either slot can hold the single
        // thumbnail.
        ScreenUtils.setSizeScaled1080(smallImgLeft, 324, 232);
        ScreenUtils.setSizeScaled1080(smallImgRight, 324, 232);
        // One LongPicHelper wraps the mark image and is reused for every mark load in loadData.
        autoWidthControllerListener = new LongPicHelper(imgTopic);
        userhead.setOnClickListener(this);
        username.setOnClickListener(this);
        view.setTag(this);
    }

    LongPicHelper autoWidthControllerListener;

    /**
     * Call this on every bind. The entity must be non-null, since its getters are read without
     * checks.
     */
    public void loadData(NewsEntity entity) {
        if (StringUtils.isEmpty(entity.getHonourPic())) {
            ivHonourPic.setVisibility(View.GONE);
        } else {
            ivHonourPic.setVisibility(View.VISIBLE);
            ImageLoader.loadGif(entity.getHonourPic(), ivHonourPic);
        }
        tvArmyGroupInfo.setText(entity.getArmyGroupInfo());
        com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(userhead, entity.getAuthorHeadPic());
        com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(rankIcon, entity.getAuthorRankIcon());
        rankName.setText(entity.getAuthorRankName());
        username.setText(entity.getAuthorName());
        username.setTag(entity.getAuthorId());
        userhead.setTag(entity.getAuthorId());
        // There are four cases. A title with a thumbnail shows the right image plus the mark. No
        // title with a thumbnail shows the left image only. Without a thumbnail, both images and
        // the mark are hidden whether or not a title exists. Only thumb[0] is ever shown.
        if (!TextUtils.isEmpty(entity.getArticleTitle())) {
            if (title.getVisibility() == View.GONE) {
                title.setVisibility(View.VISIBLE);
            }
            title.setPicText(entity.getArticleTitle());
            if (entity.getArticleThumb() != null && entity.getArticleThumb().length != 0) {
                // The mark is made visible only when the right image was gone, and below it is
                // hidden only together with that image, which keeps the two in step.
                if (smallImgRight.getVisibility() == View.GONE) {
                    smallImgRight.setVisibility(View.VISIBLE);
                    imgTopic.setVisibility(View.VISIBLE);
                }
                // The mark comes from articleMark, not from the thumbnails, and loads through the
                // shared helper.
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeWithListener(imgTopic, entity.getArticleMark(), autoWidthControllerListener);
                if (smallImgLeft.getVisibility() == View.VISIBLE) {
                    smallImgLeft.setVisibility(View.GONE);
                }
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(smallImgRight, entity.getArticleThumb()[0]);
            } else {
                if (smallImgRight.getVisibility() == View.VISIBLE) {
                    smallImgRight.setVisibility(View.GONE);
                    imgTopic.setVisibility(View.GONE);
                }

                if (smallImgLeft.getVisibility() == View.VISIBLE) {
                    smallImgLeft.setVisibility(View.GONE);
                }
            }
        } else {
            // Without a title, the right image and the mark are dropped even when a thumbnail
            // exists, and the left slot takes the thumbnail instead.
            title.setVisibility(View.GONE);
            if (entity.getArticleThumb() != null && entity.getArticleThumb().length != 0) {
                if (smallImgRight.getVisibility() == View.VISIBLE) {
                    smallImgRight.setVisibility(View.GONE);
                    imgTopic.setVisibility(View.GONE);
                }
                if (smallImgLeft.getVisibility() == View.GONE) {
                    smallImgLeft.setVisibility(View.VISIBLE);
                }
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(smallImgLeft, entity.getArticleThumb()[0]);
            } else {
                if (smallImgRight.getVisibility() == View.VISIBLE) {
                    smallImgRight.setVisibility(View.GONE);
                    imgTopic.setVisibility(View.GONE);
                }

                if (smallImgLeft.getVisibility() == View.VISIBLE) {
                    smallImgLeft.setVisibility(View.GONE);
                }
            }
        }
        commentView.setText(entity.getCommentNum() + "评论");
        zanView.setText(entity.getPraiseNum());
    }


    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_public_userhead:
            case R.id.item_public_username:
                // A missing tag or a non-Activity context throws; the exception is printed and
                // nothing opens.
                try {
                    String id = v.getTag().toString();
                    MyHomepageDynamicActivity.launch((Activity) v.getContext(), id);
                } catch (Exception e) {

                    e.printStackTrace();
                }
                break;
        }
    }
}
