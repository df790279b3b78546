/*
 * Binds a NewsEntity to a list row that shows a thumbnail, a period label, a play count and an
 * optional attribute icon. The constructor runs initView, which looks up the views, sizes the
 * image to the screen and stores this holder as the row's tag; loadData then refills the same
 * views each time the row is reused.
 */
package com.app.micaihu.bean.news;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.utils.RequestHelper;
import com.app.utils.common.ScreenUtils;
import com.app.utils.common.image.ImageLoader;

import com.android.volley.Response;

public class ViewAboutVideoSmallImg extends ViewNewsParent
{

	public CustomImageView	smallImg;
	public View	          videoPic;
	public TextView	      period;
	public TextView	      playCount;
	public ImageView  attrImg;

	public ViewAboutVideoSmallImg(View convertView)
	{
		initView(convertView);
	}

	@Override
	public void initView(View convertView)
	{
		super.initView(convertView);

		smallImg = (CustomImageView) convertView.findViewById(R.id.item_small_image);
		videoPic = convertView.findViewById(R.id.item_video_pic);
		period = (TextView) convertView.findViewById(R.id.item_period);
		attrImg = (ImageView) convertView.findViewById(R.id.item_attricon);
		// publishTime is nulled so the parent loadData skips writing the article time; the same
		// item_public_time view is then reused for the play count.
		publishTime = null;
		playCount = (TextView) convertView.findViewById(R.id.item_public_time);

		// 根据屏幕宽度算出宽度

		ScreenUtils.setSizeScaled1080(smallImg, 324, 232);
		// Image and overlay get the same 324 by 232 size, scaled from a 1080-wide layout, so they
		// stay aligned.
		ScreenUtils.setSizeScaled1080(videoPic, 324, 232);
		convertView.setTag(this);
	}

	@Override
	public void loadData(NewsEntity data)
	{
		super.loadData(data);

		// Only the first thumbnail is loaded; a null or empty array leaves the image view
		// untouched.
		if (data.getArticleThumb() != null && data.getArticleThumb().length > 0)
		{
			ImageLoader.getInstance().loadDraweeFile(smallImg, data.getArticleThumb()[0]);
		}
		// Visibility changes only on transitions, so a reused row shows the period exactly when
		// the current data has one.
		if (TextUtils.isEmpty(data.getPeriod()) && period.getVisibility() == View.VISIBLE)
		{
			period.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(data.getPeriod()))
		{
			period.setText(data.getPeriod());
			if (period.getVisibility() == View.GONE)
			{
				period.setVisibility(View.VISIBLE);
			}
		}

		playCount.setText(data.getClickNum() + "播放");

		if(attrImg != null && TextUtils.isEmpty(data.getAttrIcon())) {
			if (attrImg.getVisibility() == View.VISIBLE)
			{
				attrImg.setVisibility(View.GONE);
			}
		} else {
			// The icon stays as it was until a bitmap arrives; only a non-null response makes it
			// visible.
			RequestHelper.loadImageSized(data.getAttrIcon(), "", 0, 0, new Response.Listener<Bitmap>()
			{
				@Override
				public void onResponse(Bitmap response)
				{
					if(response != null && attrImg != null) {
						attrImg.setVisibility(View.VISIBLE);
						attrImg.setImageBitmap(response);
					}
				}
			}, null);
		}
	}

}
