/*
 * Lists the user's notice messages by requesting message type "3" page by page from the same
 * endpoint as MsgCenterListActivity. It shows them with MsgNoticeAdapter on a separate background
 * color. Unlike the message center, it does no filtering, so every returned entry is shown. Its
 * title comes from the EXTRA_TITLE_NAME extra.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.message.UserMessage;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.view.main.msgcenter.adapter.MsgNoticeAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgNoticeListActivity extends BaseListActivity<MsgList> {

	/**
	 * Stays null when there is no intent, since it has no default value.
	 */
	private String titleName;

	@Override
	protected void onInitBottomView() {
		super.onInitBottomView();
		setTitle2(titleName);
		if (loadView != null)
			loadView.setEmptyGoClickListener(this);
		// Both the inner list and its refreshable wrapper get the same background, so the whole
		// area uses one color.
		if (refreshListView != null) {
			refreshListView.getRefreshableView().setBackgroundResource(R.color.common_bg_color_5);
			refreshListView.setBackgroundResource(R.color.common_bg_color_5);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}

	@Override
	protected void loadData(boolean pullUp) {
		Map<String, String> map = new HashMap<String, String>();
		if(UserInfoManager.getInstance().hasTask()) {
			map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		}
		map.put("page", pageIndex+"");
		// The type is fixed at "3", so this screen only ever requests notices.
		map.put("type", "3");
		HttpCallback<DataBean<UserMessage>> callback = new HttpCallback<DataBean<UserMessage>>() {

			@Override
			public void onError(VolleyError error) {
				showStateMessage(0, AppApplication.getInstance().getString(R.string.neterror));
			}

			@Override
			public void onStart() {
				super.onStart();
				showStateMessage(2, null);
			}

			@Override
			public void onSuccess(DataBean<UserMessage> response) {
				if (!response.noError()){
					showStateMessage(1, getString(R.string.dataerror));
					return;
				}
				UserMessage userMessage = response.getData();
				if (userMessage == null) {
					return;
				}
				List<MsgList> tmpItems = userMessage.getMsgList();
				if (tmpItems != null && tmpItems.size() > 0) {

					if (items == null)
						items = new ArrayList<MsgList>();
					// A pullUp load replaces the list with this page; any other load adds the page
					// to the end.
					if (pullUp)
						items.clear();
					items.addAll(tmpItems);

					if (adapter == null) {
						adapter = new MsgNoticeAdapter(items, MsgNoticeListActivity.this);
						refreshListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					showStateMessage(3, null);
				} else {
					// If items is null, nothing has ever loaded, so the notice empty view with its
					// go button is shown. Otherwise the shown rows stay and a no-more message
					// appears.
					if (items == null) {
						showStateView(4, R.drawable.empty_icon_comment, getString(R.string.msg_empty_notice), null,
								getString(R.string.msg_empty_go));
					} else {
						showStateMessage(3, getString(R.string.msg_nomore_notice));
					}
				}
			}
		};
		sendPostRequest("http://api.news.example/my/informMsg", new TypeToken<DataBean<UserMessage>>() {
		}.getType(), map, callback);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The go button on the empty view reports RESULT_OK to the caller and then closes the
		// screen.
		if (view.getId() == R.id.empty_text_go) {
			setResult(RESULT_OK);
			onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is read before super.onCreate, so titleName is set when the base class's
		// creation code runs.
		Intent intent = getIntent();
		if (intent != null) {
			titleName = intent.getStringExtra(MsgCenterListActivity.EXTRA_TITLE_NAME);
		}
		super.onCreate(savedInstanceState);

	}
}
