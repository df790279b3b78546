/*
 * Serializable read-only holder for one topic post: author avatar and nickname, publish time, text
 * and image URLs; imgList stays null unless populated.
 */
package com.app.micaihu.bean.topic;

import java.io.Serializable;
import java.util.List;

/**
 * 话题下的一条评论（帖子）：发布者、时间、内容和图片
 */
public class PostBean implements Serializable {
	private String headPic;
	private String nickName;
	private String publishTime;
	private String content;
	private List<String> imgList;

	public String getHeadPic() {
		return headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImgList() {
		return imgList;
	}
}
