/*
 * Share data from a web page, plus the list of image links to share.
 */
package com.app.micaihu.bean.other;

import com.app.micaihu.bean.news.ShareBean;

import java.util.List;

/**
 * H5 页面交给客户端分享的内容
 */
public class WebShareBean extends ShareBean {
	private List<String> thumbList;//要分享的图片

	public List<String> getThumbList() {
		return thumbList;
	}
}
