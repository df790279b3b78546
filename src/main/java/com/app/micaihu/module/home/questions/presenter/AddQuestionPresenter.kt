/*
 * Presenter that loads questions page by page and uploads one image as a multipart request. Page
 * loads build the signed common parameters plus the page number and hand the result and its
 * loadType to onQuestionListLoaded. An upload shows a loading state, sends every common parameter
 * as its own form field next to the file, and always ends by hiding the loading state and
 * reporting the result.
 */
package com.app.micaihu.module.home.questions.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.bean.infor.UploadFileResult
import com.app.micaihu.module.home.questions.contract.AddQuestionContract
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.utils.prefs.UserDataStore
import mvp.presenter.PageListPresenter
import net.rx.ResultCallback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 问答：分页加载问题列表，上传提问的图片
 */
open class AddQuestionPresenter : PageListPresenter<AddQuestionContract.AddQuestionView>(),
    AddQuestionContract.AddQuestionActions {

    override fun loadPage() {
        val params = RequestSigner.getCommonParams()
        params["page"] = page
        val uid = UserDataStore.instance.uid
        // The uid is only sent when the user has one, so guests can still list questions.
        if (uid.isNotEmpty()) {
            params["uid"] = uid
        }
        subscribePage(ApiServiceHolder.getApiService().getQuestions(params)) { bean, loadType ->
            getView()?.onQuestionListLoaded(bean, loadType)
        }
    }

    override fun uploadImage(file: File) {
        getView()?.showLoading("正在上传")
        val params = RequestSigner.getCommonParams()
        // Unlike loadPage, the uid is added here even when it is empty.
        params["uid"] = UserDataStore.instance.uid
        val fields = HashMap<String, RequestBody>()
        for ((key, value) in params) {
            // Each parameter value is sent as its toString form, encoded as a multipart form
            // field.
            fields[key] = value.toString().toRequestBody(MultipartBody.FORM)
        }
        val part = MultipartBody.Part.createFormData(
            "file", file.name, file.asRequestBody("image/*".toMediaTypeOrNull())
        )
        subscribe(ApiServiceHolder.getApiService().uploadImage(part, fields), object :
            ResultCallback<BaseBean<UploadFileResult>>() {
            override fun onSuccess(t: BaseBean<UploadFileResult>?) {
                getView()?.hideLoading()
                getView()?.onUploadResult(t)
            }

            override fun onFailure(e: Throwable?) {
                getView()?.hideLoading()
                // On failure the view first gets onUploadResult(null) and then the error, so code
                // that waits on the upload result finishes in both cases.
                getView()?.onUploadResult(null)
                getView()?.onError(e)
            }
        })
    }
}
