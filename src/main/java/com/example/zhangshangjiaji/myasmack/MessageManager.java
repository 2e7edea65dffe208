/*
 * Data access for the chat-history table: save, list per contact in insertion order, mark read,
 * delete per contact, and summarise into one row per contact. Every query keys on with_jid, so
 * callers must pass the bare JID form that IMMessage stores.
 */
package com.example.zhangshangjiaji.myasmack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录：保存、按联系人读取、删除，最近联系人列表
 */
public class MessageManager {
	private static MessageManager messageManager;
	private Context context;
	private DataBaseHelper helper;

	private MessageManager(Context context) {
		this.context = context;
		helper = new DataBaseHelper(context);
	}

	/**
	 * Normalising to the application context lets any Activity or Service share one instance; a
	 * new one is built only if that context differs.
	 */
	public static synchronized MessageManager getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (messageManager == null || messageManager.context != app) {
			messageManager = new MessageManager(app);
		}
		return messageManager;
	}

	/** 保存一条消息，发出的记为已读 */
	public long saveIMMessage(IMMessage msg) {
		ContentValues values = new ContentValues();
		values.put("with_jid", msg.getWith());
		values.put("msg_from", msg.getFrom());
		values.put("msg_to", msg.getTo());
		values.put("content", msg.getContent());
		values.put("msg_time", msg.getTime());
		values.put("msg_type", msg.getMsgType());
		values.put("path", msg.getPath());
		// Outgoing messages are stored as read so they never add to the unread count.
		values.put("is_read", msg.getMsgType() == IMMessage.RECEIVED ? 0 : 1);
		return helper.getWritableDatabase().insert(DataBaseHelper.chat_his_tb_name, null, values);
	}

	/** 与某人的聊天记录，按时间先后 */
	public List<IMMessage> getMessageListByFrom(String jid) {
		List<IMMessage> list = new ArrayList<IMMessage>();
		// Ordering by the autoincrement id rather than msg_time keeps insertion order even when
		// two messages share the same second.
		Cursor c = helper.getReadableDatabase().rawQuery("select msg_from,msg_to,content,msg_time,msg_type,path from "
				+ DataBaseHelper.chat_his_tb_name + " where with_jid=? order by id", new String[] { jid });
		while (c.moveToNext()) {
			IMMessage msg = new IMMessage();
			msg.setFrom(c.getString(0));
			msg.setTo(c.getString(1));
			msg.setContent(c.getString(2));
			msg.setTime(c.getString(3));
			msg.setMsgType(c.getInt(4));
			msg.setPath(c.getString(5));
			list.add(msg);
		}
		c.close();
		return list;
	}

	/** 与某人的消息全部记为已读 */
	public void updateReadStatus(String jid) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		// Only rows with that with_jid change; an unknown JID updates zero rows.
		helper.getWritableDatabase().update(DataBaseHelper.chat_his_tb_name, values, "with_jid=?", new String[] { jid });
	}

	/** 最近联系人：每人最后一条消息及未读条数，最新的在前 */
	public List<ChartHisBean> getRecentContactsWithLastMsg() {
		List<ChartHisBean> list = new ArrayList<ChartHisBean>();
		String tb = DataBaseHelper.chat_his_tb_name;
		// The inner max(id) per with_jid picks each contact's newest row, and the correlated
		// subquery counts that contact's unread rows, e.g. three unread received messages give 3
		// though only the last is shown.
		Cursor c = helper.getReadableDatabase().rawQuery("select with_jid,content,msg_time,"
				+ "(select count(*) from " + tb + " b where b.with_jid=a.with_jid and b.is_read=0) from " + tb
				+ " a where id in (select max(id) from " + tb + " group by with_jid) order by id desc", null);
		while (c.moveToNext()) {
			ChartHisBean bean = new ChartHisBean();
			bean.setFrom(c.getString(0));
			bean.setContent(c.getString(1));
			bean.setNoticeTime(c.getString(2));
			bean.setNoticeSum(c.getInt(3));
			list.add(bean);
		}
		c.close();
		return list;
	}

	/** 删除与某人的聊天记录 */
	public int delChatHisWithSb(String jid) {
		// Returns the number of rows removed, zero when there was no history with that JID.
		return helper.getWritableDatabase().delete(DataBaseHelper.chat_his_tb_name, "with_jid=?", new String[] { jid });
	}
}
