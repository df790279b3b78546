/*
 * A single comment, with optional nested replies in childList. It also implements ILaud, so
 * like-handling code can read its ID, praise count, parent, target user and type. Some values are
 * derived or fixed rather than stored. The laud operate type is always "0" and the laud type is
 * always "1". The parent ID defaults to "0". The type is filled with "0" the first time it is read
 * while empty. setStatus keeps the public isHide flag in step with status.
 */
package com.app.micaihu.bean.comment;

import android.text.TextUtils;

import com.app.micaihu.bean.ad.NativeAd;
import com.app.micaihu.bean.speak.ILaud;

import java.util.List;

/**
 * 评论实体.
 *
 */

public class NewsComment implements ILaud{

    /**
     * True only after setStatus("1"). Since it is public, code elsewhere can also assign it
     * directly.
     */
    public boolean isHide;

    private List<NewsComment> childList;

    private String childNum;

    private String headPic;    //头像
    private String id;         //评论ID
    private String nickName;  //用户名
    private String rankIcon;   //用户段位图标
    private String rankName;   //用户段位
    private String praiseNum;  // 点赞数目
    private String parentCmtId;  //父评论id
    private String pNickName    ;
    private String pUid;
    private String articleId;    //文章id
    private String honourPic;
    private String publishTime;  //发表时间
    private String uid;          //用户uid
    private String isFans;        //是否关注
    private String content;      //评论内容
    private String commentTypeName; //评论类型
    private String status;
    /**
     * "2" marks a reply, which getReplyType turns into "@". Empty is read as "0" through getType.
     */
    private String type; //评论归类, 2 回复
    private String gid; //部落id;
    private String star;
    private  String armyGroupInfo; //军团信息
    private NativeAd nativeAd;

    public String getArmyGroupInfo() {
        return armyGroupInfo;
    }

    public String getArticleId() {
        return articleId;
    }

    public List<NewsComment> getChildList() {
        return childList;
    }

    public String getChildNum() {
        return childNum;
    }


    public String  getCommentTypeName() {
        return  commentTypeName;
    }

    public String getContent() {
        return content;
    }

    public String getGid() {
        return gid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getHonourPic() {
        return honourPic;
    }

    @Override
    public String getICommentId() {
        return getId();
    }

    @Override
    public String getILaudNum() {
        return getPraiseNum();
    }

    @Override
    public String getILaudOperateType() {
        return "0";
    }

    @Override
    public String getILaudType() {
        return "1";
    }
    @Override
    public String getIParentCmtId() {
        // Only null maps to "0". An empty parentCmtId is passed through unchanged.
        return getParentCmtId()==null?"0":getParentCmtId();
    }
    @Override
    public String getIToUid() {
        return getUid();
    }

    @Override
    public String getIType() {
        return getType();
    }

    public String getId() {
        return id;
    }

    /**
     * Only the exact string "1" gives true, while null, "0" or "true" give false.
     */
    public boolean getIsFans() {
        if(TextUtils.equals(this.isFans,"1")){
            return true;
        }
        return false;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The news ID that ILaud reads is this comment's articleId.
     */
    @Override
    public String getNewsId() {
        return getArticleId();
    }

    public String getNickName() {
        return nickName;
    }

    public String getParentCmtId() {
        return parentCmtId;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getRankName() {
        return rankName;
    }

    public String getReplyType() {
        // Reads the field directly rather than through getType, so it does not trigger the "0"
        // default.
        if(TextUtils.equals(type,"2")){
            return "@";
        }else {
            return "";
        }

    }

    public String getStar() {
        return star;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A read with null or empty type stores "0" in the field, so getIType and any later read also
     * see "0".
     */
    public String getType() {
        if(TextUtils.isEmpty(this.type)){
            this.type="0";
        }
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getpNickName() {
        return pNickName;
    }

    public String getpUid() {
        return pUid;
    }

    public void setArmyGroupInfo(String armyGroupInfo) {
        this.armyGroupInfo = armyGroupInfo;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setChildList(List<NewsComment> childList) {
        this.childList = childList;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }


    public void setCommentTypeName( String commentTypeName) {
        this.commentTypeName = commentTypeName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setHonourPic(String honourPic) {
        this.honourPic = honourPic;
    }

    @Override
    public void setILaudNum(String s) {
        // Lets like-handling code write a new count back into praiseNum, where getPraiseNum and
        // getILaudNum read it.
        setPraiseNum(s);
    }

    /**
     * Ignores its argument, so uid and therefore getIToUid stay unchanged.
     */
    @Override
    public void setIToUid(String s) {

    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFans(String isFans) {
        this.isFans = isFans;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setParentCmtId(String parentCmtId) {
        this.parentCmtId = parentCmtId;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setRankIcon(String rankIcon) {
        this.rankIcon = rankIcon;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setStatus(String status) {
        this.status = status;
        // The equals call is made on the constant, so a null status sets isHide to false without
        // throwing. For example, "1" hides the comment, and "0" or null shows it.
        if ("1".equals(status)) {
            isHide = true;
        } else {
            isHide = false;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setpNickName(String pNickName) {
        this.pNickName = pNickName;
    }

    public void setpUid(String pUid) {
        this.pUid = pUid;
    }
}
