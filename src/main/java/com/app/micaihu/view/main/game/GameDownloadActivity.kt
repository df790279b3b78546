/*
 * Shows the games recorded in the local game_download SQL table as a swipeable list, with a
 * four-column grid of recommended games from the presenter below it. insertGameDownload writes a
 * row and posts a delayed "gameLikeDownLoad" bus event. The activity observes that event and
 * reloads the list from the table. Swiping a row and tapping its menu item stores the row index in
 * position and asks GameDownloadManager for a delete dialog, with this activity as listener.
 * onPositiveClick then removes that row from the adapter and the table, and also cancels its
 * notification and deletes its downloaded file.
 */
package com.app.micaihu.view.main.game

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.game.GameCenterEntity
import com.app.micaihu.bean.game.GameDownloadEntity
import com.app.micaihu.bean.game.IDownload
import com.app.micaihu.constant.TrackingEvents
import com.app.micaihu.custom.components.downandupload.GameDownloadManager
import com.app.micaihu.history.DatabaseManager
import com.app.micaihu.image.DownloadAgainUtils
import com.app.micaihu.utils.AnalyticsUtils
import com.app.micaihu.utils.DialogManager.DialogListener
import com.app.micaihu.view.lunch.LunchActivity
import com.app.micaihu.view.main.MainActivity
import com.app.micaihu.view.main.game.adapter.GameDownloadAdapter
import com.app.micaihu.view.main.game.adapter.GameLikeAdapter
import com.app.micaihu.view.main.game.contract.GameCenter.GameCenterView
import com.app.micaihu.view.main.game.center.GameCenterPresenter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.game_download_list.*
import lib.mvp.BaseMvpActivity
import com.netlib.download.util.FileNameUtils
import java.io.File

