package com.example.zhangshangjiaji.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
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
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private final String t = "" + System.nanoTime();
	private final String me = "c" + t;
	private ActivitySupport support;
	private XMPPConnection other;
	private PacketCollector inbox;

	@After
	public void tearDown() {
		if (other != null) other.disconnect();
		if (support != null) support.isExit();
	}

	/** 如登录界面：注册并登录XMPP，开聊天服务 */
	private void login(String name) {
		support = Robolectric.setupActivity(ActivitySupport.class);
		XmppConnectionManager.getInstance().init(support.getLoginConfig());
		assertTrue(AsmackUtil.getAsmackUtil().Login(name, name, support, support.getLoginConfig()));
		MainApplication.getMainApplication().setUsername(name);
		Robolectric.buildService(IMChatService.class, shadowOf(support).getNextStartedService()).create();
	}

	/** 另一个XMPP用户（没有就注册） */
	private String other(String name) throws Exception {
		ConnectionConfiguration cc = new ConnectionConfiguration("xmpp.example", 5222, "xmpp.example");
		cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		other = new XMPPConnection(cc);
		other.connect();
		try {
			other.getAccountManager().createAccount(name, name);
		} catch (Exception e) {
		}
		inbox = other.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		other.login(name, name, "t" + t);
		return name + "@xmpp.example";
	}

	private void say(String to, String body) {
		Message m = new Message(to, Message.Type.chat);
		m.setBody(body);
		other.sendPacket(m);
	}

	private static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private static <A extends Activity> A open(Class<A> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void myFriendsListsRosterSortedTapChatsLongPressDeletes() throws Exception {
		login(me);
		AsmackUtil.getAsmackUtil().addUser("b" + t);
		AsmackUtil.getAsmackUtil().addUser("a" + t);
		MyFriendActivity a = Robolectric.setupActivity(MyFriendActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.myfriend_list);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("a" + t, rowText(lv, 0, R.id.name));
		lv.performItemClick(null, 0, 0);
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(LiaotianActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("a" + t + "@xmpp.example", chat.getStringExtra("to"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_yes).performClick();
		waitFor(() -> toast("删除好友成功"));
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("b" + t, rowText(lv, 0, R.id.name));
	}

	@Test
	public void addFriendFindsUserOnServerAndAddsToRoster() throws Exception {
		AppServer.start(8089);
		login(me);
		AddfriendActivity a = Robolectric.setupActivity(AddfriendActivity.class);
		((TextView) a.findViewById(R.id.addfriend_haoyouid)).setText("zhangsan");
		a.findViewById(R.id.addfriend_queryorder_btn).performClick();
		ListView lv = (ListView) a.findViewById(R.id.addfriend_listview);
		waitFor(() -> lv.getAdapter() != null);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("zhangsan", ((TextView) row.findViewById(R.id.addfriend_item_username)).getText().toString());
		row.findViewById(R.id.addfriend_add_btn).performClick();
		waitFor(() -> toast("添加好友成功"));
		assertEquals("zhangsan", MainApplication.getMainApplication().getFriendList().get(0).getUsername());
	}

	@Test
	public void chatBothWaysAndHistoryOnReopen() throws Exception {
		login(me);
		String to = other("o" + t);
		MainActivity.tag = 0;
		Intent intent = new Intent().putExtra("to", to).putExtra("USER_NAME", "o" + t);
		LiaotianActivity a = open(LiaotianActivity.class, intent);
		((TextView) a.findViewById(R.id.edit_user_comment)).setText("你好");
		a.findViewById(R.id.btn_chat_send).performClick();
		Message got = (Message) inbox.nextResult(5000);
		assertEquals("[0]%E4%BD%A0%E5%A5%BD", got.getBody());
		say(me + "@xmpp.example", "[0]hi%21");
		ListView lv = (ListView) a.findViewById(R.id.liaotian_listview);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("hi!", rowText(lv, 1, R.id.formclient_row_msg));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		say(me + "@xmpp.example", "[1]" + URLEncoder.encode(Base64.encodeToString(png.toByteArray(), 0), "utf-8"));
		say(me + "@xmpp.example", "[2]" + URLEncoder.encode(Base64.encodeToString("spx".getBytes(), 0), "utf-8"));
		waitFor(() -> lv.getAdapter().getCount() == 4);
		ImageView image = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tx_wz);
		assertTrue(image.getVisibility() == View.VISIBLE && image.getDrawable() != null);
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.rl_chat_right).performClick();
		assertTrue(SpeexPlayer.lastPlayed.endsWith("/jj_record/receive.spx"));
		a.finish();
		LiaotianActivity again = open(LiaotianActivity.class, intent);
		ListView lv2 = (ListView) again.findViewById(R.id.liaotian_listview);
		assertEquals(4, lv2.getAdapter().getCount());
		assertEquals("你好", rowText(lv2, 0, R.id.formclient_row_msg));
	}

	@Test
	public void recentChatRowShowsLastMessageUnreadCountAndOpensChat() throws Exception {
		login(me);
		String from = other("r" + t);
		say(me + "@xmpp.example", "[0]one");
		say(me + "@xmpp.example", "[0]two");
		MessageManager mm = MessageManager.getInstance(support);
		waitFor(() -> mm.getMessageListByFrom(from).size() == 2);
		View row = new RecentChartAdapter(support, mm.getRecentContactsWithLastMsg(), 0).getView(0, null, null);
		assertEquals("two", ((TextView) row.findViewById(R.id.new_content)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.paopao)).getText().toString());
		assertEquals(from, ((TextView) row.findViewById(R.id.new_title)).getText().toString());
		row.performClick();
		assertEquals(from, shadowOf(support).getNextStartedActivity().getStringExtra("to"));
	}

	@Test
	public void onlineCustomerServiceChatsInPlainText() throws Exception {
		AppServer.start(8089);
		login("zhangsan");
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.onItemClick(home.findViewById(R.id.home_customer), 0, 0, null);
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(1, MainActivity.tag);
		String kefu = other(MainActivity.cutName);
		assertEquals(kefu, intent.getStringExtra("to"));
		LiaotianActivity a = open(LiaotianActivity.class, intent);
		((TextView) a.findViewById(R.id.edit_user_comment)).setText("运费多少");
		a.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("运费多少", ((Message) inbox.nextResult(5000)).getBody());
		say("zhangsan@xmpp.example", "10元");
		ListView lv = (ListView) a.findViewById(R.id.liaotian_listview);
		waitFor(() -> lv.getAdapter().getCount() >= 2);
		assertEquals("10元", rowText(lv, lv.getAdapter().getCount() - 1, R.id.formclient_row_msg));
	}

	@Test
	public void clearHistoryDeletesChatsWithFriendsAndLastCustomerService() throws Exception {
		login(me);
		String f = other("h" + t);
		AsmackUtil.getAsmackUtil().addUser("h" + t);
		say(me + "@xmpp.example", "[0]x");
		MessageManager mm = MessageManager.getInstance(support);
		waitFor(() -> mm.getMessageListByFrom(f).size() == 1);
		MainActivity.cutName = "kefu01";
		IMMessage sent = new IMMessage();
		sent.setTo("kefu01@xmpp.example");
		sent.setMsgType(IMMessage.SEND);
		mm.saveIMMessage(sent);
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		more.findViewById(R.id.more_qingkongjilu).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> toast("清空记录成功"));
		assertEquals(0, mm.getMessageListByFrom(f).size());
		assertEquals(0, mm.getMessageListByFrom("kefu01@xmpp.example").size());
	}

	@Test
	public void errorPaths() throws Exception {
		AppServer.start(8089);
		login(me);
		AsmackUtil.getAsmackUtil().addUser("zhangsan");
		AddfriendActivity a = Robolectric.setupActivity(AddfriendActivity.class);
		TextView name = (TextView) a.findViewById(R.id.addfriend_haoyouid);
		View query = a.findViewById(R.id.addfriend_queryorder_btn);
		query.performClick();
		assertTrue(toast("请输入用户名"));
		name.setText(me);
		query.performClick();
		assertTrue(toast("不能添加自己为好友！"));
		name.setText("nobody" + t);
		query.performClick();
		waitFor(() -> toast("没有此用户"));
		name.setText("zhangsan");
		query.performClick();
		ListView lv = (ListView) a.findViewById(R.id.addfriend_listview);
		waitFor(() -> lv.getAdapter() != null);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.addfriend_add_btn).performClick();
		assertTrue(toast("已经是你的好友"));
		// 服务端不认识的用户拿不到在线客服
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.onItemClick(home.findViewById(R.id.home_customer), 0, 0, null);
		waitFor(() -> toast("获取在线客服失败"));
	}
}
