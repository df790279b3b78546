/*
 * One product in an article: id, name, price, source and thumbnail links, all read-only; shopThumb
 * is returned as the stored list.
 */
package com.app.micaihu.bean.shop;

import java.util.List;

/**
 * 文章中的商品信息
 */
public class ShoInfo {
	private String shopId;
	private String shopName;
	private String shopPrice;
	private String shopSource;
	private List<String> shopThumb;

	public String getShopId() {
		return shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPrice() {
		return shopPrice;
	}

	public String getShopSource() {
		return shopSource;
	}

	public List<String> getShopThumb() {
		return shopThumb;
	}
}
