/*
 * Creates the pushdb.db schema when the file is first opened: a message table whose addtime
 * defaults to the current timestamp, and the hhbcache table used by CacheDB.
 */
package com.example.zhangshangjiaji.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Version 1 of pushdb.db, containing the push message table and CacheDB's hhbcache table.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "pushdb.db";
	public static String push_mes_tb_name = "push_mes_tb";

	public DBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 消息表
		String creat_mes_table_sql = "create table if not exists " + push_mes_tb_name + " ("
				+ "id integer primary key autoincrement,"
				+ "title TEXT,"   
				+ "content TEXT,"   
				+ "user_id TEXT,"
				+ "addtime TIMESTAMP default CURRENT_TIMESTAMP)";  
		db.execSQL(creat_mes_table_sql);
		// 缓存表
		db.execSQL("create table if not exists hhbcache (id integer primary key autoincrement, type TEXT, content TEXT)");
	}

	/**
	 * This method is empty, so a higher version number changes no existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
