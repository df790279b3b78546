package com.app.micaihu.bean.infor;

/**
 * 系统默认头像
 */
public class AvatarBean {
	public String headId;//头像id
	public String url;//头像地址
	public boolean selected;//本地选中状态
}
