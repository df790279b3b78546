/*
 * A horizontally scrolling header that lists video channels and opens VideoShowActivity for the
 * one tapped. The adapter is built lazily, and its first use, from initListener or setListData,
 * attaches it and a horizontal layout manager to rvHeader.
 */
package com.app.micaihu.exclusive.header

import android.annotation.SuppressLint
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.micaihu.R
import com.app.micaihu.bean.news.VideoChannel
import com.app.micaihu.ui.home.exclusive.adapter.ExclusiveListAdapter
import com.app.micaihu.view.main.view.WrapContentLinearLayoutManager
import com.app.micaihu.view.newsdetail.VideoShowActivity
import com.blankj.utilcode.util.ActivityUtils
import kotlinx.android.synthetic.main.exclusive_list_header.view.*
import lib.mvp.BaseCustomView

@SuppressLint("ViewConstructor")
class ExclusiveListHeader : BaseCustomView(ActivityUtils.getTopActivity()) {
    /**
     * Building the adapter here also wires it into rvHeader, so the first touch of this property
     * sets up the list.
     */
    private val exclusiveListAdapter by lazy {
        val adapter = ExclusiveListAdapter()
        val gridLayoutManager = WrapContentLinearLayoutManager(context)
        gridLayoutManager.orientation= LinearLayoutManager.HORIZONTAL
        rvHeader.layoutManager = gridLayoutManager
        rvHeader.adapter=adapter
        adapter
    }
    override fun getLayoutId()=R.layout.exclusive_list_header
    override fun initData() {}
    override fun initListener() {
        exclusiveListAdapter.setOnItemClickListener { _, _, position ->
            val item=exclusiveListAdapter.getItem(position)
            val intent=Intent(context,VideoShowActivity::class.java)
            // The tapped channel's id is passed under the extra key parameter1.
            intent.putExtra("parameter1",item.id)
            ActivityUtils.startActivity(intent)
        }
    }

    fun setListData(list: List<VideoChannel>) {
        exclusiveListAdapter.setNewInstance(list.toMutableList())
    }
}
