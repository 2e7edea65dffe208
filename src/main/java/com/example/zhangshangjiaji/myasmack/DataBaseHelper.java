package com.example.zhangshangjiaji.myasmack;

import com.example.zhangshangjiaji.db.DBHelper;

/**
 * 数据库帮助类
 */
public class DataBaseHelper {
	/** 推送消息表，与DBHelper建的是同一张 */
	public static final String push_mes_tb_name = DBHelper.push_mes_tb_name;
}
