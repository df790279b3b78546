/*
 * A big-image row that also shows the gallery's picture count.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;

/**
 * 图集频道：一张大图加图片数量
 */
public class ViewPicBigImg extends ViewNewsBigImg {
    public TextView picNum;

    public ViewPicBigImg(View convertView) {
        super(convertView);
    }

    @Override
    protected void initView(View convertView) {
        super.initView(convertView);
        // Runs during construction, because ViewNewsOneImg's constructor calls initView.
        picNum = (TextView) convertView.findViewById(R.id.item_pic_num);
    }

    @Override
    public void loadData(NewsEntity data) {
        super.loadData(data);
        // An empty or null count hides the label; "12" shows as "12图".
        if (TextUtils.isEmpty(data.getPicNum())) {
            picNum.setVisibility(View.GONE);
        } else {
            picNum.setVisibility(View.VISIBLE);
            picNum.setText(data.getPicNum() + "图");
        }
    }
}
