/*
 * Holds the comment the server returns after posting, plus the task that posting completed.
 * toComment copies the comment fields into a new NewsComment so the new comment can be shown in a
 * list straight away. getIsGetTask reports whether posting completed a named task.
 */
package com.app.micaihu.bean.comment;

import com.app.micaihu.bean.infor.GetTaskBean;

/**
 * 发表评论的结果：新评论的内容，以及发表评论完成的任务
 */
public class CommentResult {
    private String id;            //评论id
    private String articleId;     //文章id
    private String parentCmtId;   //父评论id
    private String uid;           //评论人uid
    private String pUid;          //被回复人uid
    private String pNickName;     //被回复人昵称
    private String nickName;      //用户名
    private String headPic;       //头像
    private String rankIcon;      //段位图标
    private String rankName;      //段位
    private String honourPic;     //勋章
    private String armyGroupInfo; //军团信息
    private String content;       //评论内容
    private String publishTime;   //发表时间
    private String type;          //评论归类, 2 回复
    private String star;          //评分
    private GetTaskBean task;     //发表评论完成的任务

    public String getContent() {
        return content;
    }

    /**
     * 发表评论是否完成了任务，完成时提示奖励
     */
    public boolean getIsGetTask(String taskName) {
        // A response with no task gives false instead of throwing.
        return task != null && task.getIsGetTask(taskName);
    }

    /**
     * 转换成列表中显示的评论
     */
    public NewsComment toComment() {
        // Fields are copied one to one and nothing is derived. The task does not move over.
        NewsComment comment = new NewsComment();
        comment.setId(id);
        comment.setArticleId(articleId);
        comment.setParentCmtId(parentCmtId);
        comment.setUid(uid);
        comment.setpUid(pUid);
        comment.setpNickName(pNickName);
        comment.setNickName(nickName);
        comment.setHeadPic(headPic);
        comment.setRankIcon(rankIcon);
        comment.setRankName(rankName);
        comment.setHonourPic(honourPic);
        comment.setArmyGroupInfo(armyGroupInfo);
        comment.setContent(content);
        comment.setPublishTime(publishTime);
        comment.setType(type);
        comment.setStar(star);
        // A fresh comment has no likes, so the count starts at "0", not null.
        comment.setPraiseNum("0");
        return comment;
    }
}
