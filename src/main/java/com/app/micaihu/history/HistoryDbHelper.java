/*
 * Creates the SQLite tables for the app's local records: saved and viewed articles, liked articles
 * and comments, reported comments, game records and downloads, editor picks and search history.
 * The database name and version come from DatabaseManager. SQLiteOpenHelper calls onCreate on the
 * first open and onUpgrade when the version rises, and every statement uses "if not exists", so
 * the whole set can safely run again on an existing database.
 */
package com.app.micaihu.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库（阅读历史、收藏、点赞、游戏记录等）的建表
 */
class HistoryDbHelper extends SQLiteOpenHelper {

    HistoryDbHelper(Context context) {
        super(context, DatabaseManager.DB_NAME, null, DatabaseManager.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column here is text, counts such as commentNum and praiseNum included, except
        // saveTime, which is an integer.
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_NEWS_SAVE + " (_id text primary key,"
                + " articleAttr text, articleMark text, articleTime text, articleTitle text,"
                + " articleType text, categoryId text, commentNum text, picNum text, uiType text,"
                + " praiseNum text, articleThumb text, saveTime integer)");
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_NEWS_SEE
                + " (_id text primary key, content text, saveTime integer)");
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_NEWS_ZAN + " (_id text primary key)");
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_COMMENT_ZAN + " (_id text primary key)");
        // The comment_report, game_download and search_records tables use literal names rather
        // than DatabaseManager constants.
        db.execSQL("create table if not exists comment_report (_id text primary key)");
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_GAME_RECORD + " (_id text primary key)");
        // desc is quoted because it is an SQL keyword and cannot stand as a bare column name.
        db.execSQL("create table if not exists game_download (_id text primary key, name text,"
                + " \"desc\" text, url text, logo text, packname text, path text, size text)");
        db.execSQL("create table if not exists " + DatabaseManager.TABLE_EDITOR_RECOMMEND
                + " (_id text primary key, content text)");
        // search_records has an autoincrement integer key, so the same name can be stored more
        // than once; every other table is keyed by a text _id, so a second insert with the same id
        // collides.
        db.execSQL("create table if not exists search_records"
                + " (id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only adds tables that are missing; tables that already exist keep their old
        // columns and rows.
        onCreate(db);
    }
}
