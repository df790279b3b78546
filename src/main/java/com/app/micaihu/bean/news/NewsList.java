/*
 * Collects everything one news-list response carries: articles, carousel items, videos, several
 * kinds of ads, and a game ranking with its name and position. List fields stay null when absent.
 */
package com.app.micaihu.bean.news;

import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.game.GameCenterEntity;
import java.util.List;

/**
 * 新闻列表接口的数据：文章、广告、轮播、视频、游戏榜单
 */
public class NewsList {
	private List<NewsEntity> newsList;	// 文章
	private List<NewsEntity> gameCarouselList;	// 轮播图
	private List<VideoEntity> videoList;	// 推荐视频
	private List<NativeAd> adConfig;	// 按间隔插入的广告
	/**
	 * Interval for the repeating circleAdConfig ad, kept apart from the fixed-position adArcList
	 * and the randomly placed randAdConfig.
	 */
	private int circleNum;	// 广告间隔
	private NativeAd circleAdConfig;	// 循环广告
	private List<NativeAd> randAdConfig;	// 随机位置广告
	private List<NewsEntity> adArcList;	// 指定位置的广告文章
	private List<GameCenterEntity> rankList;	// 游戏榜单
	private String rankName;	// 榜单名
	/**
	 * Position paired with rankList and rankName; as an int it reads 0 when never set.
	 */
	private int rankListPosition;	// 榜单插入位置

	public List<NewsEntity> getNewsList() {
		return newsList;
	}

	public List<NewsEntity> getGameCarouselList() {
		return gameCarouselList;
	}

	public List<VideoEntity> getVideoList() {
		return videoList;
	}

	public List<NativeAd> getAdConfig() {
		return adConfig;
	}

	public int getCircleNum() {
		return circleNum;
	}

	public NativeAd getCircleAdConfig() {
		return circleAdConfig;
	}

	public List<NativeAd> getRandAdConfig() {
		return randAdConfig;
	}

	public List<NewsEntity> getAdArcList() {
		return adArcList;
	}

	public List<GameCenterEntity> getRankList() {
		return rankList;
	}

	public String getRankName() {
		return rankName;
	}

	public int getRankListPosition() {
		return rankListPosition;
	}
}
