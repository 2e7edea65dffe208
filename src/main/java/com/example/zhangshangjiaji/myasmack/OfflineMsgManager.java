/*
 * Saves messages the server replays after login, recognised by a delay extension, into chat
 * history, while IMChatService handles live ones. The two static predicates are shared with that
 * service so the filters split chat traffic without overlap. getInstance replaces the stored
 * IActivitySupport on every call.
 */
package com.example.zhangshangjiaji.myasmack;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 离线消息：服务器在上线（available）后送来带延迟标记的消息，存入聊天记录
 */
public class OfflineMsgManager {
	private static OfflineMsgManager offlineMsgManager = new OfflineMsgManager();
	private IActivitySupport activitySupport;

	public static OfflineMsgManager getInstance(IActivitySupport activitySupport) {
		offlineMsgManager.activitySupport = activitySupport;
		return offlineMsgManager;
	}

	/** 有正文的聊天消息 */
	static boolean isChat(Packet packet) {
		// Messages without a body, error replies and group chat are all rejected.
		return packet instanceof Message && ((Message) packet).getBody() != null
				&& ((Message) packet).getType() != Message.Type.error
				&& ((Message) packet).getType() != Message.Type.groupchat;
	}

	/** 带延迟标记，即离线时存下的 */
	static boolean isDelayed(Packet packet) {
		// Checks both the current delay namespace and the older jabber:x:delay one, since a server
		// may add either.
		return packet.getExtension("delay", "urn:xmpp:delay") != null
				|| packet.getExtension("x", "jabber:x:delay") != null;
	}

	public void dealOfflineMsg(XMPPConnection connection) {
		final MessageManager messageManager = MessageManager.getInstance(activitySupport.getContext());
		// Call once per connection: each call registers a further listener, and each listener
		// would save the same message.
		connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				messageManager.saveIMMessage(new IMMessage((Message) packet));
			}
		}, new PacketFilter() {
			@Override
			public boolean accept(Packet packet) {
				return isChat(packet) && isDelayed(packet);
			}
		});
	}
}
