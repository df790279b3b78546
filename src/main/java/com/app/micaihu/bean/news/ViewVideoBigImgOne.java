package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 新闻列表：视频大图样式（点击进入视频详情播放）
 */
public class ViewVideoBigImgOne extends ViewNewsParent {
    public CustomImageView bigImg;
    public TextView period;
    public TextView playCount;

    public ViewVideoBigImgOne(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        bigImg = (CustomImageView) convertView.findViewById(R.id.item_big_image);
        period = (TextView) convertView.findViewById(R.id.item_period);
        publishTime = null;
        playCount = (TextView) convertView.findViewById(R.id.item_public_time);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        if (data.getArticleThumb() != null && data.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(bigImg, data.getArticleThumb()[0]);
        }
        if (TextUtils.isEmpty(data.getPeriod())) {
            period.setVisibility(View.GONE);
        } else {
            period.setVisibility(View.VISIBLE);
            period.setText(data.getPeriod());
        }
        playCount.setText(data.getClickNum() + "播放");
    }
}
