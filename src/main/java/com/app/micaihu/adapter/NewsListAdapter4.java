/*
 * Picks a row layout for each news entry from its article type, uiType, thumbnail count and the
 * adapter's listStyle, then inflates it and hands the entry to a matching view class with the
 * channel. getItemViewType returns a type from 0 to 7, and getItemView uses it both to choose the
 * layout and to cast the cached holder from convertView's tag. Video and game rows also send an
 * analytics event each time they are bound.
 */
package com.app.micaihu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.micaihu.R;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ViewNewsBigImg;
import com.app.micaihu.bean.news.ViewNewsGameOneSmall;
import com.app.micaihu.bean.news.ViewNewsNoImg;
import com.app.micaihu.bean.news.ViewNewsSmallImg;
import com.app.micaihu.bean.news.ViewNewsThreeImg;
import com.app.micaihu.bean.news.ViewPicBigImg;
import com.app.micaihu.bean.news.ViewVideoBigImg;
import com.app.micaihu.bean.news.ViewVideoSmallImg;
import com.app.micaihu.base.BaseListAdapter;
import com.app.micaihu.constant.TrackingEvents;
import com.app.micaihu.utils.AnalyticsUtils;

import java.util.List;

/**
 * 0、无图 1、一小图 2、三小图 3、一大图 4、组图一大图  5、小视频 6、大视频
 *
 */
public class NewsListAdapter4 extends BaseListAdapter<NewsEntity> {
	private static final int TYPE_NO_IMAGE = 0; // 无图
	private static final int TYPE_SMALL_IMAGE = 1; // 一小图
	private static final int TYPE_THREE_IMAGE = 2; // 三小图
	private static final int TYPE_BIG_IMAGE = 3; // 一大图
	private static final int TYPE_PIC_BIG = 4;  // 组图一大图
	private static final int TYPE_VIDEO_SMALL = 5; 	//小视频
	private static final int TYPE_VIDEO_BIG = 6; 	//大视频
	/**
	 * The game row's view class also receives the row position when it loads data.
	 */
	private static final int TYPE_GAME = 7;  //一个小图 一个rightbtn
	/**
	 * Public and passed into every loadData call, so it should be set before rows are bound.
	 */
	public String channel;
	/**
	 * Checked only in getItemViewType: "2" enables the picture-big layout for types "2" and "8",
	 * and "3" is compared in the video branch.
	 */
	private  String listStyle;


	public NewsListAdapter4(List<NewsEntity> listItem, Context context, String listStyle) {
		super(listItem, context);
		this.listStyle = listStyle;
	}

	////////////////////////////////////////////////////////////////////////////////////
	// 新闻、动图、视频类型 ================================Start
	////////////////////////////////////////////////////////////////////////////////////

