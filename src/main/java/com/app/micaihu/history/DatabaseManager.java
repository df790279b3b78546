/*
 * Process-wide singleton over one SQLite database. It holds favorites, reading history, praise
 * records for articles and comments, game records and an editor-recommendation cache. The
 * SQLiteOpenHelper is created lazily from the application context, and each operation asks it for
 * the writable database. Most methods turn an SQLException into a fallback: false, an empty list,
 * or a silent no-op. Favorites and history are keyed by article id with REPLACE on conflict, so
 * saving again overwrites the row and its save time.
 */
package com.app.micaihu.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.app.micaihu.bean.news.NewsEntity;
import com.app.utils.common.AppContext;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库：阅读历史、收藏、点赞/举报记录、游戏下载记录、编辑推荐缓存、搜索记录
 */
public class DatabaseManager {

    static final String DB_NAME = "micaihu.db";
    static final int DB_VERSION = 1;

    /** 收藏的新闻 */
    static final String TABLE_NEWS_SAVE = "news_save";
    /** 阅读历史（看过的新闻） */
    static final String TABLE_NEWS_SEE = "news_see";
    /** 点过赞的新闻 */
    static final String TABLE_NEWS_ZAN = "news_zan";
    /** 点过赞的评论 */
    static final String TABLE_COMMENT_ZAN = "comment_zan";
    /** 游戏记录 */
    static final String TABLE_GAME_RECORD = "game_record";
    /** 编辑推荐缓存 */
    static final String TABLE_EDITOR_RECOMMEND = "editor_recommend";

    private static volatile DatabaseManager instance;
    private HistoryDbHelper dbHelper;
    /**
     * Shared parser for the article JSON stored in history.
     */
    private final Gson gson = new Gson();

    private DatabaseManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * 打开（必要时创建）数据库
     */
    public void init() {
        // Opening the database eagerly runs the helper's create or upgrade work here instead of on
        // the first query.
        getDbHelper().getWritableDatabase();
    }

