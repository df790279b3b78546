/*
 * Weapon library tab that shows weapons in a three-column grid. lazyLoad asks the presenter for
 * the list, and onArmsLoaded either fills the adapter or shows the empty text view with a message
 * chosen by loadType.
 */
package com.app.micaihu.module.weapon.ui.armory

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.arms.contract.ArmsContract
import com.app.micaihu.arms.presenter.ArmsPresenterImpl
import com.app.micaihu.utils.ImageLoader
import com.app.micaihu.view.bean.Arms
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.mvp.BaseMvpFragment

/**
 * 首页“武器库”页签：兵器列表
 */
class ArmoryFragment : BaseMvpFragment<ArmsContract.ArmsView, ArmsPresenterImpl>(), ArmsContract.ArmsView {

    private val armsAdapter = ArmsAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_armory

    override fun createPresenter(): ArmsPresenterImpl = ArmsPresenterImpl()

    override fun initView() {
        // requireView throws if there is no view, so this method must run after the view has been
        // created.
        val rvArms = requireView().findViewById<RecyclerView>(R.id.rvArms) ?: return
        rvArms.layoutManager = GridLayoutManager(context, 3)
        rvArms.adapter = armsAdapter
    }

    override fun lazyLoad() {
        mPresenter?.loadArms()
    }

    override fun onArmsLoaded(arms: BaseBean<Arms?>?, loadType: Int) {
        // Without the empty text view the result is ignored, and the adapter keeps its current
        // items.
        val tvEmpty = view?.findViewById<TextView>(R.id.tvEmpty) ?: return
        // Items are only read from a successful bean with loadType 1; any other loadType counts as
        // having no items.
        val list = if (loadType == 1 && arms != null && arms.isSuccess) arms.data?.armsList else null
        if (list.isNullOrEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            // For loadType 1 the text says there is no data; for any other loadType it shows the
            // network error text. The adapter keeps the items it had.
            tvEmpty.text = getString(if (loadType == 1) R.string.pullup_no_data else R.string.neterror)
        } else {
            tvEmpty.visibility = View.GONE
            armsAdapter.setList(list)
        }
    }

    /**
     * Each grid cell shows the weapon's name and loads its icon through ImageLoader.
     */
    private class ArmsAdapter : BaseQuickAdapter<Arms.Arm, BaseViewHolder>(R.layout.item_arms) {
        override fun convert(holder: BaseViewHolder, item: Arms.Arm) {
            holder.setText(R.id.tvName, item.name)
            ImageLoader.loadImage(item.icon, holder.getView<ImageView>(R.id.ivIcon))
        }
    }
}
