/*
 * Checks voice calls through AVCallManager between two fresh logins, made by VoiceCallExample, on
 * a live XMPP server. The sample run must leave the speakerphone on. closeCall on the callee must
 * not throw before any call, must refuse a ringing call so the caller sees it closed remotely, and
 * after acceptance must end the call on both sides.
 */
package com.syrotra.yiim.jingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.syrotra.yiim.jingle.example.VoiceCallExample;

@RunWith(RobolectricTestRunner.class)
public class AVCallManagerTest {

	@Test
	public void call() throws Exception {
		VoiceCallExample.run(RuntimeEnvironment.getApplication());
		AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(am.isSpeakerphoneOn());
	}

	@Test
	public void closeCallOnCalleeRejectsOrEnds() throws Exception {
		String suffix = "r" + System.nanoTime();
		// The callee gets VoiceCallExample's CalleeContext, whose calls queue the test polls to
		// see an incoming call arrive.
		VoiceCallExample.CalleeContext calleeCtx = new VoiceCallExample.CalleeContext(RuntimeEnvironment.getApplication());
		AVCallManager caller = new AVCallManager(RuntimeEnvironment.getApplication());
		AVCallManager callee = new AVCallManager(calleeCtx);
		XMPPConnection callerConn = VoiceCallExample.login("carol" + suffix);
		XMPPConnection calleeConn = VoiceCallExample.login("dave" + suffix);
		caller.initWhenConntected(callerConn);
		callee.initWhenConntected(calleeConn);
		VoiceCallExample.CallListener callerListener = new VoiceCallExample.CallListener();
		caller.addJingleListener(callerListener);

		callee.closeCall(); // 还没有来电
		caller.call(calleeConn.getUser());
		assertNotNull(calleeCtx.calls.poll(20, TimeUnit.SECONDS));
		// Closing before acceptCall refuses the call, which the caller's listener reports as
		// closed remotely.
		callee.closeCall();
		assertEquals("Closed remotely", callerListener.closed.poll(20, TimeUnit.SECONDS));
		// An established latch still at one shows that the refused call never connected on the
		// caller side.
		assertEquals(1, callerListener.established.getCount());

		// 接听后被叫挂断：双方的会话都结束
		VoiceCallExample.CallListener calleeListener = new VoiceCallExample.CallListener();
		callee.addJingleListener(calleeListener);
		caller.call(calleeConn.getUser());
		assertNotNull(calleeCtx.calls.poll(20, TimeUnit.SECONDS));
		callee.acceptCall();
		// Waiting for establishment makes the next close end a live call rather than refuse a
		// ringing one.
		assertTrue(calleeListener.established.await(20, TimeUnit.SECONDS));
		callee.closeCall();
		assertEquals("Closed Locally", calleeListener.closed.poll(20, TimeUnit.SECONDS));
		assertEquals("Closed remotely", callerListener.closed.poll(20, TimeUnit.SECONDS));
		callerConn.disconnect();
		calleeConn.disconnect();
	}
}
