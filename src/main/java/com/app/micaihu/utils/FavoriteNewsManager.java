/*
 * Keeps the user's saved news in the local news_save table and mirrors changes to the server.
 * removeFavorite deletes the local row first and then, for a user whose hasTask() is true, sends a
 * delete request. addFavorite writes nothing itself: the row appears only when the server answers
 * and its callback stores the returned article with the current time. getSavedNews reads pages
 * newest first and rebuilds NewsEntity objects, and syncSavedFavorites uploads every locally saved
 * id in one request.
 */
package com.app.micaihu.utils;

import com.android.volley.VolleyError;
import android.text.TextUtils;

import com.app.micaihu.account.UserInfoManager;
import com.app.micaihu.base.bean.DataBean;
import com.app.micaihu.bean.news.NewsEntity;
import com.app.micaihu.history.DatabaseManager;
import com.app.micaihu.http.HttpCallback;
import com.app.micaihu.listener.click.EncodedParams;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 收藏新闻管理类
 */
public class FavoriteNewsManager {

	/**
	 * Created on the first getInstance call; the class holds no other state.
	 */
	private static FavoriteNewsManager instance;

	private FavoriteNewsManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FavoriteNewsManager getInstance() {
		if (instance == null) {
			instance = new FavoriteNewsManager();
		}
		return instance;
	}

	/**
	 * 删除新闻
	 */
	public boolean removeFavorite(String id) {
		// A null or empty id returns false with no database or network work; every other path
		// returns true once the local delete has been issued.
		if (TextUtils.isEmpty(id))
			return false;

		// The id is appended as it stands, so callers pass the bare _id value.
		String sql = "delete from news_save where _id="
				+ id;
		DatabaseManager.getInstance().execSql(sql);
		// Only when hasTask() is true is the deletion sent to the server and getUserInfo() read;
		// otherwise removal is local only.
		if (UserInfoManager.getInstance().hasTask()) {
			EncodedParams params = new EncodedParams();
			params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
			params.putEncoded("ids", id);
			// Parameters are signed after all of them are added, the same order every request in
			// this code uses.
			RequestHelper.signParams(params);
			// Both handlers are empty, so the local delete stands whatever the server answers.
			RequestHelper.sendMappedRequest("http://api.newsapp.example/my/delFavorites", new
							TypeToken<DataBean>() {}.getType(), null, params,
					new HttpCallback<DataBean>() {
						@Override
						public void onError(VolleyError error) {

						}

						@Override
						public void onSuccess(DataBean t) {

						}
					});
		}

		return true;
	}

	// 保存的新闻
	public List<NewsEntity> getSavedNews(int position, int pageSize) {
		List<Map<String, String>> res = null;

		// position and pageSize are joined into one argument, e.g. 20 and 10 give "20,10", and
		// rows come back sorted by saveTime descending.
		res = DatabaseManager.getInstance().query(
				null,
				null,
				"saveTime desc", DatabaseManager.getInstance().getTableName(), position + ","
						+ pageSize);

		// A null or empty result makes the method return null rather than an empty list, so
		// callers must check for null.
		if (res != null && !res.isEmpty()) {

			int len = res.size();
			List<NewsEntity> list = new ArrayList<NewsEntity>();
			NewsEntity news = null;
			for (int i = 0; i < len; i++) {
				news = new NewsEntity();
				news.setArticleId(res.get(i).get("_id"));
				news.setArticleAttr(res.get(i).get("articleAttr"));
				news.setArticleMark(res.get(i).get("articleMark"));
				news.setArticleTime(res.get(i).get("articleTime"));
				news.setArticleTitle(res.get(i).get("articleTitle"));
				news.setArticleType(res.get(i).get("articleType"));
				news.setCategoryId(res.get(i).get("categoryId"));
				news.setCommentNum(res.get(i).get("commentNum"));
				news.setPicNum(res.get(i).get("picNum"));
				news.setUiType(res.get(i).get("uiType"));
				news.setPraiseNum(res.get(i).get("praiseNum"));
				// Thumbnails are stored as one string with "~" between values, e.g. "a.jpg~b.jpg"
				// becomes {"a.jpg", "b.jpg"}; an empty value leaves the thumbnails unset.
				String articleThumb = res.get(i).get("articleThumb");
				if (!TextUtils.isEmpty(articleThumb))
					news.setArticleThumb(articleThumb.split("~"));
				list.add(news);
			}
			if (!list.isEmpty()) {
				return list;
			}
		}
		return null;
	}

	/**
	 * 新闻是否保存过
	 */
	public boolean isNewsSaved(String newsId) {
		String sql = "select _id from news_save where _id="
				+ newsId;
		// Returns whatever hasRecord reports for a select on that _id in news_save.
		return DatabaseManager.getInstance().hasRecord(sql);
	}

	/**
	 * 收藏新闻
	 */
	public boolean addFavorite(String id) {
		// A null or empty id returns false; true only means the request was sent, not that the
		// article was saved.
		if (TextUtils.isEmpty(id))
			return false;

		// On a noError response the returned article is written to news_save with the current
		// milliseconds as its save time, which getSavedNews sorts on; only then does isNewsSaved
		// find it.
		HttpCallback<DataBean<NewsEntity>> dataHttpCallback = new HttpCallback<DataBean<NewsEntity>>() {
			@Override
			public void onSuccess(DataBean<NewsEntity> t) {
				if (t.noError()) {
					long time = System.currentTimeMillis();
					DatabaseManager.getInstance().saveNews(t.getData(), "news_save", ""+time);
				}
			}

			@Override
			public void onError(VolleyError err) {
			}
		};

		EncodedParams params = new EncodedParams();
		// Without hasTask() the uid is sent as an empty string, so the request still goes out and
		// a successful answer is still saved locally.
		if(UserInfoManager.getInstance().hasTask()) {
			params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		} else {
			params.putEncoded("uid","");
		}
		// ids is added with put, not putEncoded as uid is.
		params.put("ids", id);

		RequestHelper.signParams(params);
		RequestHelper.sendMappedRequest("http://api.newsapp.example/my/addFavorite", new
						TypeToken<DataBean<NewsEntity>>() {}.getType(), null,
				params, dataHttpCallback);

		return true;
	}

	/**
	 * Joins each string the news_save query returns, each followed by a comma, e.g. "5" and "8"
	 * give "5,8,"; returns null when there are no rows.
	 */
	private String getSavedIdsString() {

		List<String> res = null;
		res = DatabaseManager.getInstance().queryStringList("select * from news_save");

		if (res != null && res.size() > 0) {
			String idStr = "";
			for (int i = 0; i < res.size(); i++) {
				idStr += res.get(i) + ",";
			}
			return idStr;
		}
		return null;
	}

	/**
	 * Uploads all local favorites in one request with no callback, so the response is not looked
	 * at.
	 */
	public void syncSavedFavorites() {

		String idStr = getSavedIdsString();

		// Nothing saved locally, or a user without hasTask(), ends the call before any request is
		// built.
		if(TextUtils.isEmpty(idStr))
			return;

		if (!UserInfoManager.getInstance().hasTask())
			return;

		EncodedParams params = new EncodedParams();
		params.putEncoded("uid", UserInfoManager.getInstance().getUserInfo().getUid());
		params.putEncoded("ids", idStr);
		RequestHelper.signParams(params);
		RequestHelper.sendMappedRequest("http://api.newsapp.example/my/addFavorite", new
						TypeToken<DataBean<String>>() {}.getType(), null, params,
				null);
	}
}
