/*
 * Holds the detail of one news article as parsed from a response, extends ShareBean, and
 * implements ILaud so the same object can drive a like or a dislike. The boolean like picks the
 * branch for the ILaud methods. When true they read and write articleLaud and report operate type
 * "0", and when false they use dislikeNum and "2". Flags such as isCollect and isPraise are stored
 * as strings and exposed as booleans that are true only for "1". The laud and dislike count
 * getters turn null, empty or "0" into an empty string.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;

import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.shop.ShoInfo;
import com.app.micaihu.bean.speak.ILaud;

import java.util.List;

/**
 * NewsContent
 * <p/>
 * 新闻详情对应实体
 */

public class NewsContent extends ShareBean implements ILaud {
    private String isCollect; //是否收藏
    private String commentNum;
    private String dislikeNum;//踩
    private String shareNum;
    private String imgUrl;//头图
    private String isPraise;//0=未点赞 1是点赞
    private boolean like;
    private String articleTitle;
    private String articleContent; //新闻的详细内容 
    private String displayComment;
    private String articleUrl;
    private String articleTime;//发布时间
    private String articleType;//文章类型
    private String gid;
    private String emokoCmt;
    private String articleLaud;
	private String status;//状态
	private String honourPic;//勋章
	private String authorRankIcon;
	private String authorRankName;
    private String armyGroupInfo;
    /**评论权限*/
    private String commentControl;
    /**是否推荐信息*/
    private String recommendControl;
    private List<NativeAd> adList;//广告数据
    private List<NativeAd> detailMiddleAdInfo;//广告数据
    private List<NewsEntity> aboutList;//相关
    
    private List<NativeAd> topAdInfo;//顶部广告
    
    /**
     * Sets the inherited shareType to "1" for every detail object; all other fields stay null
     * until the setters fill them.
     */
    public NewsContent(){
        shareType = "1";
    }
    public String getCommentControl() {
    	return commentControl;
    }
    public void setCommentControl(String commentControl) {
        this.commentControl = commentControl;
    }
    public int getAboultNewsHeight() {
		return aboultNewsHeight;
	}
	public void setAboultNewsHeight(int aboultNewsHeight) {
		this.aboultNewsHeight = aboultNewsHeight;
	}

	/**
	 * A plain int with no link to aboutList here; it is 0 until setAboultNewsHeight is called.
	 */
	private int aboultNewsHeight;
    public String getHonourPic() {
		return honourPic;
	}
	public void setHonourPic(String honourPic) {
		this.honourPic = honourPic;
	}
	public String getAuthorRankIcon() {
		return authorRankIcon;
	}
	public void setAuthorRankIcon(String authorRankIcon) {
		this.authorRankIcon = authorRankIcon;
	}
	public String getAuthorRankName() {
		return authorRankName;
	}
	public void setAuthorRankName(String authorRankName) {
		this.authorRankName = authorRankName;
	}
	
	public String getArmyGroupInfo() {
		return armyGroupInfo;
	}
	public void setArmyGroupInfo(String armyGroupInfo) {
		this.armyGroupInfo = armyGroupInfo;
	}
	
