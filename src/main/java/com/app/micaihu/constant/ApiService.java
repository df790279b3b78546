/*
 * Declares Retrofit endpoints for armies, news and questions, games and tasks, and login. Each
 * call POSTs its parameters as form fields, except one multipart upload, and returns an RxJava
 * Observable of a BaseBean wrapping the typed data. With Retrofit's RxJava adapter the request
 * runs only when the Observable is subscribed. Retrofit throws IllegalArgumentException if a
 * FieldMap holds a null key or value.
 */
package com.app.micaihu.constant;

import com.app.http.bean.BaseBean;
import com.app.micaihu.bean.game.GameCenterEntity;
import com.app.micaihu.bean.game.GameContent;
import com.app.micaihu.bean.infor.AttentionAndFansBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.bean.infor.UploadFileResult;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.bean.news.ShareBean;
import com.app.micaihu.bean.news.VideoList;
import com.app.micaihu.view.bean.AccountConflict;
import com.app.micaihu.view.bean.Arms;
import com.app.micaihu.view.bean.ArmyCreateInfo;
import com.app.micaihu.view.bean.ArmyCurrentMember;
import com.app.micaihu.view.bean.ArmyDetail;
import com.app.micaihu.view.bean.ArmyGrade;
import com.app.micaihu.view.bean.ArmyHonour;
import com.app.micaihu.view.bean.ArmyList;
import com.app.micaihu.view.bean.ArmyMember;
import com.app.micaihu.view.bean.ArmyMessage;
import com.app.micaihu.view.bean.ArmySign;
import com.app.micaihu.view.bean.ArmyUpgrade;
import com.app.micaihu.view.bean.QuestionList;
import com.app.micaihu.view.bean.SignGold;
import com.app.micaihu.view.bean.TopNewsGroup;

import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit 接口（基地址 https://api.service.example/），参数为表单字段
 */
public interface ApiService {

    //************************ 军团 ************************

    @FormUrlEncoded
    @POST("army/getArmyList")
    Observable<BaseBean<ArmyList>> getArmyList(@FieldMap Map<String, Object> params);

    /**
     * Returns the same QuestionList type as question/getQuestions; only the path differs.
     */
    @FormUrlEncoded
    @POST("army/getQuestionList")
    Observable<BaseBean<QuestionList>> getQuestionList(@FieldMap Map<String, Object> params);

