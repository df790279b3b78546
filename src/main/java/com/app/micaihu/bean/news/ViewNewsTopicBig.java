/*
 * Holds the views of one topic item in a news list and binds a NewsEntity to them: author head,
 * name and rank, honour image, group text, title, up to three thumbnails, and comment and praise
 * counts. The constructor finds every child once through initView and stores this holder as the
 * root view's tag. loadData then runs on each bind, possibly on a recycled view, so each branch
 * shows the parts it uses and hides the others. Clicking the head or the name opens the author's
 * homepage with the author id that loadData left in their tags.
 */
package com.app.micaihu.bean.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.listener.AutoHeightListener;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.ImageLoader;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.utils.common.ScreenUtils;
import com.app.utils.util.view.expression.view.BiaoQinTextView;
import com.blankj.utilcode.util.StringUtils;

public class ViewNewsTopicBig implements View.OnClickListener {

    public CustomImageView userhead;
    public CustomImageView rankIcon;
    public View imgTopic;
    public View allImgLayout;
    public TextView rankName;
    public TextView username;
    public BiaoQinTextView title;
    public CustomImageView bigImg, oneImg, twoImg, threeImg, twoOneImg, twoTwoImg;
    public View threeLayout, twoimgLayout;
    private TextView tvArmyGroupInfo, commentView;
    private ImageView ivHonourPic;
    private TextView zanView;


    public ViewNewsTopicBig(View view) {
        initView(view);
    }

    public void initView(View view) {
        title = view.findViewById(R.id.item_public_title);
        userhead = view.findViewById(R.id.item_public_userhead);
        username = view.findViewById(R.id.item_public_username);
        rankIcon = view.findViewById(R.id.civ_rank);
        rankName = view.findViewById(R.id.tv_rank);
        bigImg = view.findViewById(R.id.item_big_image);
        oneImg = view.findViewById(R.id.item_image_0);
        twoImg = view.findViewById(R.id.item_image_1);
        threeImg = view.findViewById(R.id.item_image_2);
        threeLayout = view.findViewById(R.id.item_three_layout);
        twoimgLayout = view.findViewById(R.id.item_two_layout);
        twoOneImg = view.findViewById(R.id.item_two_image1);
        twoTwoImg = view.findViewById(R.id.item_two_image2);
        commentView = view.findViewById(R.id.tv_commentnum);
        ivHonourPic = view.findViewById(R.id.ivHonourPic);
        tvArmyGroupInfo = view.findViewById(R.id.tvArmyGroupInfo);
        imgTopic = view.findViewById(R.id.img_topic);
        allImgLayout = view.findViewById(R.id.img_layout);
        zanView = view.findViewById(R.id.tv_good);
        // Both image rows get their height set once here, not on every bind. The three-image row
        // is looked up again by id, which gives the same view as threeLayout.
        ScreenUtils.setViewHeightPerMille(view.findViewById(R.id.item_three_layout), 330);
        ScreenUtils.setViewHeightPerMille(twoimgLayout, 330);
        // One listener is built per holder and reused for every big-image load. It is constructed
        // with 4.35 (the sum 2.75 + 1 + 0.6) and 1.58.
        autoHeightControllerListener = new AutoHeightListener(bigImg, 2.75f + 1 + 0.6f, 1.58f);
        userhead.setOnClickListener(this);
        username.setOnClickListener(this);
        // Storing the holder as the root's tag lets list code get it back from a recycled row with
        // getTag.
        view.setTag(this);
    }

    AutoHeightListener autoHeightControllerListener;

