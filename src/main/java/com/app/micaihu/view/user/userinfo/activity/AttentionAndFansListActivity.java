/*
 * Shows a paged list of the users an account follows, or of the users following it, chosen by the
 * boolean extra read in onCreate. onInitBottomView turns that boolean into the listType sent as
 * "type" to the list endpoint. loadData fetches one page, merges it into the inherited items and
 * adapter, and picks a loading, empty, end or error message. Tapping a row opens that user's
 * homepage, and start launches the screen for a result. toggleFollow posts a follow or unfollow
 * for a row's bean and updates that row's status in place.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AttentionAndFansBean;
import com.app.micaihu.bean.infor.AttentionStautsBean;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.view.user.userinfo.comment.AttentionAndFansAdapter;
import com.app.utils.common.ToastUtils2;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：关注   粉丝
 */

public class AttentionAndFansListActivity extends BaseListActivity<AttentionAndFansBean> {
    /**
     * Uid whose list is shown; it is sent as toUid and compared with the signed-in uid. onCreate
     * replaces it with the "parameter2" extra, which is null when that extra is absent.
     */
    private String targetUid = "";
    /**
     * Request type: "1" for the attention list and "2" for the fans list. It also picks which
     * empty-state text loadData shows.
     */
    private String listType;
    /**
     * Set from the "parameter1" extra, which defaults to true when the extra is absent.
     */
    private boolean isAttentionList;
    @Override
    protected void onInitBottomView() {
        super.onInitBottomView();
        // Example: start(ctx, false, uid, code) gives listType "2" and the fans title.
        if(isAttentionList){
            setTitle2(getResources().getString(R.string.homepage_attention));
            listType="1";
        }else{
            setTitle2(getResources().getString(R.string.homepage_fans));
            listType="2";
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 190 with RESULT_OK reloads the list with isLoadDown true, so
        // the current rows are replaced rather than extended.
        if (requestCode == 190 && resultCode == Activity.RESULT_OK) {
            loadData(true);
        }
    }

    @Override
    protected void loadData(final boolean isLoadDown) {
        Map<String,String> paramMap=new HashMap();
        // Without hasTask the request goes out with uid "0". toggleFollow uses the same rule.
        if(UserInfoManager.getInstance().hasTask()) {
            paramMap.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        }else{
            paramMap.put("uid", "0");
        }
        paramMap.put("toUid", targetUid);
        paramMap.put("type", listType);
        // pageIndex is inherited from the base list class; this method only reads it.
        paramMap.put("page",pageIndex+"");

        HttpCallback httpCallback=new HttpCallback<DataBean<List<AttentionAndFansBean>>>() {
            @Override
            public void onStart() {
                super.onStart();
                showStateMessage(2, null);
            }

            @Override
            public void onSuccess(DataBean<List<AttentionAndFansBean>> t) {
                // An error flag or null data goes to the error branch with the server's message.
                // An empty list is handled separately below.
                if (t.noError() && t.getData()!= null) {
                    List<AttentionAndFansBean> data = t.getData();
                    if (data.size()>0) {
                        if (items == null) {
                            items = new ArrayList<>();
                        }

                        // isLoadDown marks a reload, so the old rows are dropped before the new
                        // page is added; otherwise the page is appended.
                        if (isLoadDown) {
                            items.clear();
                        }
                        items.addAll(data);
                        if (adapter == null) {
                            // The adapter is built once, with the viewing-other-user flag as it is
                            // at that moment. Later pages only notify it.
                            adapter = new AttentionAndFansAdapter(items, activity,"",isViewingOtherUser());
                            refreshListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        showStateMessage(3, null);
                    } else {
                        // Empty page: on a reload the old rows are cleared, so a now empty list
                        // shows the empty state instead of stale rows.
                        if (isLoadDown) {
                            if (items != null) {
                                items.clear();
                            }
                        }

                        // With no rows at all, the empty-view text depends on listType and on
                        // whose list it is. If rows remain, for example 40 loaded and page 3 comes
                        // back empty, only the no-more message is shown.
                        if (items == null || items.size() == 0) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if ("1".equals(listType)) {
                                if(isViewingOtherUser()){
                                    showStateView(4, R.drawable.empty_icon_news, getResources().getString(R.string.homepage_other_noattention));
                                }else{
                                    showStateView(4, R.drawable.empty_icon_news, getResources().getString(R.string.homepage_noattention));
                                }
                            } else if ("2".equals(listType)) {
                                if(isViewingOtherUser()){
                                    showStateView(4, R.drawable.empty_icon_news, getResources().getString(R.string.homepage_other_otnofans));
                                }else{
                                    showStateView(4, R.drawable.empty_icon_news, getResources().getString(R.string.homepage_nofans));
                                }
                            }

                        } else {
                            showStateMessage(3, getString(R.string.homepage_msg_nomoremsg));
                        }
                    }
                } else {
                    showStateMessage(1, t.getNnderstoodMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror_click));
            }
        };
        String url="http://api.app.example/my/myAttention";
        Type type=new com.google.gson.reflect.TypeToken<DataBean<List<AttentionAndFansBean>>>(){}.getType();
        sendGetRequest(url, type, paramMap, httpCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the fields are already set if the base
        // class's creation steps read them.
        Intent intent=getIntent();
        if(intent!=null){
            isAttentionList=intent.getBooleanExtra("parameter1",true);
            targetUid=intent.getStringExtra("parameter2");
        }
        super.onCreate(savedInstanceState);
    }
    /**
     * True when no user passes hasTask or targetUid differs from the signed-in uid. A null
     * targetUid counts as another user unless the signed-in uid is null too.
     */
    private boolean isViewingOtherUser() {
        return !UserInfoManager.getInstance().hasTask() || !TextUtils.equals(targetUid, UserInfoManager.getInstance().getUserInfo().getUid());
    }
    private void toggleFollow(View view){
        // The view must carry its AttentionAndFansBean as its tag; any other tag makes this a
        // no-op.
        Object itemTag = view.getTag();

        if (itemTag instanceof AttentionAndFansBean) {
            final AttentionAndFansBean item = (AttentionAndFansBean) itemTag;
            Map<String,String> paramMap=new HashMap<>();
            if(UserInfoManager.getInstance().hasTask()) {
                paramMap.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
            }else{
                paramMap.put("uid", "0");

            }
            paramMap.put("toUid",item.getUid());
            // Status "0" sends type "1"; any other status, including null, sends type "2". The
            // same status check later picks the success toast.
            paramMap.put("type", TextUtils.equals(item.getStatus(), "0")?"1":"2");
            HttpCallback httpCallback=new HttpCallback<DataBean<AttentionStautsBean>>() {

                @Override
                public void onError(VolleyError error) {
                    DialogManager.getInstance().dismissLoading();
                    ToastUtils2.showText(getResources().getString(R.string.neterror));
                }

                @Override
                public void onStart() {
                    super.onStart();
                    DialogManager.getInstance().showLoadingWithText(AttentionAndFansListActivity.this,
                            getResources().getString(R.string.homepage_attention_start));
                }

                @Override
                public void onSuccess(DataBean<AttentionStautsBean> t) {
                    DialogManager.getInstance().dismissLoading();

                    if(t.noError()&&t.getData()!=null){

                        AttentionStautsBean bean=t.getData();
                        if(bean!=null&&adapter!=null){
                            // The toast is chosen from the status before it is overwritten, so it
                            // matches the action just taken.
                            if (TextUtils.equals(item.getStatus(), "0")) {
                                ToastUtils2.showText(getResources().getString(R.string.homepage_attentionsucc));
                            } else {
                                ToastUtils2.showText(getResources().getString(R.string.homepage_attentioncanclesucc));
                            }
                            // The row's status is replaced with the server's value and redrawn
                            // without reloading the list.
                            item.setStatus(bean.getStatus());
                            adapter.notifyDataSetChanged();
                        }else{
                            ToastUtils2.showText(getResources().getString(R.string.dataerror));
                        }

                    }else{

                        ToastUtils2.showText(getResources().getString(R.string.dataerror));
                    }
                }
            };
            String url="http://api.app.example/my/follow";
            Type type=new com.google.gson.reflect.TypeToken<DataBean<AttentionStautsBean>>(){}.getType();
            sendPostRequest(url, type, paramMap, httpCallback);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List header rows shift the click position. For example, one header and a tap at position
        // 3 gives index 2.
        if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
            position -= refreshListView.getRefreshableView().getHeaderViewsCount();
        }

        // The index is clamped into the range of items before use.
        if (position >= items.size()) {
            position = items.size() - 1;
        } else if (position < 0) {
            position = 0;
        }
        AttentionAndFansBean item=items.get(position);
        if(item==null){
            return;
        }
        String uid=item.getUid();
        // The homepage is launched from the top activity with the tapped row's uid.
        MyHomepageDynamicActivity.launch(com.blankj.utilcode.util.ActivityUtils.getTopActivity(),uid);
    }

    /**
     * @param context             上下文对象
     * @param  isAttentionList true(关注列表) false(粉丝列表)
     * @param  targetUid 目标用户ID
     * @param requestCode 指定请求码
     * */
    public static void start(final Activity context,boolean isAttentionList,String targetUid,int requestCode){
        // A null or finishing caller makes this a silent no-op.
        if(context == null || context.isFinishing()){
            return;
        }
        Intent intent=new Intent();
        intent.setClass(context,AttentionAndFansListActivity.class);
        intent.putExtra("parameter1",isAttentionList);
        intent.putExtra("parameter2",targetUid);
        context.startActivityForResult(intent, requestCode);
    }
}