    /**
     * Returns a single ArmySign object rather than a list.
     */
    @FormUrlEncoded
    @POST("army/getArmySign")
    Observable<BaseBean<ArmySign>> getArmySign(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("army/getArmyHonour")
    Observable<BaseBean<ArmyHonour>> getArmyHonour(@FieldMap Map<String, Object> params);

    /**
     * The data is declared as Object, so no typed payload is read; only the BaseBean wrapper
     * matters.
     */
    @FormUrlEncoded
    @POST("army/sendArmyMessage")
    Observable<BaseBean<Object>> sendArmyMessage(@FieldMap Map<String, Object> params);

    /**
     * Leaving returns ArmyUpgrade data rather than an empty body.
     */
    @FormUrlEncoded
    @POST("army/leaveArmy")
    Observable<BaseBean<ArmyUpgrade>> leaveArmy(@FieldMap Map<String, Object> params);

    /**
     * Untyped data; success is judged from the wrapper alone.
     */
    @FormUrlEncoded
    @POST("army/removeMember")
    Observable<BaseBean<Object>> removeMember(@FieldMap Map<String, Object> params);

    /**
     * Dissolving returns ShareBean data, the same type as getShareInfo.
     */
    @FormUrlEncoded
    @POST("army/dissolveArmy")
    Observable<BaseBean<ShareBean>> dissolveArmy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("army/getArmyDetail")
    Observable<BaseBean<ArmyDetail>> getArmyDetail(@FieldMap Map<String, Object> params);

    /**
     * Untyped data, like the other army write calls.
     */
    @FormUrlEncoded
    @POST("army/editMemberTitle")
    Observable<BaseBean<Object>> editMemberTitle(@FieldMap Map<String, Object> params);

    /**
     * A role change answers with an AttentionStautsBean.
     */
    @FormUrlEncoded
    @POST("army/changeMemberType")
    Observable<BaseBean<AttentionStautsBean>> changeMemberType(@FieldMap Map<String, Object> params);

    /**
     * Untyped data; only the wrapper carries the outcome.
     */
    @FormUrlEncoded
    @POST("army/applyToJoin")
    Observable<BaseBean<Object>> applyToJoin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("army/getShareInfo")
    Observable<BaseBean<ShareBean>> getShareInfo(@FieldMap Map<String, Object> params);

    /**
     * The data is a List, so BaseBean wraps a list of grades directly.
     */
    @FormUrlEncoded
    @POST("army/getArmyGrades")
    Observable<BaseBean<List<ArmyGrade>>> getArmyGrades(@FieldMap Map<String, Object> params);

    /**
     * Shares the ArmyMember type with getArmyMembers below.
     */
    @FormUrlEncoded
    @POST("army/getMemberInfo")
    Observable<BaseBean<ArmyMember>> getMemberInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("army/getCurrentMember")
    Observable<BaseBean<ArmyCurrentMember>> getCurrentMember(@FieldMap Map<String, Object> params);

    /**
     * Same ArmyMember data type as getMemberInfo; it is not a List.
     */
    @FormUrlEncoded
    @POST("army/getArmyMembers")
    Observable<BaseBean<ArmyMember>> getArmyMembers(@FieldMap Map<String, Object> params);

    /**
     * List-typed data, one ArmyMessage per entry.
     */
    @FormUrlEncoded
    @POST("army/getArmyMessages")
    Observable<BaseBean<List<ArmyMessage>>> getArmyMessages(@FieldMap Map<String, Object> params);

    /**
     * Untyped data, like sendArmyMessage above.
     */
    @FormUrlEncoded
    @POST("army/sendMessage")
    Observable<BaseBean<Object>> sendMessage(@FieldMap Map<String, Object> params);

    /**
     * Untyped data; getArmyCreateInfo supplies the typed creation info.
     */
    @FormUrlEncoded
    @POST("army/createArmy")
    Observable<BaseBean<Object>> createArmy(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("army/getArmyCreateInfo")
    Observable<BaseBean<ArmyCreateInfo>> getArmyCreateInfo(@FieldMap Map<String, Object> params);

    /**
     * Untyped data.
     */
    @FormUrlEncoded
    @POST("army/postNotice")
    Observable<BaseBean<Object>> postNotice(@FieldMap Map<String, Object> params);

    /**
     * Sits under the army path but returns a list of AttentionAndFansBean.
     */
    @FormUrlEncoded
    @POST("army/getAttentionList")
    Observable<BaseBean<List<AttentionAndFansBean>>> getAttentionList(@FieldMap Map<String, Object> params);

    /**
     * Untyped data.
     */
    @FormUrlEncoded
    @POST("army/inviteMember")
    Observable<BaseBean<Object>> inviteMember(@FieldMap Map<String, Object> params);

    /**
     * Its path prefix is arms/, not army/.
     */
    @FormUrlEncoded
    @POST("arms/getArms")
    Observable<BaseBean<Arms>> getArms(@FieldMap Map<String, Object> params);

    //************************ 新闻、视频、问答 ************************

    @FormUrlEncoded
    @POST("video/getVideoList")
    Observable<BaseBean<VideoList>> getVideoList(@FieldMap Map<String, Object> params);

    /**
     * The data is a list of TopNewsGroup entries.
     */
    @FormUrlEncoded
    @POST("news/getTopNewsList")
    Observable<BaseBean<List<TopNewsGroup>>> getTopNewsList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("question/getQuestions")
    Observable<BaseBean<QuestionList>> getQuestions(@FieldMap Map<String, Object> params);

    /**
     * Multipart, not form-encoded: the file part carries its own name and body, and each PartMap
     * entry becomes a part named by its key.
     */
    @Multipart
    @POST("question/uploadImage")
    Observable<BaseBean<UploadFileResult>> uploadImage(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> params);

    //************************ 游戏、任务 ************************

    @FormUrlEncoded
    @POST("game/getGameClassList")
    Observable<BaseBean<List<GameContent>>> getGameClassList(@FieldMap Map<String, Object> params);

    /**
     * List-typed data, like getGameClassList.
     */
    @FormUrlEncoded
    @POST("game/getGameCenterList")
    Observable<BaseBean<List<GameCenterEntity>>> getGameCenterList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("task/getSignGold")
    Observable<BaseBean<SignGold>> getSignGold(@FieldMap Map<String, Object> params);

    //************************ 登录 ************************

    @FormUrlEncoded
    @POST("login/loginThirdParty")
    Observable<BaseBean<UserInfor>> loginThirdParty(@FieldMap Map<String, Object> params);

    /**
     * Returns AccountConflict rather than UserInfor, unlike the other login calls.
     */
    @FormUrlEncoded
    @POST("login/loginByToken")
    Observable<BaseBean<AccountConflict>> loginByToken(@FieldMap Map<String, Object> params);

    /**
     * Returns the user profile as UserInfor.
     */
    @FormUrlEncoded
    @POST("login/verifyToken")
    Observable<BaseBean<UserInfor>> verifyToken(@FieldMap Map<String, Object> params);

    /**
     * Returns UserInfor.
     */
    @FormUrlEncoded
    @POST("login/loginWithPassword")
    Observable<BaseBean<UserInfor>> loginWithPassword(@FieldMap Map<String, Object> params);

    /**
     * Returns UserInfor.
     */
    @FormUrlEncoded
    @POST("login/loginWithCaptcha")
    Observable<BaseBean<UserInfor>> loginWithCaptcha(@FieldMap Map<String, Object> params);

    /**
     * Untyped data; only the wrapper signals whether the code was sent.
     */
    @FormUrlEncoded
    @POST("login/sendSmsCode")
    Observable<BaseBean<Object>> sendSmsCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("login/registerThirdParty")
    Observable<BaseBean<UserInfor>> registerThirdParty(@FieldMap Map<String, Object> params);

    /**
     * Returns AccountConflict, the same type as loginByToken.
     */
    @FormUrlEncoded
    @POST("login/bindAccountCheck")
    Observable<BaseBean<AccountConflict>> bindAccountCheck(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("login/bindNewPhone")
    Observable<BaseBean<Object>> bindNewPhone(@FieldMap Map<String, Object> params);

    /**
     * Returns UserInfor.
     */
    @FormUrlEncoded
    @POST("login/fetchUserInfo")
    Observable<BaseBean<UserInfor>> fetchUserInfo(@FieldMap Map<String, Object> params);

    /**
     * Returns the resulting UserInfor.
     */
    @FormUrlEncoded
    @POST("login/mergeAccounts")
    Observable<BaseBean<UserInfor>> mergeAccounts(@FieldMap Map<String, Object> params);

    /**
     * Untyped data.
     */
    @FormUrlEncoded
    @POST("login/sendBindCode")
    Observable<BaseBean<Object>> sendBindCode(@FieldMap Map<String, Object> params);
}
