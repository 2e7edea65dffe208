/*
 * Wraps pushdb.db, opened through DBHelper at version 1. saveCache, queryTheCursor and
 * deleteByID(String[]) work on the hhbcache table. insertMes writes through DataBaseHelper's table
 * name, while the other message methods page, read and delete DBHelper's push message table,
 * mapping rows to MessageDetailEntity. Most methods refetch the shared db field from the helper;
 * queryTheCursor and closeDB do not, so another method must run first or db is still null.
 */
package com.example.zhangshangjiaji.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.example.zhangshangjiaji.myasmack.DataBaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheDB {
	private static final String TABLE_NAME = "hhbcache";
	/**
	 * Reassigned by most methods; closeDB closes whichever handle was fetched last.
	 */
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	public CacheDB(Context context) {
		this.dbHelper = new DBHelper(context, 1);
	}

	/**
	 * 保存消息列表
	 * @param type
	 *            ，如10002
	 * @param content
	 *            Json全文
	 */
	public void saveCache(String type, String content) {
		// The id column autoincrements, and the values are bound as arguments, so quotes in the
		// JSON need no escaping.
		db = dbHelper.getWritableDatabase();
		String sql = "insert into " + TABLE_NAME
				+ " (type, content) values " + "(?,?)";
		Object[] args = new Object[] { type, content};
		db.execSQL(sql, args);
	}

	/**
	 * 查询所有缓存
	 * 
	 * @return
	 */
	public Cursor queryTheCursor() {
		// Returns a cursor over every hhbcache row; the caller has to close it.
		return db.rawQuery("select * from " + TABLE_NAME, null);
	}
	
	/**
	 * 根据时间单位转换
	 * @param time
	 * @param type yyyy-MM-dd HH:mm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String mathLongTimeToFormat(Long time,String type)  
	{  
	     // Builds a new formatter on each call, using the default locale and time zone.
	     SimpleDateFormat sdf = new SimpleDateFormat(type);  
	     return sdf.format(new Date(time));  
	}
	
	
	/**
	 * 清空数据库中的消息
	 */
	public int deleteAllMes(){
		db = dbHelper.getWritableDatabase();
		// A null where clause removes every row; the return value is that row count.
		return db.delete(DBHelper.push_mes_tb_name, null, null);
	}
	
	
	public void insertMes(String title,String content,String user_id){
		try 
        {  
        	db = dbHelper.getWritableDatabase();
        	
        	// Null or empty content and user_id are stored as empty strings; title is stored as
        	// given, null included.
        	if(TextUtils.isEmpty(content)){
        		content = "";
        	}
        	
        	if(TextUtils.isEmpty(user_id)){
        		user_id = "";
        	}
        	
        	// addtime is written explicitly as a local-time string, so the column default is not
        	// used for these rows.
        	String str_time = mathLongTimeToFormat(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        	db.execSQL("insert into " + DataBaseHelper.push_mes_tb_name +"(title,content,user_id,addtime) values (?,?,?,?)",
        			new Object[] { title, content,user_id,str_time  });
        } 
        catch (Exception e)
        {  
            // Failures are only printed, so callers cannot tell whether the row was written.
            e.printStackTrace(); 
        }
	}
	
	
	/**
	 * Pages newest first by id, with an offset of position_index × max_num. For example, page 2
	 * with 10 per page builds "Limit 20,10" and returns rows 21 to 30.
	 */
	public List<com.example.zhangshangjiaji.entity.MessageDetailEntity> SelectMes(int position_index, int max_num) {  
		db = dbHelper.getReadableDatabase();
	    List<com.example.zhangshangjiaji.entity.MessageDetailEntity> list = new ArrayList<com.example.zhangshangjiaji.entity.MessageDetailEntity>();  
        //查询当前的消息记录，并显示  
        String sql = "select * from " + DBHelper.push_mes_tb_name+" order by id desc Limit "  
                + position_index * max_num + "," + max_num;  
        Cursor mes_cursor = db.rawQuery(sql, null);  
        while (mes_cursor.moveToNext()) {  
        	com.example.zhangshangjiaji.entity.MessageDetailEntity mMesbean = new com.example.zhangshangjiaji.entity.MessageDetailEntity();  
            mMesbean.setId(mes_cursor.getInt(mes_cursor.getColumnIndex("id")));  
            mMesbean.setTitle(mes_cursor.getString(mes_cursor.getColumnIndex("title")));  
            mMesbean.setDescription(mes_cursor.getString(mes_cursor.getColumnIndex("content")));  
            mMesbean.setUser_id(mes_cursor.getString(mes_cursor.getColumnIndex("user_id"))); 
            mMesbean.setTime(mes_cursor.getString(mes_cursor.getColumnIndex("addtime")));  
            list.add(mMesbean);  
        }  
        mes_cursor.close();  
        return list;  
    } 
	
	public List<com.example.zhangshangjiaji.entity.MessageDetailEntity> SelectMes() {  
		db = dbHelper.getReadableDatabase();
	    List<com.example.zhangshangjiaji.entity.MessageDetailEntity> list = new ArrayList<com.example.zhangshangjiaji.entity.MessageDetailEntity>();  
        //查询当前的消息记录，并显示  
        String sql = "select * from " + DBHelper.push_mes_tb_name;  
        Cursor mes_cursor = db.rawQuery(sql, null);  
        while (mes_cursor.moveToNext()) {  
        	com.example.zhangshangjiaji.entity.MessageDetailEntity mMesbean = new com.example.zhangshangjiaji.entity.MessageDetailEntity();  
            mMesbean.setId(mes_cursor.getInt(mes_cursor.getColumnIndex("id")));  
            mMesbean.setTitle(mes_cursor.getString(mes_cursor.getColumnIndex("title")));  
            mMesbean.setDescription(mes_cursor.getString(mes_cursor.getColumnIndex("content")));  
            mMesbean.setUser_id(mes_cursor.getString(mes_cursor.getColumnIndex("user_id"))); 
            mMesbean.setTime(mes_cursor.getString(mes_cursor.getColumnIndex("addtime")));  
            list.add(mMesbean);  
        }  
        mes_cursor.close();  
        return list;  
    }
	
	/**
	 * Deletes from hhbcache by id and returns the number of rows removed; args must hold exactly
	 * one value for the single placeholder.
	 */
	public int deleteByID(String[] args) {
		db = dbHelper.getWritableDatabase();
		return db.delete(TABLE_NAME, "id = ?", args);
	}
	
	public void deleteByID(int id){
		db = dbHelper.getWritableDatabase();
		// The int id is concatenated straight into the SQL for the message table.
		db.execSQL("delete from "+ DBHelper.push_mes_tb_name+ " where id ="+id);
	}
	
	public void closeDB(){
		db.close();
	}
}
