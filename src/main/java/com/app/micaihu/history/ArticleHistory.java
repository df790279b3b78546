/*
 * Records which article ids have been pushed, in one underscore-joined preference string, and
 * reports whether an id was already there.
 */
package com.app.micaihu.history;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.app.micaihu.account.PrefsManager;
import com.app.micaihu.constant.PreferenceKeys;

public class ArticleHistory
{

	private static ArticleHistory instance;
	/**
	 * 数据库
	 */
	SQLiteDatabase database = null;

	private HistoryDbHelper store;

	private ArticleHistory()
	{

	}

	/**
	 * Returns true when articleId is already in the news_pushed list, and writes nothing in that
	 * case. Otherwise it rewrites the list with the new id appended. Only the last ten stored
	 * entries are kept: with twelve stored, save is 2, entries 2 to 11 are kept, and the new id
	 * makes eleven.
	 */
	public static boolean markRead(String articleId)
	{
		StringBuilder sb = new StringBuilder();
		String pushed = PrefsManager.getInstance().getString(PreferenceKeys.news_pushed, "");
		boolean isPushed = false;
		if (!TextUtils.isEmpty(pushed))
		{
			String[] pushedNews = pushed.split("_");
			if (pushedNews == null)
			{
				if (pushed.equals(articleId))
				{
					isPushed = true;
				} else
				{
					sb.append(pushed + "_" + articleId);
					PrefsManager.getInstance().putString(PreferenceKeys.news_pushed, sb.toString());
				}
			} else
			{
				int save = pushedNews.length - 10;
				save = save >= 0 ? save : 0;
				for (int i = 0; i < pushedNews.length; i++)
				{
					// Empty pieces from doubled or trailing underscores are skipped. The duplicate
					// check still scans the entries that are about to be dropped.
					if (!TextUtils.isEmpty(pushedNews[i]))
					{
						if (!isPushed && pushedNews[i].equals(articleId))
						{
							isPushed = true;
						}
						if (i >= save)
						{
							sb.append(pushedNews[i]);
							sb.append("_");
						}
					}
				}
				if (!isPushed)
				{
					sb.append(articleId);
					PrefsManager.getInstance().putString(PreferenceKeys.news_pushed, sb.toString());
				}
			}
		} else
		{
			sb.append(articleId);
			PrefsManager.getInstance().putString(PreferenceKeys.news_pushed, sb.toString());
		}
		return isPushed;
	}

	/**
	 * @return instance
	 */
	public static ArticleHistory getInstance()
	{
		if (instance == null)
		{
			instance = new ArticleHistory();
		}
		return instance;
	}

}
