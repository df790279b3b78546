/*
 * Shows a paged list of the users that a target user follows or is followed by, chosen by a list
 * type of "1" (关注) or "2" (粉丝) that arrives in the arguments with the target uid. onCreate reads
 * those arguments and picks a title. loadData sends the viewer's uid (or "0" when hasTask() is
 * false), the target uid, the type and the inherited page index to the myAttention endpoint. Its
 * callback drops blacklisted users, merges the rest into the inherited items list and adapter, and
 * switches the state view. isViewingOther() decides both the adapter's mode and which empty-list
 * text is shown, and tapping a row opens that user's homepage.
 */
package com.app.micaihu.view.user.userinfo.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListFragment;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionAndFansBean;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;
import com.app.micaihu.view.user.userinfo.comment.AttentionAndFansAdapter;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注和粉丝列表
 */
public class AttentionFansFragment extends BaseListFragment<AttentionAndFansBean> implements View.OnClickListener{


    /**
     * Read from argument "parameter1"; it is sent as the request "type" and passed to the adapter.
     */
    private String listType;
    private String targetUid;
    /**
     * Stays "" when listType is neither "1" nor "2", so getTitle() then returns "".
     */
    protected   String  title ="";

    // 未登录或查看的不是自己
    private boolean isViewingOther() {
        // True when hasTask() is false or the logged-in uid differs from targetUid;
        // TextUtils.equals counts two nulls as equal.
        return !UserInfoManager.getInstance().hasTask() || !TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(), targetUid);
    }

    /**
     * param1 is the list type and param2 the target uid; onCreate reads them back under the same
     * two keys.
     */
    public static AttentionFansFragment newInstance(String param1, String param2) {
        AttentionFansFragment fragment = new AttentionFansFragment();
        Bundle args = new Bundle();
        args.putString("parameter1", param1);
        args.putString("parameter2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    public String getTitle() {
        if(TextUtils.isEmpty(title)){
            return "";
        }
        return title;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType= getArguments().getString("parameter1");//"1" 关注  "2" 粉丝
        targetUid=getArguments().getString("parameter2");

        // This is the opposite of isViewingOther(): the viewer's own lists get plain labels, and
        // other users' lists get the "TA的" labels.
        if (UserInfoManager.getInstance().hasTask() && TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(),targetUid)) {//自己查看
            if (TextUtils.equals(listType,"1")){
                title="关注";
            }else if (TextUtils.equals(listType,"2")){
                title="粉丝";
            }
        }else {
            if (TextUtils.equals(listType,"1")){
                title="TA的关注";
            }else if (TextUtils.equals(listType,"2")){
                title="TA的粉丝";
            }

        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions include header rows, so they are subtracted to index items; with one
        // header, a tap at position 3 reads items.get(2).
        if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0)
            position = position - refreshListView.getRefreshableView().getHeaderViewsCount();
        // Clamps the index into range so items.get cannot run past either end of a non-empty list.
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        AttentionAndFansBean attentionAndFansBean = items.get(position);
        if (attentionAndFansBean == null) return;
        String uid = attentionAndFansBean.getUid();
        MyHomepageDynamicActivity.launch(activity,uid);
    }

    @Override
    protected void loadData(final boolean isFirstLoad) {
        // The request identifies both the viewer and the target, so the server can answer for
        // either side of the relationship.
        Map<String, String> params = new HashMap<String, String>();
        if (UserInfoManager.getInstance().hasTask()) {
            params.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
            params.put("uid", "0");
        }
        params.put("toUid", targetUid);
        params.put("type", listType);
        params.put("page", pageIndex + "");

        final HttpCallback<DataBean<List<AttentionAndFansBean>>> listener = new HttpCallback<DataBean<List<AttentionAndFansBean>>>() {

            @Override
            public void onSuccess(DataBean<List<AttentionAndFansBean>> result) {
                if (result.noError()&&result.getData() != null) {
                    List<AttentionAndFansBean> messages = result.getData();
                    if (messages.size()>0) {
                        if (items==null){
                            items=new ArrayList<AttentionAndFansBean>();
                        }

                        // remove shifts later elements left, so i is stepped back to recheck the
                        // same slot; with [a,b] and a blacklisted, a is removed, b moves to index
                        // 0 and is checked next.
                        for (int i = 0; i < messages.size(); i++) {
                            if (InteractionHelper.getInstance().isInBlacklist(messages.get(i).getUid())){
                                messages.remove(messages.get(i));
                                i--;
                            }
                        }

                        // The branch was chosen on the size before filtering, so a page whose
                        // users are all blacklisted still lands here and adds nothing.
                        if (isFirstLoad) {
                            items.clear();
                        }
                        items.addAll(messages);
                        // The adapter is built once over the shared items list; later pages change
                        // that list in place and only need a notify.
                        if (adapter == null) {
                            adapter = new AttentionAndFansAdapter(items, getActivity(), listType,isViewingOther());
                            refreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showStateMessage(3, null);
                    } else {
                        // A first load that returns nothing clears rows from an earlier load
                        // before the empty check.
                        if (isFirstLoad &&items!=null) {
                            items.clear();
                        }
                        // With no rows at all, an empty view is shown with text matching the list
                        // type and whose list it is; otherwise the "no more" message is shown.
                        if (items==null||items.size()==0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            if ("1".equals(listType)){
                                if (isViewingOther()){
                                    showStateView(4,R.drawable.empty_icon_news,getResources().getString(R.string.homepage_other_noattention));
                                }else {
                                    showStateView(4,R.drawable.empty_icon_news,getResources().getString(R.string.homepage_noattention));
                                }

                            }else  if ("2".equals(listType)){
                                if (isViewingOther()){
                                    showStateView(4,R.drawable.empty_icon_news,getResources().getString(R.string.homepage_other_otnofans));
                                }else {
                                    showStateView(4,R.drawable.empty_icon_news,getResources().getString(R.string.homepage_nofans));
                                }

                            }


                        } else{
                            showStateMessage(3, getString(R.string.homepage_msg_nomoremsg));
                        }
                    }
                } else {
                    // A server-side error shows the message carried in the response.
                    showStateMessage(1, result.getNnderstoodMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }

            @Override
            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }
        };

        // The TypeToken keeps the full generic type, so the response parses into
        // DataBean<List<AttentionAndFansBean>>.
        Type type = new TypeToken<DataBean<List<AttentionAndFansBean>>>() {
        }.getType();
        requestNetwork("http://api.service.example/my/myAttention", type, params, listener);
    }
}
