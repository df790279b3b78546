/*
 * Feeds a grouped RecyclerView with news groups, each drawn as a date header followed by one row
 * per article, with no footers. The list lives in newsGroups and is swapped or extended by
 * setNews, addNews and clearNews, each ending in notifyDataChanged so the base adapter recounts.
 * Child rows bind time, title and an expandable summary, and report exposure and expand events to
 * analytics.
 */
package com.app.micaihu.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.utils.AnalyticsUtils;
import com.app.micaihu.view.bean.TopNewsGroup;
import com.blankj.utilcode.util.StringUtils;

import java.util.List;

import jaydenxiao.com.expandabletextview.ExpandableTextView;

public class FocusNewsAdapter extends com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter {
    /**
     * Null until setNews runs; getGroupCount treats null as zero groups.
     */
    protected List<TopNewsGroup> newsGroups;
    public FocusNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TopNewsGroup.TopNewsChild> childs = newsGroups.get(groupPosition).getNews();
        // A group with a null news list shows only its header.
        return childs == null ? 0 : childs.size();
    }

    @Override
    public void onBindHeaderViewHolder(com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.tvHeader, newsGroups.get(groupPosition).getDate());
    }

    @Override
    public void onBindFooterViewHolder(com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public int getGroupCount() {
        return newsGroups == null ? 0 : newsGroups.size();
    }

    @Override
    public View getEmptyView(ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout
                .view_empty_view, parent, false);
    }

    @Override
    public int getFooterLayout(int group) {
        return R.layout.focus_news_adapter_header;
    }


    /**
     * Runs on every bind, so the exposure event fires again each time a row is recycled back into
     * view.
     */
    @Override
    public void onBindChildViewHolder(com.donkingliang.groupedadapter.holder.BaseViewHolder holder, int groupPosition, int childPosition) {
        //曝光埋点统计
        AnalyticsUtils.trackEvent("importantnews_exposed", "要闻列表_曝光");
        TopNewsGroup.TopNewsChild child = newsGroups.get(groupPosition).getNews().get(childPosition);
        holder.setText(R.id.tvTime, child.getArticleTime());
        holder.setText(R.id.tvTitle, child.getArticleTitle());
        ExpandableTextView expandableTextView = (ExpandableTextView) holder.get(R.id.tvContent);
        // The second argument keys this row's expand state: group 2, child 5 gives 2005. Keys stay
        // distinct only while every group has fewer than 1000 children.
        expandableTextView.setText(child.getArticleSummary(),
                (groupPosition * 1000) + childPosition);
        // Both branches are needed because a recycled holder may still carry GONE from an earlier
        // row with no summary.
        if(StringUtils.isEmpty(child.getArticleSummary())){
            expandableTextView.setVisibility(View.GONE);
        }else{
            expandableTextView.setVisibility(View.VISIBLE);
        }
        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                // Only expanding counts as a click; collapsing reports nothing.
                if(isExpanded){
                    AnalyticsUtils.trackEvent("importantnews_click", "要闻列表_点击");
                }
            }
        });


    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.focus_news_adapter_header;
    }

    @Override
    public boolean hasFooter(int group) {
        return false;
    }

    @Override
    public boolean hasHeader(int group) {
        return true;
    }

    public  void setNews(List<TopNewsGroup> groups){
         // Keeps the caller's list itself, so later addNews and clearNews change that same list.
         this.newsGroups = groups;
         notifyDataChanged();
    }

    public void clearNews() {
        newsGroups.clear();
        notifyDataChanged();
    }

    public void addNews(List<TopNewsGroup> groups) {
        // Before any setNews the new groups are dropped and only a refresh is issued.
        if (newsGroups !=null){
            newsGroups.addAll(groups);
        }
        notifyDataChanged();
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.focus_news_list_item;
    }


}
