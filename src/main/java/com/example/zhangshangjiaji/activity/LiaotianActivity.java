/*
 * Shows the chat with the JID from the to extra, loaded from stored messages, and sends typed text
 * over the shared XMPP connection. A NEW_MESSAGE_ACTION receiver, registered in onCreate and
 * unregistered in onDestroy, appends incoming messages. Sent messages join the same list, and the
 * peer's messages are marked read on open and on each arrival.
 */
package com.example.zhangshangjiaji.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.MessageListAdapter;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.IMChatService;
import com.example.zhangshangjiaji.myasmack.IMMessage;
import com.example.zhangshangjiaji.myasmack.MessageManager;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;

import java.net.URLEncoder;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 聊天：与一位好友（或在线客服）的聊天记录，发送文字，收到的消息即时显示
 */
public class LiaotianActivity extends ActivitySupport implements View.OnClickListener {
	/** 对方的JID */
	private String to;
	private List<IMMessage> messages;
	private MessageListAdapter adapter;
	private EditText content;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IMMessage msg = (IMMessage) intent.getSerializableExtra(IMChatService.IMMESSAGE_KEY);
			// The sender must equal to exactly; messages from anyone else are dropped here.
			if (msg != null && to.equals(msg.getFrom())) {
				messages.add(msg);
				adapter.refreshList(messages);
				MessageManager.getInstance(context).updateReadStatus(to);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liaotian);
		MainApplication.getMainApplication().addActivity(this);
		to = getIntent().getStringExtra("to");
		String name = getIntent().getStringExtra("USER_NAME");
		((TextView) findViewById(R.id.liaotian_haoyouname)).setText(name != null ? name : StringUtils.parseName(to));
		findViewById(R.id.back_liaotian).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		content = (EditText) findViewById(R.id.edit_user_comment);
		ListView listView = (ListView) findViewById(R.id.liaotian_listview);
		messages = MessageManager.getInstance(this).getMessageListByFrom(to);
		adapter = new MessageListAdapter(this, messages, listView);
		listView.setAdapter(adapter);
		MessageManager.getInstance(this).updateReadStatus(to);
		registerReceiver(receiver, new IntentFilter(IMChatService.NEW_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_liaotian) {
			finish();
			return;
		}
		// Any registered click other than back is treated as the send button; blank or
		// whitespace-only text sends nothing.
		String text = content.getText().toString().trim();
		if (text.equals("")) {
			return;
		}
		try {
			// 客服聊天发纯文字；好友聊天：第二个字符为类型（0文字），第四个字符起为URL编码的内容
			String body = MainActivity.tag == 1 ? text : "[0]" + URLEncoder.encode(text, "UTF-8");
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			connection.getChatManager().createChat(to, null).sendMessage(body);
			IMMessage msg = new IMMessage();
			msg.setContent(body);
			msg.setTime(IMMessage.now());
			msg.setMsgType(IMMessage.SEND);
			msg.setFrom(StringUtils.parseBareAddress(connection.getUser()));
			msg.setTo(to);
			// The local copy is stored only after sendMessage returns without an exception.
			MessageManager.getInstance(this).saveIMMessage(msg);
			messages.add(msg);
			adapter.refreshList(messages);
			content.setText("");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including encoding or connection errors, lands here. The input keeps
			// its text, because it is cleared only after a successful send.
			T.showShort(this, "发送失败");
		}
	}
}
