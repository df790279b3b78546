/*
 * Lets the signed-in user pick one of the server's default avatars from a grid and save it as
 * their head picture. setupViews wires the title action and the error page to onClick, sets the
 * grid's tap handler and starts loadAvatars, whose result fills the AvatarAdapter and hides the
 * LoadView. A tap toggles the avatar's selected flag and check icon and records it in
 * clickedAvatar. The title action then calls saveAvatar, which sends that headId; on success it
 * stores the new URL in the saved user info and closes the screen.
 */
package com.app.micaihu.view.user.userinfo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.infor.AvatarBean;
import com.app.micaihu.bean.infor.UserInfor;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;
import com.app.micaihu.utils.DialogManager;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.userinfo.comment.AvatarAdapter;
import com.app.utils.common.ToastUtils2;
import com.app.widget.LoadView;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class AvatarActivity extends BaseActivity implements View.OnClickListener {
    private GridView avatarGrid;
    /**
     * Last tapped avatar, used to clear its selected flag when a different one is tapped.
     */
    private AvatarBean selectedAvatar;
    private LoadView loadView;
    /**
     * Check icon of the last tapped cell, hidden when a different cell is tapped.
     */
    private ImageView selectedIcon;

    /**
     * The avatar that saveAvatar sends; it stays set even after a tap that deselects it.
     */
    private AvatarBean clickedAvatar;
    private AvatarAdapter avatarAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentLayout(R.layout.activity_huge_avater);

        setupViews();
    }

    protected void setupViews() {
        setTitle2("");

        setTitleFunctionText("").setOnClickListener(this);
        avatarGrid = (GridView) findViewById(R.id.mier_avatar_gridview);
        loadView = (LoadView) findViewById(R.id.mier_avatar_loadview);
        loadView.setErrorPageClickListener(this);
        avatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                clickedAvatar = (AvatarBean) parent.getItemAtPosition(position);

                if (clickedAvatar == null)
                    return;

                final ImageView icon = (ImageView) view.findViewById(R.id.mieravatar_item_select);

                //处理之前被选中的那个icon

                if (selectedAvatar != null && !clickedAvatar.equals(selectedAvatar))
                    selectedAvatar.selected = false;

                // The icon's visibility is the toggle state: tapping a shown icon deselects the
                // avatar, and tapping a hidden one selects it.
                if (icon.getVisibility() == View.VISIBLE) {
                    //点击的就是已经选中的，则按钮取消选中状态
                    icon.setVisibility(View.GONE);
                    clickedAvatar.selected = false;
                } else {
                    icon.setVisibility(View.VISIBLE);
                    clickedAvatar.selected = true;
                }

                // Only one check icon stays visible. A different previous cell's icon is hidden,
                // while tapping the same cell again is left to the toggle above.
                if (selectedIcon != null && !selectedIcon.equals(icon))
                    selectedIcon.setVisibility(View.GONE);

                selectedIcon = icon;
                selectedAvatar = clickedAvatar;

                if (avatarAdapter != null)
                    avatarAdapter.notifyDataSetChanged();
            }
        });

        loadAvatars();
    }

    /**
     * 获取后台可用头像列表
     */
    private void loadAvatars() {
        HashMap<String, String> map = new HashMap<String, String>();

        HttpCallback httpCallback = new HttpCallback<DataBean<List<AvatarBean>>>() {

            @Override
            public void onStart() {
                if (loadView != null)
                    loadView.showLoading("");
            }

            @Override
            public void onSuccess(DataBean<List<AvatarBean>> t) {
                // Results are applied only while the activity is not finishing. Any other outcome,
                // including finishing, shows the server's message on the error page.
                if (t.noErrorData() && !isFinishing()) {
                    // The first load creates the adapter; a retry from the error page reuses it
                    // with the new data.
                    if (avatarAdapter == null) {
                        avatarAdapter = new AvatarAdapter(t.getData(), activity);
                        avatarGrid.setAdapter(avatarAdapter);
                    } else {
                        avatarAdapter.setData(t.getData());
                        avatarAdapter.notifyDataSetChanged();
                    }

                    if (avatarGrid.getVisibility() == View.GONE)
                        avatarGrid.setVisibility(View.VISIBLE);

                    loadView.hide();
                } else
                    loadView.showErrorWithMessage(t.getNnderstoodMsg());
            }

            @Override
            public void onError(VolleyError error) {
                if (loadView != null)
                    loadView.showErrorWithMessage(AppApplication.getInstance().getString(R.string.neterror_click));
            }
        };

        Type type = new com.google.gson.reflect.TypeToken<DataBean<List<AvatarBean>>>() {
        }.getType();
        sendGetRequest("http://api.app.example/user/defaultHeadList", type, map, httpCallback);
    }

    /**
     * 保存头像
     */
    private void saveAvatar() {
        // Without a signed-in user or a tapped avatar nothing is sent, and any open loading dialog
        // is dismissed.
        if (!UserInfoManager.getInstance().hasTask() || clickedAvatar == null) {
            DialogManager.getInstance().dismissLoading();
            return;
        }

        EncodedParams params = new EncodedParams();
        params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        params.putEncoded("headId", clickedAvatar.headId);

        // Signing runs after uid and headId are both in params.
        RequestHelper.signParams(params);

        HttpCallback httpCallback = new HttpCallback<DataBean<AvatarBean>>() {

            @Override
            public void onStart() {
                DialogManager.getInstance().showLoadingWithText(AvatarActivity.this, "");
            }

            @Override
            public void onSuccess(DataBean<AvatarBean> t) {
                DialogManager.getInstance().dismissLoading();
                if (t.noError() && !isFinishing()) {
                    ToastUtils2.showText("");
                    UserInfor userInfo = UserInfoManager.getInstance().getUserInfo();

                    // The new head picture is the tapped avatar's url, saved through
                    // UserInfoManager. The screen closes only when user info exists.
                    if (userInfo != null) {
                        userInfo.setHeadPic(clickedAvatar.url);
                        UserInfoManager.getInstance().saveUserInfo(userInfo);

                        onBackPressed();
                    }

                } else {
                    ToastUtils2.showText("");
                }
            }

            @Override
            public void onError(VolleyError error) {
                DialogManager.getInstance().dismissLoading();
                ToastUtils2.showText("");
            }
        };

        Type type = new com.google.gson.reflect.TypeToken<DataBean<AvatarBean>>() {
        }.getType();
        sendGetRequest("http://api.app.example/user/changeHead", type, params, httpCallback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_head_function_text:
                // The title action saves only once an avatar has been tapped; otherwise it just
                // shows a toast.
                if (clickedAvatar != null) {
                    saveAvatar();
                } else {
                    ToastUtils2.showText("");
                }
                break;
            // Tapping the LoadView error page retries the avatar list.
            case R.id.error_page:
                loadAvatars();
                break;
            default:
                break;
        }
    }
}
