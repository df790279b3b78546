/*
 * Lets the user pick an army icon from a three-column grid. The caller supplies icons through
 * submitIcons and registers a listener with setHeadClickListener. Tapping a cell stores the
 * selection inside the adapter. OK then reads that selection back and passes the icon string to
 * the listener.
 */
package com.app.micaihu.army.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.micaihu.R
import com.app.micaihu.army.adapter.ArmyHeadListAdapter
import com.app.micaihu.view.bean.ArmyIcon
import com.chad.library.adapter.base.BaseQuickAdapter
import lib.mvp.BaseFragment

class ArmyHeadDialog: BaseFragment() {
    private var onHeadClickListener: OnHeadClickListener? = null
    /**
     * Lazy creation yields one adapter instance, which initView attaches and submitIcons fills.
     */
    private val armyHeadListAdapter by lazy { ArmyHeadListAdapter() }
    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.rvHead).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rvHead).adapter = armyHeadListAdapter
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener( object: View.OnClickListener{
            override fun onClick(v: View?) {
               // If no listener was registered, the choice is dropped, but the dialog still
               // closes.
               onHeadClickListener?.onHeadSelected(armyHeadListAdapter.getSelectedIcon())//返回选择项
               dismiss()
            }
        })
        armyHeadListAdapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The dialog keeps no selection state of its own, so the adapter is the only
                // record of the picked position.
                armyHeadListAdapter.setSelectedPosition(position)
            }
        })
    }

    override fun getLayoutId() :Int{
        return R.layout.army_create_head_dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun submitIcons(list: List<ArmyIcon>){
        // setNewInstance replaces the adapter's whole data set with a mutable copy of the list.
        // Calling it again discards the previous icons.
        armyHeadListAdapter.setNewInstance(list.toMutableList())
    }

    interface OnHeadClickListener {
      fun onHeadSelected(icon: String)
    }

    fun setHeadClickListener(onHeadClickListener: OnHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener
    }
}
