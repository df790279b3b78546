/*
 * Top-level comment on an article or topic, built on ChildComment's author and text fields. It
 * implements ICommentEntity and ILaud by mapping each I-prefixed method onto its own fields, so
 * list and like code can use it without knowing the class. An instance with only commentTitle set
 * serves as a section title row, as CommentList1 builds them. task records whether posting
 * completed a named task.
 */
package com.app.micaihu.bean.comment;

import android.text.TextUtils;

import com.app.micaihu.bean.infor.GetTaskBean;
import com.app.micaihu.bean.speak.ICommentEntity;
import com.app.micaihu.bean.speak.ILaud;

import java.util.List;

/**
 * 一级评论（文章评论、帖子评论），列表中也用作分组标题（只有commentTitle）
 */
public class NormalComment extends ChildComment implements ICommentEntity, ILaud {
    private String id;            //评论id
    private String articleId;     //文章id
    private String topicId;       //帖子id，帖子评论时有值
    private String parentCmtId;   //父评论id
    private String toUid;         //评论人uid
    private String headPic;       //头像
    private String rankIcon;      //段位图标
    private String rankName;      //段位
    private String honourPic;     //勋章
    private String armyGroupInfo; //军团信息
    private String gid;           //军团id
    private String publishTime;   //发表时间
    private String praiseNum;     //点赞数
    private String childNum;      //回复数
    private List<ChildComment> childList; //回复
    private GetTaskBean task;     //发表评论完成的任务
    private String commentTitle;  //分组标题（热门评论、最新评论）

    public String getId() {
        return id;
    }

    public String getGid() {
        return gid;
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

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setCommentTitle(String commentTitle) {
        this.commentTitle = commentTitle;
    }

    /**
     * 评论所属的文章或帖子id
     */
    @Override
    public String getNewsId() {
        // The topic id wins when present. topicId "" with articleId "12" gives "12"; topicId "7"
        // gives "7" whatever the article id.
        return TextUtils.isEmpty(topicId) ? articleId : topicId;
    }

    /**
     * true: 文章的评论，false: 帖子的评论
     */
    public boolean getNewsOrTopic() {
        // Uses the same test as getNewsId, so the two always agree on which id is in use.
        return TextUtils.isEmpty(topicId);
    }

    public String getIChildNum() {
        return childNum;
    }

    public List<ChildComment> getIChildList() {
        return childList;
    }

    public void setIChildList(List<ChildComment> childList) {
        this.childList = childList;
    }

    /**
     * 发表评论是否完成了任务，完成时提示奖励
     */
    public boolean getIsGetTask(String taskName) {
        // A missing task gives false instead of throwing.
        return task != null && task.getIsGetTask(taskName);
    }

    @Override
    public String getICommentId() {
        return id;
    }

    @Override
    public String getIParentCmtId() {
        return parentCmtId;
    }

    @Override
    public String getIToUid() {
        // When toUid was never set, this falls back to the author uid from ChildComment, so a
        // reply targets the comment's author by default.
        return TextUtils.isEmpty(toUid) ? getUid() : toUid;
    }

    @Override
    public void setIToUid(String toUid) {
        this.toUid = toUid;
    }

    @Override
    public String getIType() {
        // Goes through ChildComment.getType, so an empty type comes back as "0".
        return getType();
    }

    @Override
    public String getILaudType() {
        // Fixed values: every NormalComment reports like type "1" and operation type "0", whatever
        // its content.
        return "1";
    }

    @Override
    public String getILaudOperateType() {
        return "0";
    }

    @Override
    public String getILaudNum() {
        // Reads and writes the same praiseNum as getPraiseNum and setPraiseNum, so a like count
        // changed through ILaud shows in both.
        return praiseNum;
    }

    @Override
    public void setILaudNum(String num) {
        this.praiseNum = num;
    }

    @Override
    public String getICommentTitle() {
        // Non-null on the title rows that CommentList1 creates.
        return commentTitle;
    }

    @Override
    public String getIHeadPic() {
        return headPic;
    }

    @Override
    public String getINickName() {
        // Name and content come from the ChildComment fields, not from fields of this class.
        return getNickName();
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
        return getContent();
    }
}
