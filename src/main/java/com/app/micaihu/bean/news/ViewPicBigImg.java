package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.utils.common.image.ImageLoader;

/**
 * 图集频道：一张大图加图片数量
 */
public class ViewPicBigImg extends ViewNewsParent {
    public CustomImageView bigImg;
    public TextView picNum;

    public ViewPicBigImg(View convertView) {
        initView(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        bigImg = (CustomImageView) convertView.findViewById(R.id.item_big_image);
        picNum = (TextView) convertView.findViewById(R.id.item_pic_num);
        convertView.setTag(this);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        if (data.getArticleThumb() != null && data.getArticleThumb().length > 0) {
            ImageLoader.getInstance().loadDraweeFile(bigImg, data.getArticleThumb()[0]);
        }
        if (TextUtils.isEmpty(data.getPicNum())) {
            picNum.setVisibility(View.GONE);
        } else {
            picNum.setVisibility(View.VISIBLE);
            picNum.setText(data.getPicNum() + "图");
        }
    }

    public void loadData(NewsEntity data, String key) {
        loadData(data);
        matchTitle(data.getArticleTitle(), key);
    }
}
