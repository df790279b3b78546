/*
 * Holds one video article's detail data as strings and lists, and adapts it to the ILaud and
 * IAttUser interfaces so shared like and follow code can work on it. Flag strings become booleans
 * only when they equal "1", and empty comment or praise counts are turned into "0" on read and
 * written back into the field. The like count interface goes through praiseNum and the follow type
 * through status, so setting either side changes what the other reads. The constructor fixes the
 * inherited shareType to "3".
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;

import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.ad.NativeAdVideo;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.speak.ILaud;

import java.util.List;

public class VideoContent extends ShareBean implements ILaud,IAttUser
{
	private String	articleType;
	private String	isCollect;
	private String	articleTitle;
	private String	articleTime;
	private String	commentNum;
	private String	period;
	private String	shareNum;
	private String	videoContent;
	private String	playCount;
	private String	armyGroupInfo;
	private String	videoUrl;
	private String	videoCurl;
	private String	playTime;
    private String	vip;

	private String	clickNum;
	private String	gid;
	private String	plotImg;
	private String	cateId;
	private String	urlStatus;
	private String	isPraise;

	private String	praiseNum;

	private String status;

	private String updateNotice;

	private String setNotice;

	/**
	 * The ad lists, the single insertAds object and the two NewsEntity lists are stored and
	 * returned by reference with no defaults, so each may be null when the data lacks it.
	 */
	private List<NativeAd> adList;
	
	private NativeAdVideo insertAds;
	private List<NativeAd> topAdInfo;
	 
	private List<NewsEntity> setVideo;
	private List<NewsEntity> relatedVideo;


	public List<NativeAd> getAdList()
	{
		return adList;
	}

	private String displayComment;
	private String authorRankName;
	private String authorRankIcon;
	private String honourPic;
	
	public String getArmyGroupInfo()
	{
		return armyGroupInfo;
	}

	public String getArticleTime()
	{
		return articleTime;
	}

	public String getArticleTitle()
	{
		return articleTitle;
	}

	public String getArticleType()
	{
		return articleType;
	}

	public String getAuthorRankIcon()
	{
		return authorRankIcon;
	}

	public String getAuthorRankName()
	{
		return authorRankName;
	}

	public String getCateId()
	{
		return cateId;
	}

	/**
	 * Unlike the other getters this returns display text rather than the raw value: a clickNum of
	 * "12" comes back as "12播放".
	 */
	public String getClickNum()
	{
		return clickNum+"播放";
	}

	/**
	 * A null or empty count is replaced by "0" and stored in the field, so every later read and
	 * getILaudNum-style caller sees "0" rather than an empty string.
	 */
	public String getCommentNum()
	{
		if (TextUtils.isEmpty(commentNum))
		{
			commentNum = "0";
		}
		return commentNum;
	}

	public String getDisplayComment()
	{
		return displayComment;
	}

	public String getGid()
	{
		return gid;
	}

	public String getHonourPic()
	{
		return honourPic;
	}

	/**
	 * For the like interface this object has no comment context: both comment ids are empty
	 * strings and getIType returns null.
	 */
	@Override
	public String getICommentId()
	{
		return "";
	}

	@Override
	public String getIParentCmtId()
	{
		return "";
	}

	@Override
	public String getIType()
	{
	return null;
	}

	public NativeAdVideo getInsertAds()
	{
		return insertAds;
	}

	/**
	 * Only the exact string "1" counts as collected; null, "0" or "true" all give false.
	 * getIsPraise follows the same rule.
	 */
	public boolean getIsCollect()
	{
		if("1".equals(isCollect))
		{
			return  true;
		}else{
			return false;
		}
		
	}

	public boolean getIsPraise()
	{
		if("1".equals(isPraise))
		{
			return  true;
		}else{
			return false;
		}

	}

	/**
	 * The news id is the inherited article id, so the two never differ.
	 */
	@Override
	public String getNewsId()
	{
		return getArticleId();
	}

	public String getPeriod()
	{
		return period;
	}

	public String getPlayCount()
	{
		return playCount;
	}

	public String getPlayTime()
	{
		return playTime;
	}

	public String getPlotImg()
	{
		return plotImg;
	}

	/**
	 * Uses the same zero default as getCommentNum, and getILaudNum reads through here, so the like
	 * interface never receives an empty count.
	 */
	public String getPraiseNum()
	{
		if (TextUtils.isEmpty(praiseNum))
		{
			praiseNum = "0";
		}
		return praiseNum;
	}

	/**
	 * Both the laud operate type and the laud type are fixed at "0" for every video.
	 */
	@Override
	public String getILaudOperateType() {
		return "0";
	}

	@Override
	public String getILaudType() {
		return "0";
	}

	@Override
	public String getILaudNum() {
		return getPraiseNum();
	}

	/**
	 * Writes into praiseNum, so a later getPraiseNum or getILaudNum returns the updated count.
	 */
	@Override
	public void setILaudNum(String laudNum) {
		setPraiseNum(laudNum);
	}

	public List<NewsEntity> getRelatedVideo() {
		return relatedVideo;
	}

	public String getSetNotice() {
		return setNotice;
	}

	public List<NewsEntity> getSetVideo() {
		return setVideo;
	}

	public String getShareNum()
	{
		return shareNum;
	}

	public String getStatus() {
		return status;
	}

	public List<NativeAd> getTopAdInfo() {
		return topAdInfo;
	}

	public String getUpdateNotice() {
		return updateNotice;
	}

	public String getUrlStatus()
	{
		return urlStatus;
	}

	public String getVideoContent()
	{
		return videoContent;
	}

	public String getVideoCurl()
	{
		return videoCurl;
	}

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public String getVip() {
		return vip;
	}

	public void setAdList(List<NativeAd> adList)
	{
		this.adList = adList;
	}

	public void setArmyGroupInfo(String armyGroupInfo)
	{
		this.armyGroupInfo = armyGroupInfo;
	}

	public void setArticleTime(String articleTime)
	{
		this.articleTime = articleTime;
	}

	public void setArticleTitle(String articleTitle)
	{
		this.articleTitle = articleTitle;
	}

	public void setArticleType(String articleType)
	{
		this.articleType = articleType;
	}

	public void setAuthorRankIcon(String authorRankIcon)
	{
		this.authorRankIcon = authorRankIcon;
	}

	public void setAuthorRankName(String authorRankName)
	{
		this.authorRankName = authorRankName;
	}

	public void setCateId(String cateId)
	{
		this.cateId = cateId;
	}

	public void setClickNum(String clickNum)
	{
		this.clickNum = clickNum;
	}

	public void setCommentNum(String commentNum)
	{
		this.commentNum = commentNum;
	}

	public void setDisplayComment(String displayComment)
	{
		this.displayComment = displayComment;
	}

	public void setGid(String gid)
	{
		this.gid = gid;
	}

	public void setHonourPic(String honourPic)
	{
		this.honourPic = honourPic;
	}

	/**
	 * The argument is discarded; getIToUid returns the inherited author id no matter what was set
	 * here.
	 */
	@Override
	public void setIToUid(String toUid) {

	}

	public void setInsertAds(NativeAdVideo insertAds)
	{
		this.insertAds = insertAds;
	}


	public void setIsCollect(String isCollect)
	{
		this.isCollect = isCollect;
	}

	public void setIsPraise(String isPraise)
	{
		this.isPraise = isPraise;
	}

	public void setPeriod(String period)
	{
		this.period = period;
	}

	public void setPlayCount(String playCount)
	{
		this.playCount = playCount;
	}

	public void setPlayTime(String playTime)
	{
		this.playTime = playTime;
	}

	public void setPlotImg(String plotImg)
	{
		this.plotImg = plotImg;
	}

	public void setPraiseNum(String praiseNum)
	{
		this.praiseNum = praiseNum;
	}
	public void setRelatedVideo(List<NewsEntity> relatedVideo) {
		this.relatedVideo = relatedVideo;
	}

	public void setSetNotice(String setNotice) {
		this.setNotice = setNotice;
	}

	public void setSetVideo(List<NewsEntity> setVideo) {
		this.setVideo = setVideo;
	}

	public void setShareNum(String shareNum)
	{
		this.shareNum = shareNum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTopAdInfo(List<NativeAd> topAdInfo) {
		this.topAdInfo = topAdInfo;
	}

	public void setUpdateNotice(String updateNotice) {
		this.updateNotice = updateNotice;
	}

	public void setUrlStatus(String urlStatus)
	{
		this.urlStatus = urlStatus;
	}

	public void setVideoContent(String videoContent)
	{
		this.videoContent = videoContent;
	}

	public void setVideoCurl(String videoCurl)
	{
		this.videoCurl = videoCurl;
	}

	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * The follow type is kept in status, so setIAttType and setStatus write the same field and
	 * getStatus reflects follow changes.
	 */
	@Override
	public String getIAttType() {
		return getStatus();
	}

	@Override
	public void setIAttType(String attType) {
		setStatus(attType);
	}

	@Override
	public String getIToUid() {
		return getAuthorId();
	}

	/**
	 * shareType is set after super(), so "3" replaces whatever the parent constructor assigned.
	 */
	public VideoContent() {
		super();
		shareType = "3";
	}

}