    /**
     * Call this on every bind, because visibility is set relative to what a recycled row last
     * showed. The entity must be non-null, since its getters are read without checks.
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
        if (!TextUtils.isEmpty(entity.getArticleTitle())) {
            if (title.getVisibility() == View.GONE) {
                title.setVisibility(View.VISIBLE);
            }
            title.setPicText(entity.getArticleTitle());
        } else {
            title.setVisibility(View.GONE);
        }
        rankName.setText(entity.getAuthorRankName());
        username.setText(entity.getAuthorName());
        // Both tags hold the author id that onClick reads. A null id makes toString fail in
        // onClick, where the error is caught.
        username.setTag(entity.getAuthorId());
        userhead.setTag(entity.getAuthorId());

        // The thumbnail count picks the layout. None or null hides the whole image area, one uses
        // the big image, two use the two-image row, and three or more use the three-image row with
        // only the first three shown. For example, five thumbs show [0], [1] and [2].
        if (entity.getArticleThumb() != null && entity.getArticleThumb().length != 0) {
            if (entity.getArticleThumb().length == 1) {
                // allImgLayout and imgTopic are shown together only when the area was gone, and
                // hidden together in the empty case, so they stay in step as long as nothing else
                // toggles them.
                if (allImgLayout.getVisibility() == View.GONE) {
                    allImgLayout.setVisibility(View.VISIBLE);
                    imgTopic.setVisibility(View.VISIBLE);
                }
                if (bigImg.getVisibility() == View.GONE) {
                    bigImg.setVisibility(View.VISIBLE);
                }
                // Only this load gets the shared height listener; the two- and three-image loads
                // have none.
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocalWithListener(bigImg, entity.getArticleThumb()[0], autoHeightControllerListener);
                if (threeLayout.getVisibility() == View.VISIBLE) {
                    threeLayout.setVisibility(View.GONE);
                }
                if (twoimgLayout.getVisibility() == View.VISIBLE) {
                    twoimgLayout.setVisibility(View.GONE);
                }
            } else if (entity.getArticleThumb().length == 2) {
                if (allImgLayout.getVisibility() == View.GONE) {
                    allImgLayout.setVisibility(View.VISIBLE);
                    imgTopic.setVisibility(View.VISIBLE);
                }
                if (bigImg.getVisibility() == View.VISIBLE) {
                    bigImg.setVisibility(View.GONE);
                }
                if (threeLayout.getVisibility() == View.VISIBLE) {
                    threeLayout.setVisibility(View.GONE);
                }
                if (twoimgLayout.getVisibility() == View.GONE) {
                    twoimgLayout.setVisibility(View.VISIBLE);
                }
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(twoOneImg, entity.getArticleThumb()[0]);
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(twoTwoImg, entity.getArticleThumb()[1]);

            } else if (entity.getArticleThumb().length >= 3) {
                if (allImgLayout.getVisibility() == View.GONE) {
                    allImgLayout.setVisibility(View.VISIBLE);
                    imgTopic.setVisibility(View.VISIBLE);
                }
                if (bigImg.getVisibility() == View.VISIBLE) {
                    bigImg.setVisibility(View.GONE);
                }
                if (threeLayout.getVisibility() == View.GONE) {
                    threeLayout.setVisibility(View.VISIBLE);
                }
                if (twoimgLayout.getVisibility() == View.VISIBLE) {
                    twoimgLayout.setVisibility(View.GONE);
                }
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(oneImg, entity.getArticleThumb()[0]);
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(twoImg, entity.getArticleThumb()[1]);
                com.app.utils.common.image.ImageLoader.getInstance().loadDraweeLocal(threeImg, entity.getArticleThumb()[2]);
            }
        } else {
            // Only the outer area is hidden here. The big image and both rows keep their last
            // visibility, which the next non-empty bind sets again.
            if (allImgLayout.getVisibility() == View.VISIBLE) {
                allImgLayout.setVisibility(View.GONE);
                imgTopic.setVisibility(View.GONE);
            }
        }
        // The comment count gets the text 评论 appended.
        commentView.setText(entity.getCommentNum() + "评论");
        zanView.setText(entity.getPraiseNum());
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored. Only the head and name, which initView registers, are handled.
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_public_userhead:
            case R.id.item_public_username:
                // A missing tag or a context that is not an Activity throws inside the try; the
                // exception is printed and the click does nothing.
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