	@Override
	public int getViewTypeCount() {
		return 9;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		NewsEntity news = items.get(position);
		if(news == null) {
			// A null entry is replaced with an empty entity, so the view classes always get a
			// non-null object. getItemViewType maps that null entry to TYPE_NO_IMAGE.
			news = new NewsEntity();
		}
		int type = getItemViewType(position);
		if(type==TYPE_VIDEO_SMALL || type == TYPE_VIDEO_BIG) {
			// The event fires on every bind, including when a row is rebound while scrolling, not
			// only the first time it appears.
			AnalyticsUtils.trackEvent("videolist_exposed", TrackingEvents.videolist_exposed);
		}else if(type == TYPE_GAME) {
			AnalyticsUtils.trackEvent("game_exposed", TrackingEvents.game_exposed);
		}
		if(convertView == null) {
			// On a fresh row, the layout for the type is inflated and a new view class is built
			// over it to fill in the data.
			switch (type) {
				case TYPE_NO_IMAGE:
					convertView = inflater.inflate(R.layout.item_newslist_no_image,
							null);
					ViewNewsNoImg viewNewsNoImg = new ViewNewsNoImg(convertView);
					viewNewsNoImg.loadData(news,channel);
					break;
				case TYPE_SMALL_IMAGE:
					convertView = inflater.inflate(R.layout.item_newslist_normal,
							null);
					ViewNewsSmallImg viewNewsSmallImg = new ViewNewsSmallImg(convertView);
					viewNewsSmallImg.loadData(news,channel);
					break;
				case TYPE_BIG_IMAGE:
					convertView = inflater.inflate(R.layout.item_newslist_big_news_image,
							null);
					ViewNewsBigImg viewNewsBigImg = new ViewNewsBigImg(convertView);
					viewNewsBigImg.loadData(news,channel);
					break;
				case TYPE_THREE_IMAGE:
					convertView = inflater.inflate(R.layout.item_newslist_three,
							null);
					ViewNewsThreeImg viewNewsThreeImg = new ViewNewsThreeImg(convertView);
					viewNewsThreeImg.loadData(news,channel);
					break;
				case TYPE_PIC_BIG:
					convertView = inflater.inflate(R.layout.item_newslist_big_pic_img,
							null);
					ViewPicBigImg viewPicBigImg = new ViewPicBigImg(convertView);
					viewPicBigImg.loadData(news,channel);
					break;
				case TYPE_VIDEO_SMALL:
					convertView = inflater.inflate(R.layout.item_newslist_video_normal,
							null);
					ViewVideoSmallImg viewVideoSmallImg = new ViewVideoSmallImg(convertView);
					viewVideoSmallImg.loadData(news,channel);
					break;
				case TYPE_VIDEO_BIG:
					convertView = inflater.inflate(R.layout.item_newslist_big_video_img,
							null);
					ViewVideoBigImg viewVideoBigImg = new ViewVideoBigImg(convertView);
					viewVideoBigImg.loadData(news,channel);
					break;
				case TYPE_GAME:
					convertView = inflater.inflate(R.layout.item_newslist_game,
							null);
					ViewNewsGameOneSmall viewNewsGameOneSmall = new ViewNewsGameOneSmall(convertView);
					viewNewsGameOneSmall.loadData(news,channel,position);
					break;
				default:
					convertView = inflater.inflate(R.layout.item_layout_gone,
							null);
					break;
			}

		} else {
			// On reuse, the view's tag must hold the view class matching this type. The list only
			// returns a convertView of the same type, so each cast matches.
			switch (type) {
				case TYPE_NO_IMAGE:
					ViewNewsNoImg viewNewsNoImg = (ViewNewsNoImg) convertView.getTag();
					viewNewsNoImg.loadData(news,channel);
					break;
				case TYPE_SMALL_IMAGE:
					ViewNewsSmallImg viewNewsSmallImg = (ViewNewsSmallImg) convertView.getTag();
					viewNewsSmallImg.loadData(news,channel);
					break;
				case TYPE_BIG_IMAGE:
					ViewNewsBigImg viewNewsBigImg = (ViewNewsBigImg) convertView.getTag();
					viewNewsBigImg.loadData(news,channel);
					break;
				case TYPE_THREE_IMAGE:
					ViewNewsThreeImg viewNewsThreeImg = (ViewNewsThreeImg) convertView.getTag();
					viewNewsThreeImg.loadData(news,channel);
					break;
				case TYPE_PIC_BIG:
					ViewPicBigImg viewPicBigImg = (ViewPicBigImg) convertView.getTag();
					viewPicBigImg.loadData(news,channel);
					break;
				case TYPE_VIDEO_SMALL:
					ViewVideoSmallImg viewVideoSmallImg = (ViewVideoSmallImg) convertView.getTag();
					viewVideoSmallImg.loadData(news,channel);
					break;
				case TYPE_VIDEO_BIG:
					ViewVideoBigImg viewVideoBigImg = (ViewVideoBigImg) convertView.getTag();
					viewVideoBigImg.loadData(news,channel);
					break;
				case TYPE_GAME:
					ViewNewsGameOneSmall viewNewsGameOneSmall = (ViewNewsGameOneSmall) convertView.getTag();
					viewNewsGameOneSmall.loadData(news,channel,position);
					break;
				default:
					// For an unknown type, a new placeholder layout is inflated rather than
					// reusing convertView.
					convertView = inflater.inflate(R.layout.item_layout_gone,
							null);
					break;
			}

		}
		return convertView;
	}

