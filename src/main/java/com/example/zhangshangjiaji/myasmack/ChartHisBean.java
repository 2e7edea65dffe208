/*
 * Holds one row of the recent-contacts list that MessageManager builds: the other party's bare
 * JID, the text and time of the latest message, and how many of that party's messages are unread.
 */
package com.example.zhangshangjiaji.myasmack;

/**
 * 最近联系人：对方JID、最后一条消息、时间和未读条数
 */
public class ChartHisBean {
	private String from;
	private String content;
	private String noticeTime;
	private Integer noticeSum;

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNoticeTime() {
		return noticeTime;
	}
	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
	public Integer getNoticeSum() {
		return noticeSum;
	}
	public void setNoticeSum(Integer noticeSum) {
		this.noticeSum = noticeSum;
	}
}
