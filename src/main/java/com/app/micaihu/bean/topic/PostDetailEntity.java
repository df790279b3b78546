/*
 * Detail model for a post or question: the author's profile, content, counts, linked article and
 * comment lists, plus share data inherited from ShareBean. One set of fields backs three roles, a
 * comment entity, a likeable item and a followable author. So setILaudNum, setIToUid and
 * setIAttType rewrite praiseNum, uid and attentionStatus, which the plain getters then return.
 * getAllCommentList and getAllQuestionList flatten hotCmtList and normalList into one list, with a
 * header row before each non-empty section.
 */
package com.app.micaihu.bean.topic;

import android.text.TextUtils;

import com.app.micaihu.bean.comment.NormalComment;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.bean.speak.IAttUser;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.bean.speak.ILaud;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子（问答）详情：帖子内容、点赞人、热门与最新回帖
 */
public class PostDetailEntity extends ShareBean implements ICommentEntity, ILaud, IAttUser {
    /**
     * Returned by getId and getICommentId, and used as the news id when the inherited articleId is
     * empty.
     */
    private String id;              //帖子id
    /**
     * Also the like and follow target; setIToUid overwrites it, so getUid changes too.
     */
    private String uid;             //发帖人uid
    private String gid;             //发帖人所在军团id
    private String nickName;
    private String headPic;
    private String rankIcon;
    private String rankName;
    private String honourPic;
    private String armyGroupInfo;
    private String publishTime;
    private String title;
    private String content;
    private List<String> imgList;
    /**
     * Kept as a string; getILaudNum and setILaudNum read and write this same field.
     */
    private String praiseNum;
    private String replyNum;
    /**
     * Read and written through getIAttType and setIAttType.
     */
    private String attentionStatus; //0 未关注 1 已关注 2 相互关注
    /**
     * Returned by getIType as is, whereas PostItemBean always reports "1".
     */
    private String type;
    //关联文章
    private String articleThumb;
    private String articleTitle;
    private String articleSummary;
    private List<PariseBean> praiseList;
    /**
     * Merged by mergeWithTitles after a hot-section header row.
     */
    private List<NormalComment> hotCmtList;
    /**
     * Merged by mergeWithTitles after the hot section, under its own header row.
     */
    private List<NormalComment> normalList;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getGid() {
        return gid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getRankIcon() {
        return rankIcon;
    }

    public String getRankName() {
        return rankName;
    }

    public String getHonourPic() {
        return honourPic;
    }

    public String getArmyGroupInfo() {
        return armyGroupInfo;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getArticleThumb() {
        return articleThumb;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticleSummary() {
        return articleSummary;
    }

    public List<PariseBean> getPraiseList() {
        return praiseList;
    }

    public List<NormalComment> getHotCmtList() {
        return hotCmtList;
    }

    public List<NormalComment> getNormalList() {
        return normalList;
    }

    /**
     * 热门评论与最新评论合成一个列表，各自带一个标题
     */
    public List<NormalComment> getAllCommentList() {
        return mergeWithTitles("热门评论", "最新评论");
    }

    /**
     * 热门回答与最新回答合成一个列表，各自带一个标题
     */
    public List<NormalComment> getAllQuestionList() {
        // Same merge as getAllCommentList; only the two header labels differ.
        return mergeWithTitles("热门回答", "最新回答");
    }

    /**
     * Example: 2 hot and 3 latest items give 7 rows in this order: hot header, 2 hot, latest
     * header, 3 latest.
     */
    private List<NormalComment> mergeWithTitles(String hotTitle, String newTitle) {
        List<NormalComment> all = new ArrayList<>();
        // A null or empty section adds neither its header nor any rows, so with both empty the
        // result is an empty list, never null.
        if (hotCmtList != null && hotCmtList.size() > 0) {
            // The header row is a bare NormalComment that carries nothing but its title.
            NormalComment title = new NormalComment();
            title.setCommentTitle(hotTitle);
            all.add(title);
            all.addAll(hotCmtList);
        }
        if (normalList != null && normalList.size() > 0) {
            NormalComment title = new NormalComment();
            title.setCommentTitle(newTitle);
            all.add(title);
            all.addAll(normalList);
        }
        // A new list is built on each call, so editing it leaves hotCmtList and normalList
        // unchanged, although the comment objects are shared.
        return all;
    }

    @Override
    public String getNewsId() {
        // articleId is inherited from ShareBean; when it is null or empty, the post's own id
        // stands in.
        return TextUtils.isEmpty(articleId) ? id : articleId;
    }

    @Override
    public String getICommentId() {
        return id;
    }

    @Override
    public String getIParentCmtId() {
        // Fixed "0": a post is never reported as having a parent comment.
        return "0";
    }

    @Override
    public String getIToUid() {
        return uid;
    }

    @Override
    public void setIToUid(String toUid) {
        this.uid = toUid;
    }

    @Override
    public String getIType() {
        return type;
    }

    @Override
    public String getILaudType() {
        // Like type and operate type are constants, the same for every post regardless of type.
        return "1";
    }

    @Override
    public String getILaudOperateType() {
        return "0";
    }

    @Override
    public String getILaudNum() {
        return praiseNum;
    }

    @Override
    public void setILaudNum(String num) {
        this.praiseNum = num;
    }

    @Override
    public String getIAttType() {
        return attentionStatus;
    }

    @Override
    public void setIAttType(String attType) {
        this.attentionStatus = attType;
    }

    @Override
    public String getICommentTitle() {
        // The comment title is the post title.
        return title;
    }

    @Override
    public String getIHeadPic() {
        return headPic;
    }

    @Override
    public String getINickName() {
        return nickName;
    }

    @Override
    public String getIRankIcon() {
        return rankIcon;
    }

    @Override
    public String getIRankName() {
        return rankName;
    }

    @Override
    public String getIHonourPic() {
        return honourPic;
    }

    @Override
    public String getIArmyGroupInfo() {
        return armyGroupInfo;
    }

    @Override
    public String getIPublishTime() {
        return publishTime;
    }

    @Override
    public String getIContent() {
        return content;
    }
}