    /**
     * synchronized, so concurrent first calls build only one helper.
     */
    public synchronized SQLiteOpenHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new HistoryDbHelper(AppContext.getInstance().getContext());
        }
        return dbHelper;
    }

    private SQLiteDatabase db() {
        // SQLiteOpenHelper keeps the database it opened, so repeated calls reuse one database
        // object.
        return getDbHelper().getWritableDatabase();
    }

    /**
     * 执行一条 SQL，成功返回 true
     */
    public boolean execSql(String sql) {
        try {
            // Runs the SQL string as given. Only SQLException maps to false; other runtime errors
            // propagate to the caller.
            db().execSQL(sql);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * 查询是否有结果
     */
    public boolean hasRecord(String sql) {
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, null);
            // True when the query returns at least one row; the cursor is closed on every path.
            return cursor.moveToFirst();
        } catch (SQLException e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询结果第一列的值
     */
    public List<String> queryStringList(String sql) {
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Only the first column is read, and a SQL NULL in it adds null to the list.
                list.add(cursor.getString(0));
            }
        } catch (SQLException e) {
            // 查询失败返回空列表
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询表中的行，每行为 列名->值
     *
     * @param columns   要取的列，null 为全部
     * @param selection where 条件，null 为全部
     * @param orderBy   排序
     * @param table     表名
     * @param limit     "offset,count" 或 "count"
     */
    public List<Map<String, String>> query(String[] columns, String selection, String orderBy,
                                           String table, String limit) {
        List<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // selection is used without bind arguments. limit is passed to SQLite as is, so
            // "20,10" skips 20 rows and returns 10.
            cursor = db().query(table, columns, selection, null, null, null, orderBy, limit);
            String[] names = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < names.length; i++) {
                    // Every column is read as a string, so numbers come back in text form.
                    row.put(names[i], cursor.getString(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            // 查询失败返回空列表
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * 收藏表名
     */
    public String getTableName() {
        return TABLE_NEWS_SAVE;
    }

    /**
     * 保存一条新闻到表（收藏）
     */
    public void saveNews(NewsEntity news, String table, String saveTime) {
        // Articles without an id are not saved, because the id is the row key.
        if (news == null || TextUtils.isEmpty(news.getArticleId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_id", news.getArticleId());
        values.put("articleAttr", news.getArticleAttr());
        values.put("articleMark", news.getArticleMark());
        values.put("articleTime", news.getArticleTime());
        values.put("articleTitle", news.getArticleTitle());
        values.put("articleType", news.getArticleType());
        values.put("categoryId", news.getCategoryId());
        values.put("commentNum", news.getCommentNum());
        values.put("picNum", news.getPicNum());
        values.put("uiType", news.getUiType());
        values.put("praiseNum", news.getPraiseNum());
        String[] thumbs = news.getArticleThumb();
        // Thumbnail URLs are stored as one "~"-joined string: ["a.jpg", "b.jpg"] becomes
        // "a.jpg~b.jpg", and null becomes "".
        values.put("articleThumb", thumbs == null ? "" : TextUtils.join("~", thumbs));
        values.put("saveTime", saveTime);
        try {
            // REPLACE means saving the same article again overwrites its row, including saveTime.
            db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            // 保存失败忽略
        }
    }

    /**
     * 记录阅读历史
     *
     * @param content 新闻的 JSON
     */
    public void saveArticle(String articleId, String content) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_id", articleId);
        values.put("content", content);
        // Save time is in epoch milliseconds. Because the row is replaced, reopening an article
        // moves it to the front of getHistory.
        values.put("saveTime", System.currentTimeMillis());
        try {
            db().insertWithOnConflict(TABLE_NEWS_SEE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            // 保存失败忽略
        }
    }

    /**
     * 阅读历史，最近的在前
     */
    public List<NewsEntity> getHistory() {
        List<NewsEntity> list = new ArrayList<>();
        // Rows with null content are filtered out in SQL, and the newest come first.
        for (Map<String, String> row : query(new String[]{"content"}, "content is not null",
                "saveTime desc", TABLE_NEWS_SEE, null)) {
            try {
                // Malformed JSON throws a runtime exception from Gson; that row is skipped and the
                // rest still load. Gson returns null for empty input, so those rows are dropped as
                // well.
                NewsEntity news = gson.fromJson(row.get("content"), NewsEntity.class);
                if (news != null) {
                    list.add(news);
                }
            } catch (RuntimeException e) {
                // 跳过无法解析的记录
            }
        }
        return list;
    }

    public void clearHistory() {
        execSql("delete from " + TABLE_NEWS_SEE);
    }

    /**
     * 点赞/取消点赞记录
     *
     * @param praised   true 点赞，false 取消
     * @param id        新闻或评论 id
     * @param isArticle true 新闻，false 评论
     */
    public void updatePraise(boolean praised, String id, boolean isArticle) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String table = isArticle ? TABLE_NEWS_ZAN : TABLE_COMMENT_ZAN;
        try {
            if (praised) {
                ContentValues values = new ContentValues();
                values.put("_id", id);
                // IGNORE makes a repeated praise of the same id a no-op instead of an error.
                db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                // Un-praising deletes by id; an id that was never recorded matches no rows.
                db().delete(table, "_id=?", new String[]{id});
            }
        } catch (SQLException e) {
            // 忽略
        }
    }

    /**
     * 游戏记录，gameId -> gameId
     */
    public ArrayMap<String, String> getGameMap() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // Each id maps to itself, so callers can test membership with containsKey or get.
        for (String id : queryStringList("select _id from " + TABLE_GAME_RECORD)) {
            map.put(id, id);
        }
        return map;
    }

    public void removeGameRecord(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        try {
            db().delete(TABLE_GAME_RECORD, "_id=?", new String[]{gameId});
        } catch (SQLException e) {
            // 忽略
        }
    }

    /**
     * 编辑推荐缓存
     *
     * @param exactTime 推荐时间（主键）
     * @param json      推荐内容
     * @param insert    true 新增，false 更新已有的
     * @return 是否写入了数据
     */
    public boolean updateCache(String exactTime, String json, boolean insert) {
        if (TextUtils.isEmpty(exactTime)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("content", json);
        try {
            // An insert for an existing exactTime is ignored. The result is true only when the
            // insert reports a row id other than -1.
            if (insert) {
                values.put("_id", exactTime);
                return db().insertWithOnConflict(TABLE_EDITOR_RECOMMEND, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE) != -1;
            }
            // The update changes only the content of an existing row and returns true when at
            // least one row matched.
            return db().update(TABLE_EDITOR_RECOMMEND, values, "_id=?", new String[]{exactTime}) > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * 取一页编辑推荐（最新的在前），拼成 JSON 数组；没有时返回空串
     */
    public String queryRecommendJson(int offset, int limit) {
        List<String> items = new ArrayList<>();
        for (Map<String, String> row : query(new String[]{"content"}, null, "_id desc",
                TABLE_EDITOR_RECOMMEND, offset + "," + limit)) {
            // Empty contents are skipped, so a page can hold fewer items than limit.
            if (!TextUtils.isEmpty(row.get("content"))) {
                items.add(row.get("content"));
            }
        }
        if (items.isEmpty()) {
            return "";
        }
        // Contents are joined raw, so each must already be a JSON value: "{a}" and "{b}" give
        // "[{a},{b}]".
        return "[" + TextUtils.join(",", items) + "]";
    }
}
