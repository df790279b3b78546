/*
 * Binds a NewsEntity to a video list item. ViewNewsParent binds the shared parts, then this class
 * sets the comment count, play count, player setup, duration label and attribute icon. The holder
 * also listens to the player's user actions. On events 0 and 101 it hides the duration and icon
 * overlays, which loadData likewise hides whenever the player is already playing.
 */
package com.app.micaihu.bean.news;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.videoplayer.JCVideoPlayerStandard;
import com.app.micaihu.videoplayer.JcUserActionListener;

import com.android.volley.Response;

public class ViewVideo extends ViewNewsParent implements JcUserActionListener {
    public JCVideoPlayerStandard jcVideoPlayer;
    public TextView period;
    public TextView playCount;
    public ImageView attrImg;

    public ViewVideo(View view) {
        initView(view);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        period = view.findViewById(R.id.item_period);
        jcVideoPlayer = view.findViewById(R.id.item_videoplayer);
        jcVideoPlayer.setShowTitle(false);
        jcVideoPlayer.setJcUserAction(this);
        attrImg = view.findViewById(R.id.item_attricon);
        // Cleared after the parent's initView so this holder keeps no publishTime reference.
        publishTime = null;
        // the time slot of the layout shows the play count here
        playCount = view.findViewById(R.id.item_public_time);
        view.setTag(this);
    }

    @Override
    public void loadData(final NewsEntity entity) {
        super.loadData(entity);
        commentCount.setText(entity.getCommentNum() + "评论");
        playCount.setText(entity.getClickNum());
        jcVideoPlayer.setShowTitle(false);
        // The first thumbnail becomes the player's cover; with none, an empty string is passed.
        if (entity.getArticleThumb() != null && entity.getArticleThumb().length > 0) {
            jcVideoPlayer.setUp(entity.getVideoCurl(), 1, entity.getArticleTitle(), entity.getArticleThumb()[0]);
        } else {
            jcVideoPlayer.setUp(entity.getVideoCurl(), 1, entity.getArticleTitle(), "");
        }
        jcVideoPlayer.bindNewsEntity(entity, entity.getUrlStatus());
        // The duration shows only while the player is not playing and a period exists, so a view
        // bound during playback keeps it hidden.
        if (!jcVideoPlayer.isPlaying() && !TextUtils.isEmpty(entity.getPeriod())) {
            period.setText(entity.getPeriod());
            period.setVisibility(View.VISIBLE);
        } else {
            period.setVisibility(View.GONE);
        }
        // If attrImg is null, the else branch still requests the image and the callback's null
        // check discards it. Otherwise the icon is requested only when it is present and the
        // player is not playing. A null bitmap leaves the view as it was.
        if (attrImg != null && (TextUtils.isEmpty(entity.getAttrIcon()) || jcVideoPlayer.isPlaying())) {
            if (attrImg.getVisibility() == View.VISIBLE) {
                attrImg.setVisibility(View.GONE);
            }
        } else {
            RequestHelper.loadImageSized(entity.getAttrIcon(), "", 0, 0, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    if (response == null) {
                        return;
                    }
                    if (attrImg != null) {
                        attrImg.setVisibility(View.VISIBLE);
                        attrImg.setImageBitmap(response);
                    }
                }
            }, null);
        }
    }

    @Override
    public void onEvent(int type, String url, int screen, Object... objects) {
        if (type == 0 || type == 101) {
            if (period != null && period.getVisibility() == View.VISIBLE) {
                period.setVisibility(View.GONE);
            }
            if (attrImg != null && attrImg.getVisibility() == View.VISIBLE) {
                attrImg.setVisibility(View.GONE);
            }

        }
    }
}
