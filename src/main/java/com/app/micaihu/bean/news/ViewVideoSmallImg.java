package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 新闻列表：右侧一张小图的视频样式
 */
public class ViewVideoSmallImg extends ViewNewsParent {
    public CustomImageView smallImg;
    public TextView period;
    public TextView playCount;

    public ViewVideoSmallImg(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        smallImg = (CustomImageView) convertView.findViewById(R.id.item_small_image);
        period = (TextView) convertView.findViewById(R.id.item_period);
        // 时间位置显示播放次数
        publishTime = null;
        playCount = (TextView) convertView.findViewById(R.id.item_public_time);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        if (data.getArticleThumb() != null && data.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(smallImg, data.getArticleThumb()[0]);
        }
        if (TextUtils.isEmpty(data.getPeriod())) {
            period.setVisibility(View.GONE);
        } else {
            period.setVisibility(View.VISIBLE);
            period.setText(data.getPeriod());
        }
        playCount.setText(data.getClickNum() + "播放");
    }

    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