	/**
	 * 根据数据源的position返回需要显示的的layout的type type的值必须从0开始
	 *
	 * 无图：articleThumb（缩略图）字段为空
	 *
	 * @param  position
	 * @return int
	 */
	@Override
	public int getItemViewType(int position) {
		NewsEntity newsEntity = items.get(position);
		if(newsEntity== null) {
			return TYPE_NO_IMAGE;
		}
		// The article type string selects a group of cases, and thumbnails and uiType then decide
		// the layout within the group.
		String type = newsEntity.getArticleType();
		switch (type) {
			case "1":
			case "10":
			case "15":
			case "16":
			case "17":
			case "24":
			case "25":
				//一张大图、三张图逻辑
				if(newsEntity.getArticleThumb() == null || newsEntity.getArticleThumb().length == 0) { //无图
					return TYPE_NO_IMAGE;
				}
				//样式
				String netStype = newsEntity.getUiType();
				//一大图
				if(!"0".equals(netStype)) {
					// Any uiType other than "0" (including null) gives the big-image layout,
					// whatever the thumbnail count. For example, uiType "1" with one thumbnail
					// gives TYPE_BIG_IMAGE.
					return TYPE_BIG_IMAGE;
				}else {
					//一张图
					if(newsEntity.getArticleThumb().length>=1 && newsEntity.getArticleThumb().length<3) {
						// With uiType "0", one or two thumbnails give the small layout, and three
						// or more give the three-image layout. For example, two thumbnails give
						// TYPE_SMALL_IMAGE.
						return TYPE_SMALL_IMAGE;
					}else if(newsEntity.getArticleThumb().length>=3) {
						//三张图
						return TYPE_THREE_IMAGE;
					}else {
						return TYPE_NO_IMAGE;
					}
				}
			case "2":
			case "8":
				if(newsEntity.getArticleThumb() == null || newsEntity.getArticleThumb().length == 0) { //无图
					return TYPE_NO_IMAGE;
				}
				String uiType = newsEntity.getUiType();
				// For types "2" and "8", uiType "0" gives the small layout. uiType "2" gives the
				// picture-big layout only when listStyle is "2", and every other case gives the
				// big-image layout.
				if("0".equals(uiType)) {
					return TYPE_SMALL_IMAGE;
				}else if("2".equals(listStyle) && "2".equals(uiType)){
					return TYPE_PIC_BIG;
				}
				return TYPE_BIG_IMAGE;
			case "3":
			case "7":
			case "12":
				if(newsEntity.getArticleThumb() == null || newsEntity.getArticleThumb().length == 0) { //无图
					return TYPE_NO_IMAGE;
				}
				// For types "3", "7" and "12" with thumbnails, every uiType and listStyle
				// combination returns TYPE_VIDEO_SMALL.
				String uiTypeVideo = newsEntity.getUiType();
				if("0".equals(uiTypeVideo)) {
					return TYPE_VIDEO_SMALL;
				}else if("2".equals(uiTypeVideo) && "3".equals(listStyle)){
					return TYPE_VIDEO_SMALL;
				}else{
					return TYPE_VIDEO_SMALL;
				}
			// Type "18" always uses the game layout, without checking thumbnails.
			case "18":
				return TYPE_GAME;

		}
		// Any article type not listed above falls back to the no-image layout.
		return TYPE_NO_IMAGE;
	}
}
