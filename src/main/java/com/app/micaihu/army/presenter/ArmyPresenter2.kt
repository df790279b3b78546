/*
 * Sends the army member screen's actions and loads as signed API calls and relays each result to
 * the attached ArmyMemberListener view. Every method starts from RequestSigner.getCommonParams(),
 * adds the current user's uid from UserDataStore plus its own fields, and hands the call to
 * subscribe with a ResultCallback. On success the view gets the returned bean; on failure it gets
 * null through the same callback and then the throwable through onError. Every callback hides the
 * loading indicator first, but only applyToJoin and the first loadGrades call show it. The
 * constructor's gid is used only by loadGrades, while the other group methods take a gid argument.
 */
package com.app.micaihu.army.presenter

import com.app.http.bean.BaseBean
import com.app.micaihu.army.callback.ArmyMemberContract.ArmyMemberListener
import com.app.micaihu.army.callback.ArmyMemberContract.ArmyMemberView
import com.app.micaihu.bean.infor.AttentionStautsBean
import com.app.micaihu.bean.news.ShareBean
import com.app.micaihu.utils.ApiServiceHolder
import com.app.micaihu.utils.RequestSigner
import com.app.micaihu.view.bean.ArmyCurrentMember
import com.app.micaihu.view.bean.ArmyGrade
import com.app.micaihu.view.bean.ArmyMember
import com.app.utils.prefs.UserDataStore
import mvp.presenter.MvpPresenter
import net.rx.ResultCallback

/**
 * Implements ArmyMemberView, so the view calls these methods directly, and gid fixes the group
 * that loadGrades queries.
 */
open class ArmyPresenter2(gid: String) : MvpPresenter<ArmyMemberListener>(), ArmyMemberView {
    /**
     * Starts at 1 and grows by one in the success callbacks of changeMemberType, loadMemberInfo
     * and loadGrades.
     */
    private var page: Int = 1
    private var gid: String = ""
    /**
     * True until the first loadGrades call, which clears it before its request returns.
     */
    private var firstLoad: Boolean = true

    /**
     * Copies the constructor argument into the field, since the parameter is not declared as a
     * property.
     */
    init {
        this.gid = gid
        page = 1
    }

