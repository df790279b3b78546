/*
 * Binds a game video NewsEntity to a row with a video player, author head and name, and a download
 * button, and handles that button's clicks. loadData copies the install state, package name, jump
 * url and serial id into fields that onClick reads later, so a click acts on the last item bound.
 * An installed game is opened; otherwise a download record is inserted and the download started.
 * Either way the click is reported when a serial id exists.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.ad.AdUtils;
import com.app.micaihu.custom.components.downandupload.GameDownloadManager;
import com.app.micaihu.custom.view.CustomImageView;
import com.app.micaihu.videoplayer.JCVideoPlayerGame;
import com.app.micaihu.view.main.game.GameDownloadActivity;
import com.app.utils.common.AppUtils;
import com.app.utils.common.image.ImageLoader;
import com.baidu.mobstat.StatService;

public class ViewGameVideoTwo extends ViewNewsParent implements View.OnClickListener
{
	public JCVideoPlayerGame jcVideoPlayerStandard;
	
	public CustomImageView userHead;
	public TextView userName;
	public TextView downloadView;
	private boolean isinstall;
	private String downloadUrl;
	private String downloadName;
	private String serialId;
	private String packageName;
	private NewsEntity nativeAd;

	public ViewGameVideoTwo(View convertView)
	{
		initView(convertView);
	}

	@Override
	public void initView(View convertView)
	{
		super.initView(convertView);
		jcVideoPlayerStandard = (JCVideoPlayerGame) convertView.findViewById(R.id.item_videoplayer);
		jcVideoPlayerStandard.setShowTitle(true);
		userHead=(CustomImageView)convertView.findViewById(R.id.video_usericon);
		userName=(TextView)convertView.findViewById(R.id.video_username);
		downloadView=(TextView)convertView.findViewById(R.id.ad_download);
		// The mark view gets a fixed game badge once here; loadData calls loadDataNoMark, so this
		// badge is not replaced.
		ImageLoader.getInstance().loadDraweeResource(mark,R.drawable.infor_list_home_game,false);
		downloadView.setOnClickListener(this);
		convertView.setTag(this);
	}

	@Override
	public void loadData(NewsEntity data)
	{
		nativeAd = data;
		super.loadDataNoMark(data);
		// The player's cover is the first thumbnail, and the play time is passed along with the
		// video url and title.
		jcVideoPlayerStandard.setUp(data.getVideoCurl(), 1, data.getArticleTitle(), data.getArticleThumb()[0],data.getPlayTime());
		jcVideoPlayerStandard.setGameEntity(data, data.getUrlStatus());
		ImageLoader.getInstance().loadDraweeCached(userHead, data.getAuthorHeadPic());
		userName.setText(data.getAuthorName());
		// The author id is put in the tag of both the head and the name view, so it can be read
		// from either.
		userHead.setTag(data.getAuthorId());
		userName.setTag(data.getAuthorId());
		downloadUrl=data.getJumpUrl();
		downloadName=data.getAuthorName();
		isinstall=data.isinstall();
		packageName=data.getPackageName();
		serialId = data.getSerialId();

		// The label follows isinstall: 立即打开 when installed, 立即下载 otherwise, matching the branch
		// onClick takes.
		if (isinstall)
		{
			downloadView.setText("立即打开");
		} else
		{
			downloadView.setText("立即下载");
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == null)
		{
			return;
		}
		int i = view.getId();
		if (i == R.id.ad_download)
		{
			String operateType;
			if (isinstall)
			{
				AppUtils.openApp(view.getContext(), packageName);
				// Operate type "2" marks an open and "3" a download; both are reported with the
				// fixed value "18".
				operateType = "2";
			} else
			{
				// The download record is inserted before the download starts, and both use the
				// stored nativeAd.
				GameDownloadActivity.insertGameDownload(nativeAd.getIGameId(), nativeAd.getITitle(), nativeAd.getIUrl(), nativeAd.getIAppIcon(), nativeAd.getArticleSummary(), nativeAd.getPackageName(), nativeAd.getIPath(), nativeAd.getISize());
				GameDownloadManager.getInstance().downloadGame(nativeAd.getIUrl(), nativeAd.getIPath(), nativeAd);
				StatService.onEvent(mConvertView.getContext(), "057", "视频列表视频游戏下载", 1);
				operateType = "3";
			}

			if (!TextUtils.isEmpty(serialId)){
				AdUtils.reportAdClick(serialId, operateType, "18");
			}
		}
	}
}
