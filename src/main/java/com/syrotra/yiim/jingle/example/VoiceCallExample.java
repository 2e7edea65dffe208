/*
 * Runs one voice call end to end between two freshly registered XMPP users, each with its own
 * AVCallManager. The callee's manager gets a CalleeContext, so its activity launch is queued
 * rather than started, and that queued Intent is the signal to accept. Each side's CallListener
 * lets the run wait up to 20 seconds for establishment and for the close reason. The order is: log
 * in, initWhenConntected, add listeners, then call.
 */
package com.syrotra.yiim.jingle.example;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

import com.syrotra.yiim.jingle.AVCallManager;
import com.syrotra.yiim.jingle.IYiIMJingleListener;

/**
 * 示例：两个 XMPP 用户之间的一次语音通话（呼叫、接听、免提、挂断），即调用方要做的事。
 */
public class VoiceCallExample {

	/** 记录会话事件的监听器 */
	public static class CallListener implements IYiIMJingleListener {
		/**
		 * Backs asBinder, which IInterface requires of every listener.
		 */
		private final Binder mBinder = new Binder();
		public final CountDownLatch established = new CountDownLatch(1);
		/**
		 * Closed, error and declined reasons all land in one queue, so a poll returns whichever
		 * came first.
		 */
		public final BlockingQueue<String> closed = new LinkedBlockingQueue<String>();

		public IBinder asBinder() {
			return mBinder;
		}

		public void sessionClosed(String reason) {
			closed.offer(reason);
		}

		public void sessionClosedOnError(String error) {
			closed.offer(error);
		}

		public void sessionDeclined(String reason) {
			closed.offer(reason);
		}

		public void sessionEstablished() {
			established.countDown();
		}
	}

	/** 被叫方的 Context：收下 AVCallManager 为来电启动的 ACTION_CALL 界面 */
	public static class CalleeContext extends ContextWrapper {
		public final BlockingQueue<Intent> calls = new LinkedBlockingQueue<Intent>();

		public CalleeContext(Context base) {
			super(base);
		}

		@Override
		public void startActivity(Intent intent) {
			// Queues the Intent instead of launching an activity.
			calls.offer(intent);
		}
	}

	/** 连接 xmpp.example，没有帐号就在带内注册一个（密码即用户名），再登录 */
	public static XMPPConnection login(String name) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("xmpp.example", 5222, "xmpp.example");
		// Connects without TLS on the plain client port.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection conn = new XMPPConnection(config);
		conn.connect();
		try {
			// The password is the user name. Any failure is ignored, such as the account already
			// existing, and the login below still runs.
			new AccountManager(conn).createAccount(name, name);
		} catch (Exception e) {
			// 帐号已存在
		}
		conn.login(name, name, "yiim");
		return conn;
	}

	public static void run(Context ctx) throws Exception {
		// The base-36 timestamp suffix makes both user names new on each run.
		String suffix = Long.toString(System.currentTimeMillis(), 36);
		CalleeContext calleeCtx = new CalleeContext(ctx);
		AVCallManager caller = new AVCallManager(ctx);
		AVCallManager callee = new AVCallManager(calleeCtx);
		XMPPConnection callerConn = login("alice" + suffix);
		XMPPConnection calleeConn = login("bob" + suffix);
		caller.initWhenConntected(callerConn);
		callee.initWhenConntected(calleeConn);
		CallListener callerListener = new CallListener();
		CallListener calleeListener = new CallListener();
		caller.addJingleListener(callerListener);
		callee.addJingleListener(calleeListener);

		caller.call(calleeConn.getUser());
		// A null result means no incoming-call launch arrived within 20 seconds.
		Intent call = calleeCtx.calls.poll(20, TimeUnit.SECONDS);
		if (call == null) {
			throw new IllegalStateException("no call reached " + calleeConn.getUser());
		}
		System.out.println("来电 " + call.getData());
		callee.acceptCall();
		// Both sides must report establishment. Because of short-circuiting, the callee's wait
		// starts only after the caller's has succeeded.
		if (!callerListener.established.await(20, TimeUnit.SECONDS)
				|| !calleeListener.established.await(20, TimeUnit.SECONDS)) {
			throw new IllegalStateException("call not established");
		}
		System.out.println("通话已建立");
		// Lets the call run for a second before switching to speaker mode.
		Thread.sleep(1000);
		caller.setSpeakerMode(true);
		System.out.println("免提");

		caller.closeCall();
		// Prints the callee's reason, or null if no close event arrives within 20 seconds.
		System.out.println("被叫方: " + calleeListener.closed.poll(20, TimeUnit.SECONDS));
		callerConn.disconnect();
		calleeConn.disconnect();
	}
}
