/*
 * Shows the comment tab of a user's home page. newInstance packs the target uid and nav bean into
 * the arguments, and onViewCreated reads them back, works out whether the logged-in user owns that
 * uid, and either rebinds comments already held in dataList or requests page one. requestData
 * posts uid and page, and its callback fills or replaces dataList, creates or refreshes the
 * MyCommentAdapter2, and reports content, no-more, empty or error through the base class's footer
 * and LoadView. filterList strips null comments, and those whose article type has no name in
 * ArticleRouter, before they are added.
 */
package com.app.micaihu.view.user.userinfo.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.MyComment;
import com.app.micaihu.bean.infor.UserHomePage;
import com.app.micaihu.bean.infor.UserHomePageNavBean;
import com.app.micaihu.constant.ArticleRouter;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.RequestHelper;
import com.app.micaihu.view.user.userinfo.comment.MyCommentAdapter2;
import com.google.gson.reflect.TypeToken;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户评论 列表
 */
public class UserTopicFragment extends  BaseUserListFragment<MyComment> {

	private MyCommentAdapter2 adapter;
	protected static final String ARG_OBJECT = "object";
	protected static final String ARG_TO_UID = "toUid";
	private UserHomePageNavBean navBean;
	private String uid;
	private boolean isSelf;
	
	public static UserTopicFragment newInstance(UserHomePageNavBean navBean,String uid) {
		UserTopicFragment fragment = new UserTopicFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TO_UID, uid);
    	args.putSerializable(ARG_OBJECT, navBean);
    	fragment.setArguments(args);
		return fragment;
	}

    /**
     * Removes entries in place and returns the same list, or a new empty one when given null; the
     * i-- after a removal re-checks the index the next element shifted into, e.g. removing the
     * null at index 2 of [a,b,null,c] leaves c at index 2 to be tested next.
     */
    private List<MyComment> filterList(List<MyComment> scanbeans){
        if(scanbeans==null){
			scanbeans = new ArrayList<MyComment>();
		}
		if(scanbeans.isEmpty())
			return scanbeans;
		for(int i=0 ; i<scanbeans.size(); i++){
			if(scanbeans.get(i) == null){
				scanbeans.remove(i);
				i--;
			}else if(TextUtils.isEmpty(ArticleRouter.getArticleTypeName(scanbeans.get(i).getArticleType()))){
				scanbeans.remove(i);
				i--;
			}
		}
        return scanbeans;
    }

	/**
	 * Filters the given list in place, then appends it; null input leaves dataList untouched.
	 */
	public void appendData(List<MyComment> commentBeanList){
		if(commentBeanList!=null){
			if(dataList==null){
				dataList= new ArrayList<>();
			}

			filterList(commentBeanList);
			dataList.addAll(commentBeanList);
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		uid  = getArguments().getString(ARG_TO_UID);
		navBean = (UserHomePageNavBean)getArguments().getSerializable(ARG_OBJECT);
		// isSelf stays false unless hasTask reports true, and it is handed to the adapter to tell
		// the owner's view from a visitor's.
		if(UserInfoManager.getInstance().hasTask()){
			isSelf = TextUtils.equals(UserInfoManager.getInstance().getUserInfo().getUid(),uid);
		}
		// Comments already loaded are rebound to the new ListView rather than fetched again.
		if(dataList!=null&&dataList.size()>0){
			if(dataList.size()>0&&listView!=null){


				if(adapter==null){
					adapter = new MyCommentAdapter2(dataList,getActivity(), isSelf);
					try {
						listView.setAdapter(adapter);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				else{
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				showState(1, null);
			}else{
				showState(3, AppApplication.getInstance().getString(R.string.my_home_empty_topic));
			}
		}else{
			requestData( true);
		}
	}



	@Override
	public void requestData(final boolean isClear) {



		HashMap<String, String> vmap = new HashMap<String, String>();
		vmap.put("uid", uid);
		// Sent as a decimal string: 1 on the first load, and higher after loadNextPage.
		vmap.put("page", "" + page);


		HttpCallback<DataBean<UserHomePage>> listener = new HttpCallback<DataBean<UserHomePage>>() {

			@Override
			public void onSuccess(DataBean<UserHomePage> result) {
				isLoading = false;
				if (result.noError() && (result.getData() != null) && result.getData().getCmtList() != null) {
					List<MyComment> dataScan = result.getData().getCmtList();

					// An empty page splits a list with nothing at all (full-page empty view) from
					// the end of a list (footer no-more text) by whether dataList already holds
					// items.
					if ((dataScan.size() > 0)) {

                        filterList(dataScan);

						ArrayList<MyComment> array = UserTopicFragment.this.dataList;
						if (array == null)
							array = dataList = new ArrayList<MyComment>();

						// isClear replaces the list, on the first load and on an error-page retry;
						// false appends the next page.
						if(isClear){
							array.clear();

						}

						array.addAll(dataScan);


						// The adapter is built on dataList itself, so later addAll calls only need
						// notifyDataSetChanged.
						if(adapter==null){
							adapter = new MyCommentAdapter2(dataList,getActivity(), isSelf);
							listView.setAdapter(adapter);
						}
						else{
							adapter.notifyDataSetChanged();
						}
						showState(1, "");
					} else {
						if (dataList == null || dataList.isEmpty()) {
							listView.setEmptyView(loadView);
							loadView.showEmptyPage(0,AppApplication.getInstance().getString(R.string.my_home_empty_topic));
							isLoading = false;
						} else
							showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
					}
				} else {
					if (dataList == null || dataList.isEmpty()) {
						listView.setEmptyView(loadView);
						loadView.showErrorPage();
						isLoading = false;
					} else
						showState(2, AppApplication.getInstance().getString(R.string.pullup_nomore_data));
				}
			}

			@Override
			public void onError(VolleyError arg0) {
				// Rolls back the increment loadNextPage made, so the next attempt asks for the
				// same page again; e.g. a failed page 3 sets page back to 2, and the next scroll
				// requests 3 once more.
				if (!isClear) {
					page--;
				}
				isLoading = false;
				if (dataList == null || dataList.isEmpty()) {
					listView.setEmptyView(loadView);
					loadView.showErrorPage();
					isLoading = false;
				} else
					showState(2, null);
			}

			@Override
			public void onStart() {
				// showLoading sets isLoading only when data already exists, which is what blocks
				// overlapping next-page requests.
				showLoading(null);
			}
		};

		// The anonymous TypeToken subclass keeps the full generic type DataBean<UserHomePage>, so
		// the response is parsed with its nested type.
		Type clazz = new TypeToken<DataBean<UserHomePage>>() {
		}.getType();

		RequestHelper.sendMappedRequest("http://api.example/my/topicDynamic",  clazz, "", vmap, listener);
	}


}
