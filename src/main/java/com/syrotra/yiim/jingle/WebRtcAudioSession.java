/*
 * Runs one call's audio through the WebRTC voice engine wrapper, sending to and listening on the
 * ports of the negotiated transport candidates. The constructor copies the local port and the
 * remote port and IP from the candidates, then creates and initializes the engine and one channel.
 * startTrasmit performs the whole engine setup for both directions and marks it running, and
 * stopTrasmit undoes it once, deleting the channel and terminating the engine. setSpeakerMode
 * changes routing on demand and remembers the choice so a later start applies it.
 */
package com.syrotra.yiim.jingle;

import android.content.Context;
import android.util.Log;

import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;
import org.webrtc.videoengineapp.ViEAndroidJavaAPI;

public class WebRtcAudioSession extends JingleMediaSession {

	private static final String TAG = WebRtcAudioSession.class.getSimpleName();
	private ViEAndroidJavaAPI vieAndroidAPI = null;

	private boolean enableTrace = false;

	/**
	 * -1 until setupVoE stores the id from VoE_CreateChannel, and set back to -1 once
	 * stopVoiceEngine has deleted the channel.
	 */
	private int voiceChannel = -1;
	/**
	 * Passed to VoE_SetSpeakerVolume on each start.
	 */
	private int volumeLevel = 204;

	private int receivePortVoice = 11113;

	private boolean enableSpeaker = false;
	private boolean enableAGC = false;
	private boolean enableAECM = true;
	private boolean enableNS = true;

	private boolean voERunning = false;

	private int voiceCodecType = 0;

	/**
	 * Overwritten in the constructor by the remote candidate's port and IP.
	 */
	private int remotePort = 8080;
	private String remoteIP = "127.0.0.1";
	private Context mContext;

	public WebRtcAudioSession(PayloadType pt, TransportCandidate remote,
			TransportCandidate local, String mediaLocator, JingleSession jingleSession,Context ctx) {
		super(pt, remote, local, mediaLocator, jingleSession);
		mContext = ctx;
		if (vieAndroidAPI == null)
			vieAndroidAPI = new ViEAndroidJavaAPI(ctx);
		this.receivePortVoice = local.getPort();
		this.remotePort = remote.getPort();
		this.remoteIP = remote.getIp();
		Log.d(TAG,String.format("payload type : %s ipdest %s port dest %d ipsrc %s port src %d",pt.getName(),remote.getIp(),remote.getPort(),local.getIp(),local.getPort()));
		setupVoE();

	}

	/**
	 * Receiving is set up inside startTrasmit along with sending, so this method, setTrasmit,
	 * startReceive and stopReceive have nothing to do.
	 */
	@Override
	public void initialize() {

	}

	@Override
	public void setTrasmit(boolean flag) {

	}

	@Override
	public void startReceive() {

	}

	@Override
	public void startTrasmit() {
		startVoiceEngine();
	}

	@Override
	public void stopReceive() {

	}

	@Override
	public void stopTrasmit() {
		// The flag makes a second stop do nothing; it is cleared before the teardown runs.
		if (voERunning) {
			voERunning = false;
			stopVoiceEngine();

		}

	}

	/**
	 * Stored as well as applied, so startTrasmit routes audio the same way if the call starts
	 * after this.
	 */
	public void setSpeakerMode(boolean enableSpeaker) {

		this.enableSpeaker = enableSpeaker;
		routeAudio(enableSpeaker);

	}

	/**
	 * Returns 0 on success, or -1 after logging if init or channel creation fails; the constructor
	 * ignores the result.
	 */
	private int setupVoE() {
		// Create VoiceEngine
		vieAndroidAPI.VoE_Create(mContext);

		// Initialize
		if (vieAndroidAPI.VoE_Init(enableTrace) != 0) {
			Log.d(TAG, "VoE init failed");
			return -1;
		}

		// Create channel
		voiceChannel = vieAndroidAPI.VoE_CreateChannel();
		if (voiceChannel != 0) {
			Log.d(TAG, "VoE create channel failed");
			return -1;
		}

		return 0;

	}

	private void routeAudio(boolean enableSpeaker) {
		if (vieAndroidAPI.VoE_SetLoudspeakerStatus(enableSpeaker) != 0) {
			Log.d(TAG, "VoE set louspeaker status failed");
		}

	}

	/**
	 * Each step only logs a nonzero result and carries on, so one failure does not skip the later
	 * steps; voERunning is set and 0 returned either way.
	 */
	private int startVoiceEngine() {

		if (vieAndroidAPI.VoE_SetLocalReceiver(voiceChannel, receivePortVoice) != 0) {
			Log.d(TAG, "VoE set local receiver failed");
		}

		if (vieAndroidAPI.VoE_StartListen(voiceChannel) != 0) {
			Log.d(TAG, "VoE start listen failed");
		}

		// Route audio
		routeAudio(enableSpeaker);

		// set volume to default value
		if (vieAndroidAPI.VoE_SetSpeakerVolume(volumeLevel) != 0) {
			Log.d(TAG, "VoE set speaker volume failed");
		}

		// Start playout
		if (vieAndroidAPI.VoE_StartPlayout(voiceChannel) != 0) {
			Log.d(TAG, "VoE start playout failed");
		}

		if (vieAndroidAPI.VoE_SetSendDestination(voiceChannel,
				remotePort, remoteIP) != 0) {
			Log.d(TAG, "VoE set send  destination failed");
		}

		if (vieAndroidAPI.VoE_SetSendCodec(voiceChannel,
				voiceCodecType) != 0) {
			Log.d(TAG, "VoE set send codec failed");
		}

		if (vieAndroidAPI.VoE_SetECStatus(enableAECM) != 0) {
			Log.d(TAG, "VoE set EC Status failed");
		}

		if (vieAndroidAPI.VoE_SetAGCStatus(enableAGC) != 0) {
			Log.d(TAG, "VoE set AGC Status failed");
		}

		if (vieAndroidAPI.VoE_SetNSStatus(enableNS) != 0) {
			Log.d(TAG, "VoE set NS Status failed");
		}

		// Start sending
		if (vieAndroidAPI.VoE_StartSend(voiceChannel) != 0) {
			Log.d(TAG, "VoE start send failed");
		}

		voERunning = true;

		return 0;
	}

	/**
	 * Stops sending, listening and playout before deleting the channel, then terminates the
	 * engine.
	 */
	private void stopVoiceEngine() {
		// Stop send
		if (vieAndroidAPI.VoE_StopSend(voiceChannel) != 0) {
			Log.d(TAG, "VoE stop send failed");
		}

		// Stop listen
		if (vieAndroidAPI.VoE_StopListen(voiceChannel) != 0) {
			Log.d(TAG, "VoE stop listen failed");
		}

		// Stop playout
		if (vieAndroidAPI.VoE_StopPlayout(voiceChannel) != 0) {
			Log.d(TAG, "VoE stop playout failed");
		}

		if (vieAndroidAPI.VoE_DeleteChannel(voiceChannel) != 0) {
			Log.d(TAG, "VoE delete channel failed");
		}
		voiceChannel = -1;

		// Terminate
		if (vieAndroidAPI.VoE_Terminate() != 0) {
			Log.d(TAG, "VoE terminate failed");
		}

	}

}
