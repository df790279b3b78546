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
import com.app.micaihu.view.main.game.contract.GameCenterContract.GameCenterView
import com.app.micaihu.view.main.game.center.GameCenterPresenter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.t1
import com.blankj.utilcode.util.u
import com.chad.library.c.a.f_2
import com.jeremyliao.liveeventbus.LiveEventBus
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.game_download_list.*
import lib.mvp.BaseMvpActivity
import lib.common.utils.file.FileNameUtils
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
                val insertStr =
                    "insert into " + "game_download" + " values ('" + escapeSql(id) + "','" + escapeSql(title) + "','" + escapeSql(desc) + "','" + escapeSql(url) + "','" + escapeSql(icon) + "','" + escapeSql(packagename) + "','" + escapeSql(path) + "','" + escapeSql(size) + "');"
                val result = DatabaseManager.getInstance().execute(insertStr)
                LiveEventBus.get("gameLikeDownLoad", Boolean::class.java).postDelay(true, 500)
                LogUtils.o("insertGame", "insertGame-> $result")
            } catch (e: Exception) {

            }

        }

        // 单引号转义，避免值中的引号破坏 SQL 语句
        private fun escapeSql(value: String): String = value.replace("'", "''")
    }

    private var position = 0

    private var swipeMenu: SwipeMenuBridge? = null
    private val gameDownloadAdapter: GameDownloadAdapter by lazy { GameDownloadAdapter() }

    private val gameLikeDownloadAdapter: GameLikeAdapter by lazy { GameLikeAdapter() }

    @SuppressLint("ResourceType")
    private val swipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, i ->
            LogUtils.o("SwipeMenuCreator", i)
            if (!gameDownloadAdapter.x0() || i != 0) {
                val width = resources.getDimensionPixelSize(R.dimen.dp_90)
                swipeRightMenu.a(
                    SwipeMenuItem(this)
                        .k(R.color.common_bg_color_3)// 背景
                        .p(R.drawable.common_delete_icon)
                        .u(u.a(R.color.color666)).z(width)
                        .o(ViewGroup.LayoutParams.MATCH_PARENT)
                )
            }

        }

    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge: SwipeMenuBridge, position: Int ->

        val direction = menuBridge.b()
        swipeMenu = menuBridge
        if (direction == -1) {
            startDownloadAt(position)
        }
    }

    private fun startDownloadAt(position: Int) {
        this.position = position
        if (gameDownloadAdapter.R().size > position && gameDownloadAdapter.R()[position] != null) {
            GameDownloadManager.getInstance().showDeleteDialog(gameDownloadAdapter.R()[position] as IDownload, this)
        }

    }

    private fun loadGameDownloads() {
        val cache = DatabaseManager.getInstance().query(null, null, null, "game_download", null)
        LogUtils.o("insertGame", "cache->" + cache.size)
        if (cache != null && !cache.isEmpty()) {
            val len: Int = cache.size
            val downLoadStatus: MutableList<GameDownloadEntity> = ArrayList()
            for (i in len - 1 downTo 0) {
                val downloadStatus = GameDownloadEntity()
                downloadStatus.setId(cache[i]["_id"] as String?)
                downloadStatus.setName(cache[i]["name"] as String?)
                downloadStatus.setApp_url(cache[i]["url"] as String?)
                downloadStatus.setDescribe(cache[i]["desc"] as String?)
                downloadStatus.setLogo(cache[i]["logo"] as String?)
                downloadStatus.setPackageName(cache[i]["packname"] as String?)
                downloadStatus.setPath(cache[i]["path"] as String?)
                downloadStatus.setAppSize(cache[i]["size"] as String?)
                downLoadStatus.add(downloadStatus)
            }

            if (!downLoadStatus.isEmpty()) {
                gameDownloadAdapter.v1(downLoadStatus)
            } else {
                gameDownloadAdapter.d1(
                    createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
                )
            }
        } else {
            gameDownloadAdapter.d1(
                createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
            )
        }
    }

    override fun initObservers() {
        LiveEventBus.get("gameLikeDownLoad", Boolean::class.java).observe(this, Observer {

            if (it != null && it) {
                LogUtils.o("insertGame", "gameLikeDownLoad->$it")
                t1.e(Runnable {
                    loadGameDownloads()
                }, 500)

            }
        })
        gameLikeDownloadAdapter.h { adapter: f_2<*, *>, view: View, position: Int ->
            AnalyticsUtils.trackEvent(
                "game_click", TrackingEvents.AppInfo.getEventValue()
            )
            val entity = gameLikeDownloadAdapter.j0(position)
            entity?.let {
                val intent = Intent()
                intent.putExtra("parameter1", entity.articleId)
                intent.setClass(getActivityContext(), GameDetailActivity::class.java)
                startActivity(intent)
            }

        }
    }

    override fun initViews() {

        rvGame.setSwipeMenuCreator(swipeMenuCreator)
        rvGame.setOnItemMenuClickListener(mMenuItemClickListener)
        rvGame.layoutManager = LinearLayoutManager(getActivityContext())
        rvGame.adapter = gameDownloadAdapter
        val gridLayoutManager = GridLayoutManager(getActivityContext(), 4)
        rvGameLike.layoutManager = gridLayoutManager
        rvGameLike.adapter = gameLikeDownloadAdapter
        GameDownloadManager.downloadCounter = 0
        loadGameDownloads()
        getPresenter()?.loadGameList()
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
        if (!ActivityUtils.V(MainActivity::class.java)) {
            val intent = Intent(this, LunchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        gameDownloadAdapter.notifyDataSetChanged()
    }

    override fun onGameListLoaded(result: BaseBean<MutableList<GameCenterEntity>?>?) {
        super<GameCenterView>.onGameListLoaded(result)
        if (result == null) {
            ToastUtils.W(getString(R.string.net_error));
            return;
        }


        if (result.isSuccess()) {
            val data = result.data
            if (data != null) {
                gameLikeDownloadAdapter.v1(data.toList())
            }
        }
    }

    override fun onPositiveClick() {
        if (gameDownloadAdapter.R().size > position && gameDownloadAdapter.R()[position] != null) {
            try {
                val data: GameDownloadEntity? =
                    gameDownloadAdapter.R()[position] as GameDownloadEntity?
                if (data != null) {
                    gameDownloadAdapter.R().removeAt(position);
                    GameDownloadManager.getInstance().cancelDownload();
                    val deleteDataGraft =
                        "delete from game_download where _id='" + escapeSql(data.iGameId.toString()) + "'"
                    DatabaseManager.getInstance().execute(deleteDataGraft)

                    //用于取消显示
                    DownloadAgainUtils.getNotificationManager().cancel(data.iGameId.toLong().toInt())
                    //删除已下载的文件
                    val url: String? = FileNameUtils.fromTag(data.iTag, true)
                    LogUtils.o(url)
                    if (null != url && url.isNotEmpty()) {
                        val file = File(GameDownloadManager.DOWNLOAD_DIR, url)
                        if (file.exists() && file.isFile) {
                            file.delete()
                        }
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        swipeMenu?.a()
        gameDownloadAdapter.notifyDataSetChanged()
        if (gameDownloadAdapter.R().isEmpty()){
            gameDownloadAdapter.d1(
                createEmptyView(R.drawable.empty_icon_news, "暂无游戏", 200f)
            )
        }
    }

    override fun onNegativeClick() {

    }

}
