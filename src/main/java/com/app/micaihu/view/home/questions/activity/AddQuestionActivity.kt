/*
 * Lets the user write a question with a title, a body with emoji, and at most one picked image,
 * then send it. initView sets up the body, the emoji panel and a KeyboardController over the root
 * layout, and initListener wires the picker, emoji toggle, image removal, send and focus handlers.
 * A picked image comes back through onActivityResult under request code 101 and is kept in
 * imagePath. On send, that path goes as a File to the presenter's uploadImage, whose outcome
 * returns through onUploadResult.
 */
package com.app.micaihu.view.home.questions.activity

import android.content.Intent
import android.view.View
import com.app.http.bean.BaseBean
import com.app.micaihu.R
import com.app.micaihu.bean.infor.UploadFileResult
import com.app.micaihu.constant.MilitaryConfig
import com.app.micaihu.module.home.questions.contract.AddQuestionContract.AddQuestionView
import com.app.micaihu.module.home.questions.presenter.AddQuestionPresenter
import com.app.micaihu.utils.ImageLoader
import com.app.micaihu.view.main.view.keybord.KeyboardController
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.LogUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import kotlinx.android.synthetic.main.question_add_activity.*
import lib.mvp.BaseMvpActivity

/**
 * 添加问题
 **/
class AddQuestionActivity : BaseMvpActivity<AddQuestionView, AddQuestionPresenter>(), AddQuestionView {

    private val MAX_CHAR = 2000
    /**
     * An empty string means no image is chosen: onActivityResult sets it, ivDel clears it, and
     * tvSend uploads only when it is non-empty.
     */
    private var imagePath: String = ""
    /**
     * The keyboard is hidden before the album opens; setCount(1) allows a single photo, and
     * request code 101 must match the check in onActivityResult.
     */
    private fun openPhotoPicker() {
        KeyboardUtils.hideSoftInput(this)
        EasyPhotos.createAlbum(
                this,
                true,
                com.app.micaihu.view.main.view.PhotoPickerConfig.getInstance()
        ).setFileProviderAuthority(MilitaryConfig.fileProviderAuthority).setCount(1).setPuzzleMenu(false).setCleanMenu(false).setCameraLocation(0).start(101)
    }


    /**
     * Set in initView; the emoji toggle and onBackPressed apply !! to its answers, so initView
     * must have run before any click or back press.
     */
    private var mControl: KeyboardController? = null
    override fun initView() {
        //最多输入的字符数
        etContent.setMaxByteLength(MAX_CHAR)
        //表情控件
        biaoqingview.init(etContent, llMenu, 5, R.drawable.expression_yuandian, mActivity)
        mControl = KeyboardController(llRoot, this)
        mControl?.bind()
        //标题获取焦点
        etTitle.requestFocus()
    }

    override fun initListener() {
        //打开相册
        ivAddPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPhotoPicker()
            }
        })

        menu1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openPhotoPicker();
            }
        })
        menu2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The first tap opens the emoji panel; a tap while emoji is showing closes every
                // panel, and otherwise the soft keyboard is brought up.
                if (mControl?.isPanelShowing()!!) {
                    //表情布局已显示
                    if (mControl?.isEmojiShowing()!!) {
                        //显示状态下再次点击，关闭所有键盘布局
                        mControl?.hideAll()
                    } else {
                        //显示键盘
                        KeyboardUtils.showSoftInput()
                    }
                } else {
                    //显示表情布局
                    mControl?.showEmoji()
                }
            }
        })
        ivDel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //清除图片
                imagePath = ""
                // Hides the delete button and puts the add-picture icon back in place of the
                // removed preview.
                ivDel.visibility = View.GONE
                ImageLoader.loadGif(R.drawable.posted_ic_pic_more, ivAddPic)

            }
        })
        tvSend.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only the title is checked, so an empty title stops here with a toast.
                var titleLength = etTitle.text.toString().length;
                if (titleLength==0) {
                    ToastUtils.showShort("请输入问题")
                    return;
                }
                // The upload starts only when an image was picked.
                if (imagePath.isNotEmpty()){
                    mPresenter?.uploadImage(File(imagePath))
                }

            }
        })
        // The emoji button is hidden while the title has focus, because the emoji panel was bound
        // to etContent in initView.
        etTitle.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    menu2.visibility = View.GONE
                }
            }
        })
        etContent.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    menu2.visibility = View.VISIBLE
                }
            }
        })

    }

    override fun getLayoutId(): Int {
        return R.layout.question_add_activity
    }

    override fun createPresenter(): AddQuestionPresenter {
        return AddQuestionPresenter()
    }

    override fun onUploadResult(result: BaseBean<UploadFileResult>?) {
        // A null result is reported as a network error; otherwise the server message is always
        // shown, and on success the uploaded file's url is only logged.
        if (result==null){
            ToastUtils.showShort(getString(R.string.net_error))
        }else{
            if (result.isSuccess) {
                var data = result.data
                if (data != null) {
                    LogUtils.i(data.url)
                }
            }
            ToastUtils.showLong(result.msg)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns no data, which leaves the current image unchanged.
        if (data == null) {
            return
        }
        if (requestCode == 101) {
            val resultPhotos: ArrayList<Photo> = data.getParcelableArrayListExtra<Photo>(
                    "keyOfEasyPhotosResult"
            )
            // Only the first photo is used, matching the picker's count of 1, and the delete
            // button is shown for it.
            if (!resultPhotos.isEmpty()) {
                imagePath = resultPhotos.get(0).path
                ImageLoader.loadGif(imagePath, ivAddPic)
                ivDel.visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // When the controller's canExit returns false, the back press is consumed and the activity
        // stays open.
        if (mControl?.canExit()!!) {
            super.onBackPressed()
        }
    }

}