    /**
     * 编辑成员官等
     *
     * @param gid    群组id
     * @param level  成员等级
     * @param toUid  对方的uid
     */
    override fun editMemberTitle(gid: String, level: String, toUid: String) {
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)
        params.put("gid", gid)
        params.put("level", level)
        params.put("to_uid", toUid)
        // The view gets the raw bean through onDismissResult; nothing else in this presenter
        // changes on success.
        subscribe(ApiServiceHolder.getApiService().editMemberTitle(params), object :
            ResultCallback<BaseBean<Any>>() {
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onDismissResult(bean)
            }

            // onDismissResult runs on every outcome, so the view must handle a null bean here.
            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onDismissResult(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun changeMemberType(type: Int, toUid: String) {
        val params = RequestSigner.getCommonParams()
        params["uid"] = UserDataStore.instance.uid
        // The map takes mixed value types: type goes in as an Int, while uid and toUid go in as
        // strings.
        params["type"] = type
        params["toUid"] = toUid
        subscribe(ApiServiceHolder.getApiService().changeMemberType(params), object :
            ResultCallback<BaseBean<AttentionStautsBean>>() {
            override fun onSuccess(bean: BaseBean<AttentionStautsBean>?) {
                getView()?.hideLoading()
                page++
                getView()?.onAttentionStatus(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onAttentionStatus(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun applyToJoin(gid: String, toUid: String, isApply: Boolean) {
        // Shown before the params are built so the indicator covers the whole request; both
        // callbacks hide it.
        getView()?.showLoading()
        val params = RequestSigner.getCommonParams()
        params["gid"] = gid
        params["to_uid"] = toUid
        // The flag is sent as a number, for example isApply = true gives is_apply=1 and false
        // gives is_apply=0.
        params["is_apply"] = if (isApply) 1 else 0
        params.put("uid", UserDataStore.instance.uid)
        subscribe(ApiServiceHolder.getApiService().applyToJoin(params), object : ResultCallback<BaseBean<Any>>() {
            override fun onSuccess(bean: BaseBean<Any>?) {
                getView()?.hideLoading()
                getView()?.onActionResult(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onActionResult(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun refreshMembers() {
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)
        // Fetches share info for the current user with only uid, and passes it to onShareLoaded.
        subscribe(ApiServiceHolder.getApiService().getShareInfo(params), object : ResultCallback<BaseBean<ShareBean>>() {
            override fun onSuccess(bean: BaseBean<ShareBean>?) {
                getView()?.hideLoading()
                getView()?.onShareLoaded(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onShareLoaded(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun loadCurrentMember() {
        val params = RequestSigner.getCommonParams()
        params.put("uid", UserDataStore.instance.uid)
        // Requests the grade list for the current user; the view receives it through
        // onGradesLoaded as a List<ArmyGrade>.
        subscribe(ApiServiceHolder.getApiService().getArmyGrades(params), object : ResultCallback<BaseBean<List<ArmyGrade>>>() {
            override fun onSuccess(bean: BaseBean<List<ArmyGrade>>?) {
                getView()?.hideLoading()
                getView()?.onGradesLoaded(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onGradesLoaded(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun loadMemberInfo(gid: String) {
        val params = RequestSigner.getCommonParams()
        params["gid"] = gid
        params.put("uid", UserDataStore.instance.uid)
        // Sends the given gid rather than the constructor's gid; the result goes to
        // onMemberInfoLoaded.
        subscribe(ApiServiceHolder.getApiService().getMemberInfo(params), object : ResultCallback<BaseBean<ArmyMember>>() {
            override fun onSuccess(bean: BaseBean<ArmyMember>?) {
                getView()?.hideLoading()
                page++
                getView()?.onMemberInfoLoaded(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onMemberInfoLoaded(null)
                getView()?.onError(throwable)
            }
        })
    }

    override fun setMemberLevel(gid: String, level: String) {
        val params = RequestSigner.getCommonParams()
        params["uid"] = UserDataStore.instance.uid
        params["gid"] = gid
        params["level"] = level
        // Sends gid and level, and the returned current member record goes to
        // onCurrentMemberLoaded.
        subscribe(ApiServiceHolder.getApiService().getCurrentMember(params), object : ResultCallback<BaseBean<ArmyCurrentMember>>() {
            override fun onSuccess(bean: BaseBean<ArmyCurrentMember>?) {
                getView()?.hideLoading()
                getView()?.onCurrentMemberLoaded(bean)
            }

            override fun onFailure(throwable: Throwable?) {
                getView()?.hideLoading()
                getView()?.onCurrentMemberLoaded(null)
                getView()?.onError(throwable)
            }

        })
    }

    override fun loadGrades() {
        // 仅首次加载时显示加载框
        if (firstLoad) {
            getView()?.showLoading()
            // Cleared before the request is sent, so a failed first load still leaves later calls
            // without the indicator.
            firstLoad = false
        }
        val params = RequestSigner.getCommonParams()
        // Uses the group fixed at construction, unlike the other methods that take a gid argument.
        params.put("gid", gid)
        params.put("uid", UserDataStore.instance.uid)
        subscribe(
            ApiServiceHolder.getApiService().getArmyMembers(params),
            object: ResultCallback<BaseBean<ArmyMember>>() {
                override fun onSuccess(bean: BaseBean<ArmyMember>?) {
                    getView()?.hideLoading()
                    // page grows only when a load succeeds, so a failed call leaves it unchanged.
                    page++
                    getView()?.onMemberLoaded(bean)
                }

                override fun onFailure(throwable: Throwable?) {
                    getView()?.hideLoading()
                    // Null tells onMemberLoaded that the load failed; onError then receives the
                    // cause.
                    getView()?.onMemberLoaded(null)
                    getView()?.onError(throwable)
                }

            }
        )
    }
}
