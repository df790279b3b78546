/*
 * Binds a game search result row: title, slogan, rounded app icon, a download view and an inline
 * video player. The constructor finds the views and stores this holder as the row's tag. The
 * three-argument loadData reports an exposure, fills the row, highlights the search key in the
 * title and sets up the player, which only the first row shows.
 */
package com.app.micaihu.bean.news;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.custom.components.downandupload.LoadingView;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;
import com.blankj.utilcode.util.Utils;
import com.facebook.drawee.generic.RoundingParams;

public class ViewNewsGameOneSmall{
	public TextView titleView;
	public TextView descView;
	public CustomImageView smallImg;
	public LoadingView downView;
	
	private JCVideoPlayerGame videoPlayer;

	public ViewNewsGameOneSmall(View convertView)
	{
		initView(convertView);
	}


	public void initView(View convertView)
	{
		videoPlayer = convertView.findViewById(R.id.videoPlayer);
		titleView = (TextView) convertView.findViewById(R.id.item_public_title);
		descView = (TextView) convertView.findViewById(R.id.item_public_desc);
		smallImg = (CustomImageView) convertView.findViewById(R.id.item_small_image);
		downView = (LoadingView) convertView.findViewById(R.id.item_public_download);
		// The download view gets the search event data once per row and, on each load, the current
		// NewsEntity as its tag.
		downView.setEventData(TrackingEvents.INSTANCE.getSearch());
		// A corner radius of 28 rounds the icon.
		smallImg.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(28));
		convertView.setTag(this);
	}

	public void loadData(NewsEntity data)
	{
		titleView.setText(data.getArticleTitle());
		descView.setText(data.getSlogan());
		ImageLoader.getInstance().loadDraweeLocal(smallImg,data.getAppIcon());
		downView.setTag(data);
	}


	//匹配title和搜索后的key
	protected void matchTitle(String title, String key) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(title)) {
			return;
		}
		int index = title.toLowerCase().indexOf(key.toLowerCase());
		if (index >= 0) {

			int end = index + key.length();
			String start = title.substring(0, index);
			// The clamp keeps the substring calls in range when the end computed from the key runs
			// past the title.
			if (end > title.length()) {
				end = title.length();
			}
			String end1 = title.substring(end);
			String end2 =  title.substring(index, end);
			title = start + "<font color='#E55D5D'>" + end2 + "</font>" + end1;
			titleView.setText(Html.fromHtml(title));
		}
	}

	public void loadData(NewsEntity data, String key, int pos)
	{
		StatService.onEvent(Utils.getApp().getApplicationContext(),"game_exposed","搜索", 1);
		// matchTitle runs after loadData, so the highlighted text replaces the plain title; if the
		// key is not found the plain title stays.
		loadData(data);
		matchTitle(data.getArticleTitle(),key);
		// Only position 0 shows the player, but every row still sets it up below.
		if(pos == 0){
			videoPlayer.setVisibility(View.VISIBLE);
		}else{
			videoPlayer.setVisibility(View.GONE);
		}
		String[] articleThumb = data.getArticleThumb();
		// With no thumbnail the cover falls back to an empty string.
		String articleThumbDefault ="";
		if (articleThumb != null && articleThumb.length > 0) {
			articleThumbDefault = articleThumb[0];
		}
		videoPlayer.setmAutoDirection(false);
		videoPlayer.setUp(data.getVideoCurl(),0,data.getArticleTitle(),articleThumbDefault);

		// The player gets a new ShareBean that carries only the article id.
		ShareBean shareBean = new ShareBean();
		shareBean.setArticleId(data.getArticleId());
		videoPlayer.setShareBean(shareBean);
		videoPlayer.fullscreenButton.setVisibility(View.GONE);
		// Tapping the cover image starts playback directly.
		videoPlayer.thumbImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				videoPlayer.startVideo();
			}
		});
	}
}
