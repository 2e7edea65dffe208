/*
 * Background service that, while running, listens on the shared XMPP connection for live chat
 * messages, stores each through MessageManager and then broadcasts it with NEW_MESSAGE_ACTION so
 * open chat screens can refresh. Delayed messages are filtered out here because OfflineMsgManager
 * stores those, and the two filters are complementary, so a chat message passes at most one of
 * them.
 */
package com.example.zhangshangjiaji.myasmack;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 聊天服务：收到的每条聊天消息存入聊天记录，并广播给打开的聊天界面
 */
public class IMChatService extends Service {
	/** 新消息广播，附带IMMESSAGE_KEY（IMMessage，from为对方JID） */
	public static final String NEW_MESSAGE_ACTION = "com.example.zhangshangjiaji.action.NEW_MESSAGE";
	public static final String IMMESSAGE_KEY = "immessage";

	private XMPPConnection connection;

	private PacketListener listener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			IMMessage msg = new IMMessage((Message) packet);
			// Saving comes before the broadcast, so a receiver that reloads history from the
			// database already sees the new row.
			MessageManager.getInstance(IMChatService.this).saveIMMessage(msg);
			Intent intent = new Intent(NEW_MESSAGE_ACTION);
			intent.putExtra(IMMESSAGE_KEY, msg);
			sendBroadcast(intent);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		connection = XmppConnectionManager.getInstance().getConnection();
		// 离线消息由OfflineMsgManager保存
		connection.addPacketListener(listener, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return OfflineMsgManager.isChat(packet) && !OfflineMsgManager.isDelayed(packet);
			}
		});
	}

	@Override
	public void onDestroy() {
		// Removes the same listener instance that onCreate added, using the connection reference
		// taken in onCreate.
		connection.removePacketListener(listener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
