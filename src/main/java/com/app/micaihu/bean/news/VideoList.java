/*
 * Holds one video list response: ad lists, channel categories, NewsEntity items and one circle ad
 * config. Each value is stored and returned by reference with no defaults, so any of them is null
 * when the response lacks it.
 */
package com.app.micaihu.bean.news;

import com.app.micaihu.bean.ad.NativeAd;

import java.util.List;

public class VideoList
{

	private List<NativeAd>	adList;

	private List<VideoChannel>	columnCateList;

	private List<NewsEntity>	newsList;

	private List<NativeAd>	adConfig;

	private NativeAd circleAdConfig;

	/**
	 * @return circleAdConfig
	 */
	public NativeAd getCircleAdConfig() {
		return circleAdConfig;
	}

	public void setCircleAdConfig(NativeAd circleAdConfig) {
		this.circleAdConfig = circleAdConfig;
	}

	public List<NativeAd> getAdList()
	{
		return adList;
	}

	public List<VideoChannel> getColumnCateList()
	{
		return columnCateList;
	}

	public List<NewsEntity> getNewsList()
	{
		return newsList;
	}

	public void setAdList(List<NativeAd> adList)
	{
		this.adList = adList;
	}

	public void setColumnCateList(List<VideoChannel> columnCateList)
	{
		this.columnCateList = columnCateList;
	}

	public void setNewsList(List<NewsEntity> newsList)
	{
		this.newsList = newsList;
	}

	public List<NativeAd> getAdConfig()
	{
		return adConfig;
	}

	public void setAdConfig(List<NativeAd> adConfig)
	{
		this.adConfig = adConfig;
	}

}
