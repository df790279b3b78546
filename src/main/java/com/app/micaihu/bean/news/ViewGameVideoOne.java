/*
 * Binds a game-video list row: thumbnails, author avatar and name, and a download button whose
 * label and action depend on whether the game is installed. initView finds the views and registers
 * the click handler. loadData stores the entity and fills the views. onClick uses the stored
 * entity to open the app or to record and start the download. No click does anything until
 * loadData has stored an entity.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.utils.common.AppUtils;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;

/**
 * 游戏视频：一张大图，带作者与下载按钮
 */
public class ViewGameVideoOne extends ViewNewsParent implements View.OnClickListener {
    /** 缩略图，按布局中的顺序（大图或小图在前，三图依次） */
    public CustomImageView[] images;
    public CustomImageView userHead;
    public TextView userName;
    public TextView downloadView;
    private NewsEntity gameEntity;

    public ViewGameVideoOne(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        // All five ids are looked up; any id missing from the inflated layout leaves a null slot,
        // which loadData skips.
        images = new CustomImageView[]{
                (CustomImageView) convertView.findViewById(R.id.item_big_image),
                (CustomImageView) convertView.findViewById(R.id.item_small_image),
                (CustomImageView) convertView.findViewById(R.id.item_image_0),
                (CustomImageView) convertView.findViewById(R.id.item_image_1),
                (CustomImageView) convertView.findViewById(R.id.item_image_2)};
        userHead = (CustomImageView) convertView.findViewById(R.id.video_usericon);
        userName = (TextView) convertView.findViewById(R.id.video_username);
        downloadView = (TextView) convertView.findViewById(R.id.ad_download);
        // Layouts without a download button are accepted; the listener is attached only when the
        // button exists.
        if (downloadView != null) {
            downloadView.setOnClickListener(this);
        }
        // Tagging the row with this holder lets a recycled view hand it back through getTag.
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        // Kept for onClick, which acts on whatever entity was last bound to this row.
        gameEntity = data;
        super.loadDataNoMark(data);
        String[] thumbs = data.getArticleThumb();
        // index advances only for slots present in the layout, so thumbnails fill the existing
        // views in order. With only the three small views present, thumbs[0..2] go to
        // item_image_0..2, while a big-image layout takes thumbs[0].
        int index = 0;
        for (CustomImageView image : images) {
            if (image == null) {
                continue;
            }
            if (thumbs != null && index < thumbs.length) {
                ImageLoader.getInstance().loadDraweeFile(image, thumbs[index]);
            }
            index++;
        }
        if (userHead != null) {
            ImageLoader.getInstance().loadDraweeCached(userHead, data.getAuthorHeadPic());
        }
        if (userName != null) {
            userName.setText(data.getAuthorName());
        }
        if (downloadView != null) {
            // Only sets the label; onClick checks isinstall() again when the button is pressed.
            downloadView.setText(data.isinstall() ? "立即打开" : "立即下载");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null || gameEntity == null || view.getId() != R.id.ad_download) {
            return;
        }
        // Ends as "2" after opening the app and "3" after starting a download, and is reported
        // only when getSerialId() is non-empty.
        String operateType;
        if (gameEntity.isinstall()) {
            AppUtils.openApp(view.getContext(), gameEntity.getPackageName());
            operateType = "2";
        } else {
            GameDownloadActivity.insertGameDownload(gameEntity.getIGameId(), gameEntity.getITitle(), gameEntity.getIUrl(), gameEntity.getIAppIcon(), gameEntity.getArticleSummary(), gameEntity.getPackageName(), gameEntity.getIPath(), gameEntity.getISize());
            GameDownloadManager.getInstance().downloadGame(gameEntity.getIUrl(), gameEntity.getIPath(), gameEntity);
            StatService.onEvent(view.getContext(), "057", "视频列表视频游戏下载", 1);
            operateType = "3";
        }
        if (!TextUtils.isEmpty(gameEntity.getSerialId())) {
            AdUtils.reportAdClick(gameEntity.getSerialId(), operateType, "18");
        }
    }
}
