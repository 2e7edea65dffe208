/*
 * Exercises AsmackUtil against a live XMPP server through an ActivitySupport screen. Logging in
 * must fill MainApplication's friend list from the roster, and addUser and deleteUser must change
 * that list. Chat messages from a second Smack client, sent while this user is offline and while
 * online, must reach MessageManager history. Each test sets up a new activity and initialises
 * XmppConnectionManager with its LoginConfig before logging in, then clears the AsmackUtil handler
 * and calls isExit.
 */
package com.example.zhangshangjiaji.asmack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.IMChatService;
import com.example.zhangshangjiaji.myasmack.IMMessage;
import com.example.zhangshangjiaji.myasmack.MessageManager;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.myentity.LoginConfig;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsmackUtilTest {
	private ActivitySupport activity;
	private LoginConfig config;
	/**
	 * JUnit makes a new instance per test, so each test gets a new account name, which is also
	 * used as the password.
	 */
	private String name = "u" + System.nanoTime();

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(ActivitySupport.class);
		config = activity.getLoginConfig();
		XmppConnectionManager.getInstance().init(config);
	}

	@After
	public void tearDown() {
		// Resets the handler that the message test installs, so later tests do not keep feeding
		// its list.
		AsmackUtil.getAsmackUtil().setHanlder(null);
		activity.isExit();
	}

	private boolean login() {
		return AsmackUtil.getAsmackUtil().Login(name, name, activity, config);
	}

	@Test
	public void loginFillsFriendsFromRosterAndAddDeleteChangeIt() {
		assertTrue(login()); // 新账号
		assertEquals(0, MainApplication.getMainApplication().getFriendList().size());
		String friend = "f" + System.nanoTime();
		assertTrue(AsmackUtil.getAsmackUtil().addUser(friend));
		assertEquals(1, MainApplication.getMainApplication().getFriendList().size());
		// Exiting first makes the second Login a new session, so the one friend it finds shows
		// that the add was stored on the server.
		activity.isExit();
		assertTrue(login()); // 账号已存在，花名册从服务器读回
		List<Friend> friends = MainApplication.getMainApplication().getFriendList();
		assertEquals(1, friends.size());
		assertEquals(friend, friends.get(0).getUsername());
		assertEquals(friend + "@xmpp.example", friends.get(0).getUserjid());
		assertEquals("f", friends.get(0).getHeader());
		assertTrue(AsmackUtil.getAsmackUtil().deleteUser(friend));
		assertEquals(0, MainApplication.getMainApplication().getFriendList().size());
	}

	@Test
	public void messagesFromAnotherUserReachHistory() throws Exception {
		assertTrue(login());
		// Exiting right after the account exists makes the first message arrive while this user is
		// offline.
		activity.isExit();
		String other = "s" + System.nanoTime();
		ConnectionConfiguration cc = new ConnectionConfiguration("xmpp.example", 5222, "xmpp.example");
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection c2 = new XMPPConnection(cc);
		c2.connect();
		c2.getAccountManager().createAccount(other, other);
		c2.login(other, other);
		send(c2, "[0]offline"); // 离线时收到，上线后由OfflineMsgManager保存

		List<Object> handed = new ArrayList<Object>();
		// The handler is bound to the main looper, so what it records only shows up after that
		// looper is idled near the end.
		AsmackUtil.getAsmackUtil().setHanlder(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				handed.add(msg.obj);
			}
		});
		assertTrue(login());
		// Login is expected to start IMChatService. Robolectric only records started services, so
		// the test creates the service from that intent to get online delivery.
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(IMChatService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(IMChatService.class, started).create();
		send(c2, "[0]%E4%BD%A0%E5%A5%BD");

		List<IMMessage> his = null;
		// Messages arrive on Smack's own threads, so the history is polled up to 100 times at 100
		// ms, about ten seconds, until both are stored.
		for (int i = 0; i < 100; i++) {
			his = MessageManager.getInstance(activity).getMessageListByFrom(other + "@xmpp.example");
			if (his.size() >= 2) break;
			Thread.sleep(100);
		}
		// A further 300 ms lets any late delivery land before the exact count of two is checked.
		Thread.sleep(300);
		c2.disconnect();
		his = MessageManager.getInstance(activity).getMessageListByFrom(other + "@xmpp.example");
		assertEquals(2, his.size());
		assertEquals("[0]offline", his.get(0).getContent());
		assertEquals("[0]%E4%BD%A0%E5%A5%BD", his.get(1).getContent());
		assertEquals(IMMessage.RECEIVED, his.get(1).getMsgType());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[0]%E4%BD%A0%E5%A5%BD", ((Message) handed.get(handed.size() - 1)).getBody()); // 也交给了设定的Handler
		// 只有在线收到的那条广播给聊天界面
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals(IMChatService.NEW_MESSAGE_ACTION, broadcasts.get(0).getAction());
		assertEquals(other + "@xmpp.example", ((IMMessage) broadcasts.get(0).getSerializableExtra(IMChatService.IMMESSAGE_KEY)).getFrom());
	}

	/**
	 * Sends a chat packet to this test's user; the history checks expect the body back exactly as
	 * sent.
	 */
	private void send(XMPPConnection from, String body) {
		Message m = new Message(name + "@xmpp.example", Message.Type.chat);
		m.setBody(body);
		from.sendPacket(m);
	}
}
