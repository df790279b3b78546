/*
 * Holds one entry of a news list, which may be an ordinary article, a native ad filled in through
 * nativeToNews, or an app or game promotion. It extends ShareBean and implements IDownload, ILaud
 * and Serializable. The IDownload getters map onto the app fields (jumpUrl, appIcon, packageName,
 * appSize, slogan, articleTitle) and onto the article id, so download code can take the entry
 * directly. The ILaud getters treat praiseNum as the like count and the author id as the target
 * user. isinstall caches the install check in isInstall, and getITag caches a tag derived from the
 * jump URL.
 */
package com.app.micaihu.bean.news;

import android.text.TextUtils;

import com.app.micaihu.app.AppApplication;
import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.game.IDownload;
import com.app.micaihu.bean.speak.ILaud;
import com.app.micaihu.constant.AppConstants;
import com.app.utils.common.AppUtils;
import com.app.utils.common.NumberUtils;

import java.io.Serializable;
import java.util.List;

/**
 * NewsEntity
 * <p/>
 * 新闻对应实体
 */

public class NewsEntity extends ShareBean implements IDownload, ILaud, Serializable {
	/**
	 * Its type is the nested GameInfo, which is itself Serializable so the entity can be
	 * serialized with it attached.
	 */
	private GameInfo gameInfo;
	/**
	 * Plain int that defaults to 0; nothing in this class reads it apart from the getter.
	 */
	private int    adPosition;
	private NativeAd nativeAd;                    //广告数据
	/**评论数*/
	private String      commentNum;
	private String      serialId;
	private String      articleTitle;               //新闻标题
	private String      articleAttr;                //新闻属性
	private String      articleMark;                //新闻标记
	private String      articleTime;                //发布时间
	private String      clickNum;                   //点击量
	private String      table_id;
	/**
	 * Written by isinstall as "0" when the package is installed and "1" when it is not; empty
	 * means not yet checked.
	 */
	private String      isInstall;                  //是否已经安装
	private String      isPraise;                   //是否已赞 0=未点赞 1=已点赞
	private boolean     threeSecondDisplay;
	private String      uiType;
	private String[]    articleThumb;               //新闻缩略图
	private String      articleSummary;             //新闻摘要
	private String      articleType;                //新闻文章类型
	private String      videoCurl;
	private String      videoUrl;                  // 视频
	private int         status;
	
	private String authorRankIcon;
	private String authorRankName;
	private String honourPic;
	private String armyGroupInfo;//军团
	private String    period;//期号
	private String    praiseNum;//点赞数
	private String    appName;
	private String    appSize;
	private String    packageName;
	private String    appIcon;
	private String    jumpUrl;
	private String    playTime;
	private String  labelIcon  ;//标签图标
	private String  showType;
	private String gameId;
	private String attrIcon;
    private String picNum;
	private String    slogan;
	private String    urlStatus;
	private String    categoryId;
    private String  showPlayBtn;
	@Override
    public String getIUrl() {
        // The download URL is the same value as jumpUrl.
        return getJumpUrl();
    }
	@Override
	public String getIAppIcon() {
		return getAppIcon();
	} 
	private String iTag;
	@Override
	public String getITag() {
		// Computed lazily from getIUrl through NumberUtils.tagFromUrl and cached in iTag. Once it
		// is non-empty, later changes to jumpUrl do not change the tag; an empty result is
		// computed again on the next call.
		if (TextUtils.isEmpty(iTag)) {
			iTag = NumberUtils.tagFromUrl(getIUrl());
		}
        return iTag;
    }
	@Override
    public String getITitle() {
        return getArticleTitle();
    }
    @Override
    public String getIGameSummary() {
        return getSlogan();
    }
	@Override
	public String getIGameId() {
		 // Uses the inherited article id, not the gameId field.
		 return getArticleId();
	}
	@Override
    public String getIPackageName() {
        return getPackageName();
    }
	
	@Override
    public String getISize() {
        return getAppSize();
    }
	@Override
	public String getIPath() {
		 // For example, packageName "com.x.y" gives "micaihu_com.x.y".
		 return "micaihu_"+getPackageName();
	}
	@Override
	public String getNewsId() {
		return getArticleId();
	}
	public String getArticleMark() {
		return articleMark;
	}

	public void setArticleMark(String articleMark) {
		this.articleMark = articleMark;
	}

	@Override
	public String getILaudOperateType() {
		return "0";
	}

	/**
	 * Nested game summary carried by an entry; it implements Serializable so it can travel with
	 * the outer object.
	 */
	public static class GameInfo implements Serializable {
        private String      id;

        private String      title;

        private String      appIcon;

        private String      gradeScore;

        private List<String> appType;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public void setAppIcon(String appIcon) {
            this.appIcon = appIcon;
        }

        public String getGradeScore() {
            return gradeScore;
        }

        public void setGradeScore(String gradeScore) {
            this.gradeScore = gradeScore;
        }

        public List<String> getAppType() {
            return appType;
        }

        public void setAppType(List<String> appType) {
            this.appType = appType;
        }

    }

	public String[] getArticleThumb() {
		return articleThumb;
	}

	public void setArticleThumb(String[] articleThumb) {
		this.articleThumb = articleThumb;
	}

	public String getShowPlayBtn() {
		return showPlayBtn;
	}

