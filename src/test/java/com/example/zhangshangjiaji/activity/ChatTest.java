/*
 * Tests friends, adding friends, two-way chat, recent chats, online customer service, clearing
 * history and error toasts. Each test logs the app user in through xmppLogin. Where a peer is
 * needed, other() opens a second raw Smack connection whose incoming chat messages collect in
 * inbox, so a test can both message the app and check what the app sent. Rows are read by building
 * them through the adapter.
 */
package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.Screens;
import com.example.zhangshangjiaji.asmack.AsmackUtil;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.IMChatService;
import com.example.zhangshangjiaji.myasmack.IMMessage;
import com.example.zhangshangjiaji.myasmack.MessageManager;
import com.example.zhangshangjiaji.myasmack.RecentChartAdapter;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.util.MainApplication;
import com.gauss.recorder.SpeexPlayer;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** 好友、加好友、聊天、在线客服、清空记录、最近聊天 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends Screens {
	/**
	 * JUnit creates an instance per test method, so each test gets its own nanoTime suffix and
	 * therefore unique user names.
	 */
	private final String t = "" + System.nanoTime();
	private final String me = "c" + t;
	private ActivitySupport support;
	private XMPPConnection other;
	private PacketCollector inbox;

	@After
	public void closeOther() {
		if (other != null) other.disconnect();
	}

	/** 如登录界面：登录XMPP（没有账号先注册），开聊天服务 */
	private void xmppLogin(String name) {
		// ActivitySupport provides the context and login config that the connection manager and
		// Login need.
		support = Robolectric.setupActivity(ActivitySupport.class);
		XmppConnectionManager.getInstance().init(support.getLoginConfig());
		assertTrue(AsmackUtil.getAsmackUtil().Login(name, "123456", support, support.getLoginConfig())); // 种子用户 zhangsan 的密码
		MainApplication.getMainApplication().setUsername(name);
		// Login is expected to have requested a service start; that recorded Intent is used to
		// create IMChatService, and only its create step is run.
		Robolectric.buildService(IMChatService.class, shadowOf(support).getNextStartedService()).create();
	}

	/** 另一个XMPP用户（没有就注册），返回其JID */
	private String other(String name) throws Exception {
		ConnectionConfiguration cc = new ConnectionConfiguration("xmpp.example", 5222, "xmpp.example");
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		other = new XMPPConnection(cc);
		other.connect();
		try {
			// A failure here, such as the account already existing, is ignored, and login proceeds
			// with the name as the password.
			other.getAccountManager().createAccount(name, name);
		} catch (Exception e) {
		}
		// The collector is created before login, so chat messages that arrive right after login
		// are kept.
		inbox = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		other.login(name, name, "t" + t);
		return name + "@xmpp.example";
	}

	private void say(String to, String body) {
		// The peer sends a chat message to the given user's JID. Bodies used here start with [0]
		// for text, [1] for an image or [2] for voice, followed by URL-encoded content.
		Message m = new Message(to + "@xmpp.example", Message.Type.chat);
		m.setBody(body);
		other.sendPacket(m);
	}

	private static String rowText(ListView lv, int position, int id) {
		// Builds a fresh row view through the adapter, so it does not depend on the ListView
		// having laid out children.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void send(Activity chat, String text) {
		type(chat, R.id.edit_user_comment, text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	@Test
	public void myFriendsListsRosterSortedTapChatsLongPressDeletes() throws Exception {
		xmppLogin(me);
		// Friends are added in reverse order; the assertions below expect the list sorted by name.
		AsmackUtil.getAsmackUtil().addUser("b" + t);
		AsmackUtil.getAsmackUtil().addUser("a" + t);
		MyFriendActivity a = Robolectric.setupActivity(MyFriendActivity.class);
		ListView lv = list(a, R.id.myfriend_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("a" + t, rowText(lv, 0, R.id.name));
		lv.performItemClick(null, 0, 0);
		assertEquals("a" + t, ((TextView) next(a).findViewById(R.id.liaotian_haoyouname)).getText().toString());
		// Long press is on the first row, the "a" friend, so only the "b" friend remains after
		// deletion.
		assertTrue(lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0)); // 长按已处理，不再算作点按
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		toast("删除好友成功");
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("b" + t, rowText(lv, 0, R.id.name));
	}

	@Test
	public void addFriendFindsUserOnServerAndAddsToRoster() throws Exception {
		xmppLogin(me);
		MyFriendActivity friends = Robolectric.setupActivity(MyFriendActivity.class);
		friends.findViewById(R.id.myfriend_add_btn).performClick();
		Activity a = next(friends);
		type(a, R.id.addfriend_haoyouid, "zhangsan");
		a.findViewById(R.id.addfriend_queryorder_btn).performClick();
		ListView lv = list(a, R.id.addfriend_listview);
		// The search result arrives asynchronously; an adapter being set marks its completion.
		await(() -> lv.getAdapter() != null);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("zhangsan", ((TextView) row.findViewById(R.id.addfriend_item_username)).getText().toString());
		row.findViewById(R.id.addfriend_add_btn).performClick();
		toast("添加好友成功");
		// The user is new, so the added friend is the only entry in the list.
		assertEquals("zhangsan", MainApplication.getMainApplication().getFriendList().get(0).getUsername());
	}

	@Test
	public void chatBothWaysAndHistoryOnReopen() throws Exception {
		xmppLogin(me);
		String to = other("o" + t);
		// Tag 0 is friend chat. Its bodies come out as a type prefix plus the URL-encoded text,
		// unlike the customer-service test below, where tag is 1.
		MainActivity.tag = 0;
		Intent intent = new Intent().putExtra("to", to);
		Activity a = Robolectric.buildActivity(LiaotianActivity.class, intent).setup().get();
		send(a, "你好");
		assertEquals("[0]%E4%BD%A0%E5%A5%BD", ((Message) inbox.nextResult(5000)).getBody());
		say(me, "[0]hi%21");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 PNG is sent Base64-encoded with flags 0, then URL-encoded, under the image prefix.
		// The voice message below carries three plain bytes the same way.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		say(me, "[1]" + URLEncoder.encode(Base64.encodeToString(png.toByteArray(), 0), "utf-8"));
		say(me, "[2]" + URLEncoder.encode(Base64.encodeToString("spx".getBytes(), 0), "utf-8"));
		ListView lv = list(a, R.id.liaotian_listview);
		// Four rows are expected in order: the sent text, then the text, image and voice messages
		// received.
		await(() -> lv.getAdapter().getCount() == 4);
		assertEquals("hi!", rowText(lv, 1, R.id.formclient_row_msg));
		ImageView image = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tx_wz);
		assertTrue(image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.rl_chat_right).performClick();
		// Clicking the voice row plays the received audio, which was saved as receive.spx in
		// jj_record.
		assertTrue(SpeexPlayer.lastPlayed.endsWith("/jj_record/receive.spx"));
		a.finish();
		// A new screen with the same Intent must rebuild all four rows from stored history.
		ListView again = list(Robolectric.buildActivity(LiaotianActivity.class, intent).setup().get(), R.id.liaotian_listview);
		assertEquals(4, again.getAdapter().getCount());
		assertEquals("你好", rowText(again, 0, R.id.formclient_row_msg));
	}

	@Test
	public void recentChatRowShowsLastMessageUnreadCountAndOpensChat() throws Exception {
		xmppLogin(me);
		String from = other("r" + t);
		say(me, "[0]one");
		say(me, "[0]two");
		MessageManager mm = MessageManager.getInstance(support);
		await(() -> mm.getMessageListByFrom(from).size() == 2);
		// Builds the recent-chats row directly. It must show the sender's JID, the last body
		// without its prefix, and an unread count of 2.
		View row = new RecentChartAdapter(support, mm.getRecentContactsWithLastMsg(), 0).getView(0, null, null);
		assertEquals(from, ((TextView) row.findViewById(R.id.new_title)).getText().toString());
		assertEquals("two", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.paopao)).getText().toString());
		row.performClick();
		// Clicking the row starts a chat whose "to" extra is the sender's JID.
		assertEquals(from, shadowOf(support).getNextStartedActivity().getStringExtra("to"));
	}

	@Test
	public void onlineCustomerServiceChatsInPlainText() throws Exception {
		xmppLogin("zhangsan");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.home_customer).performClick();
		Activity a = next(home);
		// Opening customer service sets tag 1 and cutName. The test then logs in as cutName to
		// play the agent.
		assertEquals(1, MainActivity.tag);
		other(MainActivity.cutName);
		send(a, "运费多少");
		assertEquals("运费多少", ((Message) inbox.nextResult(5000)).getBody());
		say("zhangsan", "10元");
		ListView lv = list(a, R.id.liaotian_listview);
		await(() -> lv.getAdapter().getCount() >= 2);
		// Tolerates older rows and checks only the last one.
		assertEquals("10元", rowText(lv, lv.getAdapter().getCount() - 1, R.id.formclient_row_msg));
	}

	@Test
	public void clearHistoryDeletesChatsWithFriendsAndLastCustomerService() throws Exception {
		xmppLogin(me);
		String f = other("h" + t);
		AsmackUtil.getAsmackUtil().addUser("h" + t);
		say(me, "[0]x");
		MessageManager mm = MessageManager.getInstance(support);
		await(() -> mm.getMessageListByFrom(f).size() == 1);
		// A sent message to this customer-service JID is stored so that clearing has to remove it
		// along with the friend chat.
		MainActivity.cutName = "kefu01";
		IMMessage sent = new IMMessage();
		sent.setTo("kefu01@xmpp.example");
		sent.setMsgType(IMMessage.SEND);
		mm.saveIMMessage(sent);
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.more_qingkongjilu).performClick();
		// The neutral button is the one that confirms clearing here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		toast("清空记录成功");
		assertEquals(0, mm.getMessageListByFrom(f).size());
		assertEquals(0, mm.getMessageListByFrom("kefu01@xmpp.example").size());
	}

	@Test
	public void errorPaths() throws Exception {
		xmppLogin(me);
		// Adding the seed user first makes the later add hit the already-a-friend path.
		AsmackUtil.getAsmackUtil().addUser("zhangsan");
		Activity a = Robolectric.setupActivity(AddfriendActivity.class);
		View query = a.findViewById(R.id.addfriend_queryorder_btn);
		// The field is still empty here; the checks below run in order: empty, own name, unknown
		// user, existing friend.
		query.performClick();
		toast("请输入用户名");
		type(a, R.id.addfriend_haoyouid, me);
		query.performClick();
		toast("不能添加自己为好友！");
		type(a, R.id.addfriend_haoyouid, "nobody" + t);
		query.performClick();
		toast("没有此用户");
		type(a, R.id.addfriend_haoyouid, "zhangsan");
		query.performClick();
		ListView lv = list(a, R.id.addfriend_listview);
		await(() -> lv.getAdapter() != null);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.addfriend_add_btn).performClick();
		toast("已经是你的好友");
		// 服务端不认识的用户拿不到在线客服
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.home_customer).performClick();
		toast("获取在线客服失败");
	}
}
