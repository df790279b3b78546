/*
 * Profile page data for one user: display info, rank and army details, follow counts and state,
 * medals, nav tabs, recent comment feed and articles, plus whatever ShareBean adds. It also serves
 * as an IDefriend, so blacklist code can block or unblock the profile's owner through getIToUid,
 * getIDefriendType and setInBlacklist.
 */
package com.app.micaihu.bean.infor;

import android.text.TextUtils;

import com.app.micaihu.bean.comment.MyComment;
import com.app.micaihu.bean.interactive.IDefriend;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.bean.news.ShareBean;

import java.util.List;

/**
 * 个人主页信息
 */
public class UserHomePage extends ShareBean implements IDefriend {
	private String nickName;
	private String headPic;
	private String signature;
	private String rankName;
	private String rankIcon;
	private String militaryTime;//军龄
	private String fans;//粉丝数
	private String follows;//关注数
	private String isAttention;//0 未关注 1 已关注 2 互相关注
	private String isBlack;//1 已拉黑
	private String isAuthor;//1 是作者
	private String isForbid;//1 被封禁
	private String vip;//1 加V
	private String gid;//军团id
	private String militaryServices;//军种
	private String warZone;//战区
	private String armyGroup;//军团
	private List<String> honourIconList;//勋章
	private List<UserHomePageNavBean> navList;//导航标签
	private List<MyComment> cmtList;//动态
	private List<NewsEntity> newsList;//文章
	/**
	 * Set through setIToUid, since it tells IDefriend callers whose profile this is.
	 */
	private String iToUid;//查看对象的uid

	public String getNickName() {
		return nickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getSignature() {
		return signature;
	}

	public String getRankName() {
		return rankName;
	}

	public String getRankIcon() {
		return rankIcon;
	}

	public String getMilitaryTime() {
		return militaryTime;
	}

	public String getFans() {
		return fans;
	}

	/**
	 * fans and isAttention have setters, so the count and follow state can be changed in place,
	 * for example after a follow.
	 */
	public void setFans(String fans) {
		this.fans = fans;
	}

	public String getFollows() {
		return follows;
	}

	/**
	 * Returned as the raw string because it has three values, unlike the yes-or-no flags below.
	 */
	public String getIsAttention() {
		return isAttention;
	}

	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}

	/**
	 * String flags become booleans here. Only "1" is true, and null reads as false.
	 */
	public boolean getIsBlack() {
		return TextUtils.equals("1", isBlack);
	}

	public void setIsBlack(String isBlack) {
		this.isBlack = isBlack;
	}

	public boolean getIsAuthor() {
		return TextUtils.equals("1", isAuthor);
	}

	public boolean getIsForbid() {
		return TextUtils.equals("1", isForbid);
	}

	public boolean getVip() {
		return TextUtils.equals("1", vip);
	}

	public String getGid() {
		return gid;
	}

	public String getMilitaryServices() {
		return militaryServices;
	}

	public String getWarZone() {
		return warZone;
	}

	public String getArmyGroup() {
		return armyGroup;
	}

	public List<String> getHonourIconList() {
		return honourIconList;
	}

	public List<UserHomePageNavBean> getNavList() {
		return navList;
	}

	public List<MyComment> getCmtList() {
		return cmtList;
	}

	public List<NewsEntity> getNewsList() {
		return newsList;
	}

	public void setIToUid(String iToUid) {
		this.iToUid = iToUid;
	}

	@Override
	public String getIToUid() {
		return iToUid;
	}

	@Override
	public String getIDefriendType() {
		// Same mapping as BlacklistBean: blocked gives "2", otherwise "1".
		return getIsBlack() ? "2" : "1";
	}

	@Override
	public boolean getIInBlacklist() {
		return getIsBlack();
	}

	@Override
	public void setInBlacklist(String inBlacklist) {
		// Writes the same isBlack that getIsBlack and getIInBlacklist read, so all of them stay in
		// step.
		this.isBlack = inBlacklist;
	}
}
