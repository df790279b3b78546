/*
 * Holds one adjutant quote line, parsed from the response.
 */
package com.app.micaihu.bean.infor;

/**
 * 副官语录
 */
public class AdjutantMsg {
	private String quoteInfo;

	public String getQuoteInfo() {
		return quoteInfo;
	}
}
