/*
 * A video row with one thumbnail, a period label that is hidden when empty, and the play count
 * shown in the publish-time spot.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 新闻列表：右侧一张小图的视频样式
 */
public class ViewVideoSmallImg extends ViewNewsOneImg {
    public TextView period;
    public TextView playCount;

    public ViewVideoSmallImg(View convertView) {
        // The public constructor fixes the small image id; the protected one lets subclasses
        // choose another.
        this(convertView, R.id.item_small_image);
    }

    protected ViewVideoSmallImg(View convertView, int imageId) {
        super(convertView, imageId);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        period = (TextView) convertView.findViewById(R.id.item_period);
        // 时间位置显示播放次数
        publishTime = null;
        // The item_public_time view is bound here as playCount.
        playCount = (TextView) convertView.findViewById(R.id.item_public_time);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        if (TextUtils.isEmpty(data.getPeriod())) {
            period.setVisibility(View.GONE);
        } else {
            period.setVisibility(View.VISIBLE);
            period.setText(data.getPeriod());
        }
        // For example, clickNum "305" shows as "305播放".
        playCount.setText(data.getClickNum() + "播放");
    }
}