class GameDownloadActivity : BaseMvpActivity<GameCenterView, GameCenterPresenter>(),
    DialogListener,GameCenterView {

    companion object {
        @JvmStatic
        fun insertGameDownload(
            id: String,
            title: String,
            url: String,
            icon: String,
            desc: String,
            packagename: String,
            path: String,
            size: String
        ) {
            try {
                // No column list is given, so the values go in by position (id, title, desc, url,
                // icon, packagename, path, size) and must match the table's column order. Any
                // exception is swallowed, so a failed insert posts no event.
                val insertStr =
                    "insert into " + "game_download" + " values ('" + escapeSql(id) + "','" + escapeSql(title) + "','" + escapeSql(desc) + "','" + escapeSql(url) + "','" + escapeSql(icon) + "','" + escapeSql(packagename) + "','" + escapeSql(path) + "','" + escapeSql(size) + "');"
                val result = DatabaseManager.getInstance().execSql(insertStr)
                // The observer waits another 500 ms before reloading, so the list refreshes about
                // one second after an insert.
                LiveEventBus.get("gameLikeDownLoad", Boolean::class.java).postDelay(true, 500)
                LogUtils.i("insertGame", "insertGame-> $result")
            } catch (e: Exception) {

            }

        }

        // 单引号转义，避免值中的引号破坏 SQL 语句
        private fun escapeSql(value: String): String = value.replace("'", "''")
    }

    /**
     * Index of the row whose menu was last tapped. onPositiveClick reads it later, so a second
     * swipe before the dialog is answered changes which row gets deleted.
     */
    private var position = 0

    /**
     * Kept so that onPositiveClick can close the menu that opened the dialog.
     */
    private var swipeMenu: SwipeMenuBridge? = null
    private val gameDownloadAdapter: GameDownloadAdapter by lazy { GameDownloadAdapter() }

    private val gameLikeDownloadAdapter: GameLikeAdapter by lazy { GameLikeAdapter() }

    @SuppressLint("ResourceType")
    private val swipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, i ->
            LogUtils.i("SwipeMenuCreator", i)
            // When the empty view is showing, it takes adapter position 0, so only that view is
            // left without a delete item.
            if (!gameDownloadAdapter.hasEmptyView() || i != 0) {
                val width = resources.getDimensionPixelSize(R.dimen.dp_90)
                swipeRightMenu.addMenuItem(
                    SwipeMenuItem(this)
                        .setBackground(R.color.common_bg_color_3)// 背景
                        .setImage(R.drawable.common_delete_icon)
                        .setTextColor(ColorUtils.getColor(R.color.color666)).setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }

        }

    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->

        val direction = menuBridge.getDirection()
        swipeMenu = menuBridge
        // -1 is the right-side menu, which is the only side swipeMenuCreator fills.
        if (direction == -1) {
            startDownloadAt(position)
        }
    }

    private fun startDownloadAt(position: Int) {
        this.position = position
        // The bounds check guards against a stale index. When it fails, no dialog opens, but
        // position has still been overwritten.
        if (gameDownloadAdapter.data.size > position && gameDownloadAdapter.data[position] != null) {
            GameDownloadManager.getInstance().showDeleteDialog(gameDownloadAdapter.data[position] as IDownload, this)
        }

    }

    private fun loadGameDownloads() {
        // Reads every row of game_download as a list of column-name-to-value maps.
        val cache = DatabaseManager.getInstance().query(null, null, null, "game_download", null)
        LogUtils.i("insertGame", "cache->" + cache.size)
        if (cache != null && !cache.isEmpty()) {
            val len: Int = cache.size
            val downLoadStatus: MutableList<GameDownloadEntity> = ArrayList()
            // Walks backwards, so rows the query returns last are shown first.
            for (i in len - 1 downTo 0) {
                val downloadStatus = GameDownloadEntity()
                downloadStatus.setId(cache[i]["_id"])
                downloadStatus.setName(cache[i]["name"])
                downloadStatus.setApp_url(cache[i]["url"])
                downloadStatus.setDescribe(cache[i]["desc"])
                downloadStatus.setLogo(cache[i]["logo"])
                downloadStatus.setPackageName(cache[i]["packname"])
                downloadStatus.setPath(cache[i]["path"])
                downloadStatus.setAppSize(cache[i]["size"])
                downLoadStatus.add(downloadStatus)
            }

            if (!downLoadStatus.isEmpty()) {
                gameDownloadAdapter.setNewInstance(downLoadStatus)
            } else {
                gameDownloadAdapter.setEmptyView(
                    createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
                )
            }
        } else {
            // An empty table shows the empty view instead of a list.
            gameDownloadAdapter.setEmptyView(
                createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
            )
        }
    }

    override fun initListener() {
        // The observer is bound to this activity's lifecycle, so events posted while it is
        // destroyed are not handled here.
        LiveEventBus.get("gameLikeDownLoad", Boolean::class.java).observe(this, Observer {

            if (it != null && it) {
                LogUtils.i("insertGame", "gameLikeDownLoad->$it")
                ViewUtils.runOnUiThreadDelayed(Runnable {
                    loadGameDownloads()
                }, 500)

            }
        })
        // Opens GameDetailActivity for the tapped recommendation, passing its articleId under the
        // key "parameter1".
        gameLikeDownloadAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            AnalyticsUtils.trackEventObject(
                "game_click", TrackingEvents.gamelike
            )
            val entity = gameLikeDownloadAdapter.getItem(position)
            entity?.let {
                val intent = Intent()
                intent.putExtra("parameter1", entity.articleId)
                intent.setClass(mActivity, GameDetailActivity::class.java)
                startActivity(intent)
            }

        }
    }

    override fun initView() {

        // The swipe creator and the menu listener are attached before the adapter.
        rvGame.setSwipeMenuCreator(swipeMenuCreator)
        rvGame.setOnItemMenuClickListener(mMenuItemClickListener)
        rvGame.layoutManager = LinearLayoutManager(mActivity)
        rvGame.adapter = gameDownloadAdapter
        val gridLayoutManager = GridLayoutManager(mActivity, 4)
        rvGameLike.layoutManager = gridLayoutManager
        rvGameLike.adapter = gameLikeDownloadAdapter
        // Resets GameDownloadManager's shared counter each time this screen opens. onBackPressed
        // resets it too.
        GameDownloadManager.downloadCounter = 0
        loadGameDownloads()
        // The presenter answers asynchronously through onGameListLoaded, which fills the
        // recommendation grid.
        mPresenter?.loadData()
    }

    override fun getLayoutId(): Int {
        return R.layout.game_download_list
    }

    override fun createPresenter(): GameCenterPresenter {
        return GameCenterPresenter()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        GameDownloadManager.downloadCounter = 0
    }

    override fun onDestroy() {
        // If MainActivity is not in the back stack, closing this screen starts LunchActivity in a
        // cleared task, so the app is left with a screen rather than none.
        if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            val intent = Intent(this, LunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row on return, so download state that changed while the screen was in the
        // background is shown.
        gameDownloadAdapter.notifyDataSetChanged()
    }

    override fun onGameListLoaded(result: BaseBean<MutableList<GameCenterEntity>?>?) {
        super<GameCenterView>.onGameListLoaded(result)
        // A null result is treated as a network failure. A non-null result with isSuccess false is
        // ignored without any message.
        if (result == null) {
            ToastUtils.showShort(getString(R.string.net_error));
            return;
        }


        if (result.isSuccess) {
            val data = result.data
            if (data != null) {
                // Hands the adapter a copy of the list, so later changes to the response list do
                // not reach the grid.
                gameLikeDownloadAdapter.setList(data.toList())
            }
        }
    }

    override fun onPositiveClick() {
        // The same bounds check as in startDownloadAt, because the list may have been reloaded
        // between showing the dialog and confirming it.
        if (gameDownloadAdapter.data.size > position && gameDownloadAdapter.data[position] != null) {
            try {
                val data: GameDownloadEntity? =
                    gameDownloadAdapter.data[position]
                if (data != null) {
                    // The row leaves the in-memory list first. If a later step throws, the table
                    // row can survive and reappear on the next reload.
                    gameDownloadAdapter.data.removeAt(position);
                    GameDownloadManager.getInstance().cancelDownload();
                    // The row is matched by _id using iGameId, with quotes escaped in the same way
                    // as on insert.
                    val deleteDataGraft =
                        "delete from game_download where _id='" + escapeSql(data.iGameId.toString()) + "'"
                    DatabaseManager.getInstance().execSql(deleteDataGraft)

                    //用于取消显示
                    DownloadAgainUtils.getNotificationManager().cancel(data.iGameId.toLong().toInt())
                    //删除已下载的文件
                    val url: String? = FileNameUtils.encryptFileName(data.iTag, true)
                    LogUtils.i(url)
                    // An empty name is skipped so that File does not resolve to DOWNLOAD_DIR
                    // itself.
                    if (null != url && url.isNotEmpty()) {
                        val file = File(GameDownloadManager.DOWNLOAD_DIR, url)
                        // Only a regular file is deleted. A missing file or a directory is left
                        // alone.
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Closes the menu whether or not anything was deleted.
        swipeMenu?.closeMenu()
        gameDownloadAdapter.notifyDataSetChanged()
        // Removing the last row switches to the empty view, which in turn suppresses the swipe
        // menu at position 0.
        if (gameDownloadAdapter.data.isEmpty()){
            gameDownloadAdapter.setEmptyView(
                createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
            )
        }
    }

    /**
     * Cancelling deletes nothing and leaves the swiped menu open.
     */
    override fun onNegativeClick() {

    }

}