	public void setShowPlayBtn(String showPlayBtn) {
		this.showPlayBtn = showPlayBtn;
	}

	public String getUrlStatus() {
		return urlStatus;
	}


	
    public String getVideoCurl() {
		return videoCurl;
	}

	public void setVideoCurl(String videoCurl) {
		this.videoCurl = videoCurl;
	}
	
    
	public int getAdPosition() {
		return adPosition;
	}
	
	public void setAdPosition(int adPosition) {
		this.adPosition = adPosition;
	}
	
	public void setArticleSummary(String articleSummary) {
		this.articleSummary = articleSummary;
	}

	public String getVideoUrl() {
		return videoUrl;
	}



	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}



	public void setUrlStatus(String urlStatus) {
		this.urlStatus = urlStatus;
	}




	
	public String getShowType() {
		return showType;
	}




	public void setShowType(String showType) {
		this.showType = showType;
	}




	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getAttrIcon() {
		return attrIcon;
	}

	public void setAttrIcon(String attrIcon) {
		this.attrIcon = attrIcon;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(String appIcon) {
		this.appIcon = appIcon;
	}



	public String getAppSize() {
		return appSize;
	}



	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}



	public String getPackageName() {
		return packageName;
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}



	public String getJumpUrl() {
		return jumpUrl;
	}



	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}



	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}

	@Override
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getArticleAttr() {
		return articleAttr;
	}

	public void setArticleAttr(String articleAttr) {
		this.articleAttr = articleAttr;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}



	public String getPicNum() {
		return picNum;
	}

	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}

	public String getLabelIcon() {
		return labelIcon;
	}

	public void setLabelIcon(String labelIcon) {
		this.labelIcon = labelIcon;
	}
		
	public String getArmyGroupInfo() {
		return armyGroupInfo;
	}

	public void setArmyGroupInfo(String armyGroupInfo) {
		this.armyGroupInfo = armyGroupInfo;
	}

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

	
	public String getUiType() {
		return uiType;
	}

	public void setUiType(String uiType) {
		this.uiType = uiType;
	}
	
    
	public String getPlayTime() {
		// A "0" value is replaced by "" and stored back, so the first read changes the field; null
		// is returned as null.
		if (TextUtils.equals(playTime, "0")) {
			playTime = "";
		}
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

    public String getArticleSummary() {
        return articleSummary;
    }
    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleType() {
        // Maps null to "" without changing the field, so callers can compare the result without a
        // null check.
        String articleType = this.articleType;
        return articleType == null ? "" : articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    
    @Override
    public String getILaudNum() {
        return getPraiseNum();
    }
	@Override
	public void setILaudNum(String num) {
		setPraiseNum(num);
	}
	@Override
	public String getILaudType() {
		return "0";
	}
	@Override
	public String getIToUid() {
		// The target user is the author id inherited from ShareBean, and setIToUid ignores its
		// argument.
		return getAuthorId();
	}
	@Override
	public void setIToUid(String iToUid) {
		
	}
	@Override
	public String getIType() {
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
	public NativeAd getNativeAd() {
		return nativeAd;
	}
	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
	//更新新闻数据
    public void nativeToNews() {
    	// Does nothing without a nativeAd. The copy only runs while articleTitle is empty, so an
    	// entry with its own title, or a second call after the first copy, keeps its current
    	// values.
    	if (nativeAd==null) {
			return;
		}
        if (TextUtils.isEmpty(articleTitle)) {
        	articleTitle = nativeAd.getTitle();
        	articleMark = nativeAd.getMark();
        	articleThumb = nativeAd.getThumbList();
        	articleSummary = nativeAd.getSummary();
        	// Overwrites the inherited articleId, so getNewsId and getIGameId return the ad id
        	// afterwards.
        	articleId = nativeAd.getAdId();
        	articleTime = nativeAd.getPublishTime();
        	serialId = nativeAd.getSerialId();
        }
    }
	public String getArticleTime() {
		return articleTime;
	}
	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	public void setArticleTime(String articleTime) {
		this.articleTime = articleTime;
	}



	public String getClickNum() {
		return clickNum;
	}


	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
	}


    
	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
    public boolean IsPraise() {
        // Only the exact string "0" counts as not praised; null, empty and "1" all give true.
        if("0".equals(isPraise)) {
            return false;
        }
        return true;
    }

    public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	/**
	 * Returns true when packageName is installed; when the test switch is off, the first check is
	 * cached and later calls reuse it.
	 */
	public boolean isinstall() {
		//开关开启时每次实时检测安装状态，不使用缓存结果
		if (AppConstants.isDownAdTest != 0) {
			return  AppUtils.isInstalled(AppApplication.getInstance(), packageName);
		}
		// For example, with isInstall null and the package present, "0" is stored and true is
		// returned; with the package absent, "1" is stored and false is returned. Later calls
		// return the stored answer even if the install state has changed since.
		if (TextUtils.isEmpty(isInstall)) {
			if (AppUtils.isInstalled(AppApplication.getInstance(), packageName)) {
				isInstall = "0";
			} else {
				isInstall = "1";
			}
		}
		return TextUtils.equals(isInstall, "0");
	}

    public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public boolean isThreeSecondDisplay() {
		return threeSecondDisplay;
	}

	public void setThreeSecondDisplay(boolean threeSecondDisplay) {
		this.threeSecondDisplay = threeSecondDisplay;
	}

}
