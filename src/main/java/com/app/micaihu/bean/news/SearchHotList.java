/*
 * Wraps the hot search words as a plain string list.
 */
package com.app.micaihu.bean.news;

import java.util.List;

/**
 * 搜索热词
 */
public class SearchHotList {
    private List<String> hotWordsList;// 热词列表

    public List<String> getHotWordsList() {
        return hotWordsList;
    }
}
