/*
 * One chat message as stored in the history table and sent in broadcasts; it is Serializable so it
 * can travel as an Intent extra. A received XMPP Message is converted by the Message constructor,
 * while rows read back use the no-arg constructor and setters. msgType decides which party is the
 * other side, which MessageManager stores as with_jid.
 */
package com.example.zhangshangjiaji.myasmack;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 一条聊天消息。from/to是不带资源的JID
 */
public class IMMessage implements Serializable {
	/** 收到的消息 */
	public static final int RECEIVED = 0;
	/** 发出的消息 */
	public static final int SEND = 1;

	private String content;
	/** yyyy-MM-dd HH:mm:ss */
	private String time;
	private int msgType;
	/** 发出的语音文件相对于存储卡根目录的路径 */
	private String path;
	private String from;
	private String to;

	public IMMessage() {
	}

	/** 由收到的XMPP消息生成，时间为现在 */
	public IMMessage(Message message) {
		content = message.getBody();
		time = now();
		msgType = RECEIVED;
		// Stripping the resource keeps one conversation per contact, e.g. user@host/phone becomes
		// user@host.
		from = StringUtils.parseBareAddress(message.getFrom());
		to = StringUtils.parseBareAddress(message.getTo());
	}

	public static String now() {
		// A new formatter per call, as SimpleDateFormat is not thread-safe; it uses the default
		// locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 聊天对方的JID */
	public String getWith() {
		// Any msgType other than RECEIVED is treated as outgoing and yields the recipient.
		return msgType == RECEIVED ? from : to;
	}

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
}