	/**
	 * Only the exact string "1" gives true; null, "0" or anything else gives false.
	 */
	public boolean getIsCollect() {
		if ("1".equals(isCollect)) {
			return true;
		}
		return false;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getGid() {
		return gid;
	}
	
	public void setGid(String gid) {
		this.gid = gid;
	}
	/**
	 * Returns "" for null, empty or "0" so a view can show no number instead of a zero; for
	 * example "0" gives "" and "12" gives "12".
	 */
	public String getDislikeNum() {
		if (TextUtils.isEmpty(dislikeNum)||TextUtils.equals("0",dislikeNum)) {
			return "";
		}
		return dislikeNum;
	}
	public void setDislikeNum(String dislikeNum) {
		this.dislikeNum = dislikeNum;
	}
	public String getEmokoCmt() {
		return emokoCmt;
	}
	public void setEmokoCmt(String emokoCmt) {
		this.emokoCmt = emokoCmt;
	}
	/**
	 * Same rule as getDislikeNum: "0", null or empty come back as "".
	 */
	public String getArticleLaud() {
		if (TextUtils.isEmpty(articleLaud)||TextUtils.equals("0",articleLaud)) {
			return "";
		}
		return articleLaud;
	}
	public void setArticleLaud(String articleLaud) {
		this.articleLaud = articleLaud;
	}
	public String getDisplayComment() {
		return displayComment;
	}
	public void setDisplayComment(String displayComment) {
		this.displayComment = displayComment;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public List<NativeAd> getAdList() {
		return adList;
	}
	public void setAdList(List<NativeAd> adList) {
		this.adList = adList;
	}
	public List<NewsEntity> getAboutList() {
		return aboutList;
	}
	public void setAboutList(List<NewsEntity> aboutList) {
		this.aboutList = aboutList;
	}
	public String getShareNum() {
		return shareNum;
	}
	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}
	public String getArticleTime() {
		return articleTime;
	}
	public void setArticleTime(String articleTime) {
		this.articleTime = articleTime;
	}
	public String getArticleContent() {
		return articleContent;
	}
	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getArticleUrl() {
		return articleUrl;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
	/**
	 * Same rule as getIsCollect: true only for "1", so a null isPraise reads as not praised.
	 */
	public boolean getIsPraise() {
		if ("1".equals(isPraise)) {
			return true;
		}
		return false;
	}
	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}
	public String getArticleTitle() {
		return articleTitle;
	}
	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
	public String getArticleType() {
		return articleType;
	}
	public void setArticleType(String articleType) {
		this.articleType = articleType;
	}
	
	/**
	 * The like field is not derived from isPraise and defaults to false, so the ILaud methods act
	 * on the dislike counter unless setLike(true) was called first.
	 */
	public boolean getLikeOrDisLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
	
	@Override
	public String getILaudNum() {
		if (getLikeOrDisLike()) {
			return getArticleLaud();
		}
		return getDislikeNum();
	}
	@Override
	public void setILaudNum(String num) {
		if (getLikeOrDisLike()) {
			setArticleLaud(num);
		}else {
			setDislikeNum(num);
		}
	}
	@Override
	public String getILaudType() {
		// Always "0" whichever branch like selects; NewsEntity returns the same constant.
		return "0";
	}
	@Override
	public String getILaudOperateType() {
		// "0" for a like and "2" for a dislike; both values come from the same like flag as
		// getILaudNum.
		return getLikeOrDisLike()?"0":"2";
	}
	@Override
	public String getIToUid() {
		// No target user: this getter returns "", and setIToUid ignores its argument.
		return "";
	}
	@Override
	public void setIToUid(String iToUid) {
		
	}
	@Override
	public String getIType() {
		// Returns null, while the other ILaud id getters here return "".
		return null;
	}
	@Override
	public String getIParentCmtId() {
		return "";
	}
	@Override
	public String getICommentId() {
		return "";
	}
	public List<NativeAd> getDetailMiddleAdInfo() {
		return detailMiddleAdInfo;
	}
	public void setDetailMiddleAdInfo(List<NativeAd> detailMiddleAdInfo) {
		this.detailMiddleAdInfo = detailMiddleAdInfo;
	}
	@Override
	public String getNewsId() {
		return getArticleId();
	}
	public String getRecommendControl() {
		return recommendControl;
	}
	public void setRecommendControl(String recommendControl) {
		this.recommendControl = recommendControl;
	}
	public ShoInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShoInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	private ShoInfo shopInfo;
	public List<NativeAd> getTopAdInfo() {
		return topAdInfo;
	}
	public void setTopAdInfo(List<NativeAd> topAdInfo) {
		this.topAdInfo = topAdInfo;
	}

    
}
