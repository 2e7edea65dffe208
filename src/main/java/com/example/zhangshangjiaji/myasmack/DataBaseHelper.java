/*
 * Opens the local chat-history SQLite database at version 1 and creates its message table on first
 * use; MessageManager reads and writes that table through this helper.
 */
package com.example.zhangshangjiaji.myasmack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.zhangshangjiaji.db.DBHelper;

/**
 * 数据库帮助类：聊天记录库
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	/** 推送消息表，与DBHelper建的是同一张 */
	public static final String push_mes_tb_name = DBHelper.push_mes_tb_name;
	public static final String DB_NAME = "im_chat.db";
	/** 聊天记录表；with_jid是聊天对方，msg_type 0收到 1发出，is_read 0未读 */
	public static final String chat_his_tb_name = "im_msg_his";

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps this harmless when the table is already there; is_read defaults to
		// 0, so a row inserted without it counts as unread.
		db.execSQL("create table if not exists " + chat_his_tb_name + " ("
				+ "id integer primary key autoincrement,"
				+ "with_jid TEXT,"
				+ "msg_from TEXT,"
				+ "msg_to TEXT,"
				+ "content TEXT,"
				+ "msg_time TEXT,"
				+ "msg_type integer,"
				+ "path TEXT,"
				+ "is_read integer default 0)");
	}

	/**
	 * Empty: with the version fixed at 1 there is no step to run, and raising the version without
	 * adding one here leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
