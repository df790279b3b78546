/*
 * Shows the users who praised one comment of one article, loading them page by page with a POST
 * request. The article and comment ids come from the launching intent. Each response page drops
 * blacklisted uids and uids already listed, then is appended to the base class's items. A
 * server-provided notice is shown in a footer view that onInitBottomView adds. The success path
 * writes to that footer without a null check, so it must exist before a response arrives, and
 * tapping a row opens that user's homepage.
 */
package com.app.micaihu.view.newsdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.micaihu.R;
import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.app.AppApplication;
import com.app.micaihu.base.BaseListActivity;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.comment.PariseBean;
import com.app.micaihu.bean.comment.PariseList;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.utils.InteractionHelper;
import com.app.micaihu.view.newsdetail.adapter.PraiseAdapter;
import com.app.micaihu.view.user.userinfo.activity.MyHomepageDynamicActivity;

import com.android.volley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**点赞用户列表*/
public class CommentPariseActivity extends BaseListActivity<PariseBean> {
    private String commentId;
    private String articleId;
    /**
     * Uids already placed in items. The set is kept across pages, so a user repeated on a later
     * page is dropped; it is emptied only when loadData runs with more set to true.
     */
    private HashMap<String,String> uniqueUids=new HashMap<>();
    //没更多的提示文案
    private String notice;
    private TextView noticeView;
    @Override
    protected void loadData(final boolean more) {
        // Every request sends articleId, commentId, uid and page. The uid is the empty string when
        // UserInfoManager reports no hasTask(), and page comes from the base class's pageIndex.
        Map<String, String> map = new HashMap<String, String>();
        map.put("articleId", articleId);
        map.put("commentId", commentId);
        if (UserInfoManager.getInstance().hasTask()) {
            map.put("uid", UserInfoManager.getInstance().getUserInfo().getUid());
        } else {
        	 map.put("uid", "");
        }
        map.put("page", pageIndex+"");
        HttpCallback<DataBean<PariseList>> callback = new HttpCallback<DataBean<PariseList>>() {
            @Override
            public void onSuccess(DataBean<PariseList> t) {
                // A response with an error flag or no data stops here with code 1 and the server's
                // message, leaving items and the footer as they were.
                if (!t.noError() || t.getData() == null) {
                    showStateMessage(1,t.getNnderstoodMsg());
                    return;
                }
                PariseList results = t.getData();
                List<PariseBean> pList = results.getPraiseList();
                notice=results.getNotice();
                if (pList != null && pList.size() > 0) {
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // When more is true the list and the uid set are emptied first, so this page
                    // replaces earlier ones instead of extending them.
                    if (more) {
                        items.clear();
                        uniqueUids.clear();
                    }
                    // Removing an entry shifts later entries left, so i is stepped back to
                    // re-check the same index. For [A blacklisted, B], i becomes -1 after removing
                    // A, and the loop's increment brings it to 0, which is now B.
                    for (int i=0;i<pList.size();i++) {
                        if(InteractionHelper.getInstance().isInBlacklist(pList.get(i).getUid()))
                        {
                            pList.remove(pList.get(i));
                            i -= 1;
                            continue;
                        }
                        // The first entry for a uid is recorded. Any later one, whether on this
                        // page or already seen on an earlier page kept in uniqueUids, is removed
                        // the same way.
                        if (uniqueUids.get(pList.get(i).getUid())==null) {
                            uniqueUids.put(pList.get(i).getUid(),pList.get(i).getUid());
                        }else {
                            pList.remove(i);
                            i -= 1;
                        }

                    }
                    items.addAll(pList);
                    // The adapter is built once over items and afterwards only notified, since it
                    // holds the same list that addAll extends.
                    if (adapter == null) {
                        adapter = new PraiseAdapter(items, activity);
                        refreshListView.setAdapter(adapter);
                    } else {
                    	adapter.notifyDataSetChanged();
                    }
                    showStateMessage(3,null);
                } else {
                    if (items != null && !items.isEmpty()) {
                        showStateMessage(3,"没有数据了");
                    } else {
                        showStateMessage(3,AppApplication.getInstance().getString(R.string.pullup_no_data));
                    }
                }
                
                // The footer follows the latest notice: hidden when it is null or empty, otherwise
                // showing its text.
                if (TextUtils.isEmpty(notice)) {
					noticeView.setVisibility(View.GONE);
				}else{
					noticeView.setText(notice);
					noticeView.setVisibility(View.VISIBLE);
				}
            }
            @Override
            public void onStart() {
                showStateMessage(2,null);
            }
            @Override
            public void onError(VolleyError error) {
                showStateMessage(0,AppApplication.getInstance().getString(R.string.neterror_click));
            }

        };
        Type type = new com.google.gson.reflect.TypeToken<DataBean<PariseList>>() {
        }.getType();
        sendPostRequest("http://api.newsapp.example/comment/praiseList", type, map, callback);
    }

    @Override
    protected void onInitBottomView() {
        super.onInitBottomView();
        setTitle2("赞过的人");
        // Inflated without a parent and added as a list footer, so it counts as a row after the
        // items; onItemClick therefore ignores positions at or beyond items.size().
        noticeView=(TextView) getLayoutInflater().inflate(R.layout.layout_text_center,null);
        noticeView.setClickable(false);
        refreshListView.getRefreshableView().addFooterView(noticeView);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The ids are read before super.onCreate so they are already set when the base setup runs.
        Intent intent = getIntent();
        if (intent != null) {
           articleId = intent.getStringExtra("parameter1");
           commentId = intent.getStringExtra("parameter2");
        }
        super.onCreate(savedInstanceState);
    }
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		 // List positions include header views, so their count is subtracted to get an index into
		 // items; with one header, position 3 maps to items.get(2).
		 if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
	            position = position - refreshListView.getRefreshableView().getHeaderViewsCount();
	     }
		 if (position>=items.size()) {
				return;
			}
			 if(position>=items.size())
				 position=items.size()-1;
			 else if(position<0){
				 return;
			 }
	         if (activity == null ||items.get(position)==null) {
	                return;
	         }
	         // Opens the tapped user's homepage, passing the uid as parameter1.
	         Intent intent = new Intent(activity, MyHomepageDynamicActivity.class);
	         intent.putExtra("parameter1", items.get(position).getUid());
	         activity.startActivity(intent);
	     
	}
}
