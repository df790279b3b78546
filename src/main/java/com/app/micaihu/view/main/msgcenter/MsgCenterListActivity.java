/*
 * Lists the user's messages of one type, given by the "parameter1" extra, fetched page by page
 * from the server with POST. Each page is filtered, first dropping null entries and entries whose
 * article type has no known name, then dropping messages from blacklisted senders. A page then
 * either replaces the list or is added to its end. When a page is empty, showEmptyOrNoMoreState
 * picks a type-specific empty view or no-more message. The empty view's go button returns
 * RESULT_OK and closes the screen.
 */
package com.app.micaihu.view.main.msgcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.message.MsgList;
import com.app.micaihu.bean.message.UserMessage;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.main.msgcenter.adapter.MsgCenterAdapter;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterListActivity extends BaseListActivity<MsgList> {

	/**
	 * Intent extra key for the screen title; the other message screens read the same key.
	 */
	public static final String EXTRA_TITLE_NAME = "title_name";
	private String messageType;
	/**
	 * Starts as "" but is overwritten with the extra whenever an intent is present.
	 */
	private String titleName = "";

	@Override
	protected void onInitBottomView() {
		super.onInitBottomView();
		setTitle2(titleName);
		if (loadView != null)
			loadView.setEmptyGoClickListener(this);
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
		// pageIndex comes from the base class.
		map.put("page", pageIndex+"");
		map.put("type", messageType+"");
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
					// Removes invalid entries before the blacklist check, so the loop below never
					// calls getUid on a null entry.
					tmpItems=removeInvalidMessages(tmpItems);

					if (items == null)
						items = new ArrayList<MsgList>();
					// After a removal, i is stepped back so the element that moved into index i is
					// checked too. For example, in [a, b, c] with b blacklisted, b is removed at
					// i=1, c moves to index 1, and i becomes 0 and then 1 again, so c is checked.
					for (int i = 0; i < tmpItems.size(); i++) {//屏蔽加入黑名单的用户的信息
						if (InteractionHelper.getInstance().isInBlacklist(tmpItems.get(i).getUid())) {
							tmpItems.remove(tmpItems.get(i));
							i--;
						}
					}
					// A pullUp load replaces the whole list with this page; any other load adds
					// the page to the end.
					if (pullUp)
						items.clear();
					items.addAll(tmpItems);

					if (adapter == null) {
						adapter = new MsgCenterAdapter(items, MsgCenterListActivity.this, messageType);
						refreshListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					showStateMessage(3, null);
				} else {
					// Reached when the server returns no messages for this page.
					showEmptyOrNoMoreState();
				}
			}
		};
		sendPostRequest("http://api.news.example/my/informMsg", new TypeToken<DataBean<UserMessage>>() {
		}.getType(), map, callback);
	}
	

	/** Drops null entries and entries whose article type is not known. */
	private List<MsgList> removeInvalidMessages(List<MsgList> tmpItems) {
		// A null input becomes a new empty list, so callers always get a list back. Removals step
		// i back in the same way as the blacklist loop.
		if (tmpItems == null)
			tmpItems = new ArrayList<MsgList>();
		if (tmpItems.isEmpty()) {
			return tmpItems;
		}
		for (int i = 0; i < tmpItems.size(); i++) {
			if (tmpItems.get(i) == null) {
				tmpItems.remove(i);
				i--;
			} else {
				if (TextUtils.isEmpty(ArticleRouter.getArticleTypeName(tmpItems.get(i).getArticleType()))) {
					tmpItems.remove(i);
					i--;
				}
			}
		}
		return tmpItems;
	}
	
	/**
	 * If items is null, no page has ever loaded, so an empty view with a go button is shown.
	 * Otherwise the list is kept and a no-more message is shown. Only the types "1", "2", "3" and
	 * "6" have texts; any other type shows nothing.
	 */
	private void showEmptyOrNoMoreState() {
		if (items == null) {
			if(TextUtils.equals(messageType, "1"))
			showStateView(4, R.drawable.empty_icon_comment, getString(R.string.msg_empty_comment), null,
					getString(R.string.msg_empty_go));
			else if(TextUtils.equals(messageType, "2"))
				showStateView(4, R.drawable.empty_icon_news, getString(R.string.msg_empty_at), null,
						getString(R.string.msg_empty_go));
			else if(TextUtils.equals(messageType, "3"))
				showStateView(4, R.drawable.empty_icon_comment, getString(R.string.msg_empty_notice), null,
						getString(R.string.msg_empty_go));
			else if(TextUtils.equals(messageType, "6"))
				showStateView(4, R.drawable.empty_icon_news, getString(R.string.msg_empty_zan), null,
						getString(R.string.msg_empty_go));
		} else {
			if(TextUtils.equals(messageType, "1"))
			showStateMessage(3, getString(R.string.msg_nomore_comment));
			else if(TextUtils.equals(messageType, "2"))
				showStateMessage(3, getString(R.string.msg_nomore_at));
			else if(TextUtils.equals(messageType, "3"))
				showStateMessage(3, getString(R.string.msg_nomore_notice));
			else if(TextUtils.equals(messageType, "6"))
				showStateMessage(3, getString(R.string.msg_nomore_zan));
		}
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
		// The extras are read before super.onCreate, so messageType and titleName are already set
		// when the base class's creation code runs.
		Intent intent = getIntent();
		if (intent != null) {
			messageType=intent.getStringExtra("parameter1");
			titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
		}
		super.onCreate(savedInstanceState);

	}
}
