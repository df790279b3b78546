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

public class FocusNewsAdapter extends com.donkingliang.groupedadapter.c.a {
    protected List<TopNewsGroup> newsGroups;
    public FocusNewsAdapter(Context context) {
        super(context);
    }

    @Override
    public int A(int groupPosition) {
        List<TopNewsGroup.TopNewsChild> childs = newsGroups.get(groupPosition).getNews();
        return childs == null ? 0 : childs.size();
    }

    @Override
    public void A0(com.donkingliang.groupedadapter.d.a holder, int groupPosition) {
        holder.h(R.id.tvHeader, newsGroups.get(groupPosition).getDate());
    }

    @Override
    public void z0(com.donkingliang.groupedadapter.d.a holder, int groupPosition) {

    }

    @Override
    public int E() {
        return newsGroups == null ? 0 : newsGroups.size();
    }

    @Override
    public View B(ViewGroup parent) {
        return LayoutInflater.from(d).inflate(R.layout
                .view_empty_view, parent, false);
    }

    @Override
    public int C(int group) {
        return R.layout.focus_news_adapter_header;
    }


    @Override
    public void y0(com.donkingliang.groupedadapter.d.a holder, int groupPosition, int childPosition) {
        //曝光埋点统计
        AnalyticsUtils.onEvent("importantnews_exposed", "要闻列表_曝光");
        TopNewsGroup.TopNewsChild child = newsGroups.get(groupPosition).getNews().get(childPosition);
        holder.h(R.id.tvTime, child.getArticleTime());
        holder.h(R.id.tvTitle, child.getArticleTitle());
        ExpandableTextView expandableTextView = (ExpandableTextView) holder.a(R.id.tvContent);
        expandableTextView.i(child.getArticleSummary(),
                (groupPosition * 1000) + childPosition);
        if(StringUtils.g(child.getArticleSummary())){
            expandableTextView.setVisibility(View.GONE);
        }else{
            expandableTextView.setVisibility(View.VISIBLE);
        }
        expandableTextView.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void a(TextView textView, boolean isExpanded) {
                if(isExpanded){
                    AnalyticsUtils.onEvent("importantnews_click", "要闻列表_点击");
                }
            }
        });


    }

    @Override
    public int G(int viewType) {
        return R.layout.focus_news_adapter_header;
    }

    @Override
    public boolean O(int group) {
        return false;
    }

    @Override
    public boolean P(int group) {
        return true;
    }

    public  void setNews(List<TopNewsGroup> groups){
         this.newsGroups = groups;
         k0();
    }

    public void clearNews() {
        newsGroups.clear();
        k0();
    }

    public void addNews(List<TopNewsGroup> groups) {
        if (newsGroups !=null){
            newsGroups.addAll(groups);
        }
        k0();
    }

    @Override
    public int x(int viewType) {
        return R.layout.focus_news_list_item;
    }


}
