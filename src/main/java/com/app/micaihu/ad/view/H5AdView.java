/*
 * Ad view that shows an H5 ad's title and first thumbnail and, when tapped, opens its jump URL in
 * WebActivity. setNativeAd must be called before clicks do anything. onClick also sends a tracking
 * event when track parameters were supplied, and reports the click with type AD_TYPE_H5.
 */
package com.app.micaihu.ad.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.constant.MilitaryConfig;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.user.userinfo.activity.WebActivity;
import com.app.utils.common.image.ImageLoader;

import java.util.HashMap;

/**
 * Description: H5 广告，点击后在内置浏览器打开落地页
 **/
public class H5AdView extends LinearLayout implements View.OnClickListener {
    public CustomImageView thumbView;
    public TextView titleView;
    private NativeAd nativeAd;
    private HashMap<String, Object> trackParams;

    public H5AdView(Context context, HashMap<String, Object> trackParams) {
        super(context);
        this.trackParams = trackParams;
        LayoutInflater.from(getContext()).inflate(R.layout.ad_game_img_picchannel, this);
        thumbView = findViewById(R.id.thumb);
        titleView = findViewById(R.id.item_public_title);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no ad bound yet, or an ad without a landing URL, the click does nothing: no
        // tracking and no click report.
        if (nativeAd == null || TextUtils.isEmpty(nativeAd.getJumpUrl())) {
            return;
        }
        if (trackParams != null) {
            AnalyticsUtils.trackEventObject("game_click", trackParams);
        }
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra(MilitaryConfig.IntentKeys.TITLE, nativeAd.getTitle());
        intent.putExtra(MilitaryConfig.IntentKeys.URL, nativeAd.getJumpUrl());
        getContext().startActivity(intent);
        AdUtils.reportAdClick(nativeAd.getSerialId(), "2", AdUtils.AD_TYPE_H5);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // A null ad is ignored, so the previously bound ad and its title stay in place.
        if (nativeAd == null) {
            return;
        }
        this.nativeAd = nativeAd;
        titleView.setText(nativeAd.getTitle());
        // Only the first thumbnail is loaded; a null or empty list leaves the image view
        // unchanged.
        if (nativeAd.getThumbList() != null && nativeAd.getThumbList().length >= 1) {
            ImageLoader.getInstance().loadDraweeFile(thumbView, nativeAd.getThumbList()[0]);
        }
        // The view is tagged only after a non-null ad has been bound.
        setTag("suces");
    }
}
