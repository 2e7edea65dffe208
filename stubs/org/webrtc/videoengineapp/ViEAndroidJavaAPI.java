package org.webrtc.videoengineapp;

import android.content.Context;
import android.media.AudioManager;

/**
 * Stand-in for the WebRTC voice engine (an audio device that cannot run here): it keeps the
 * engine's channels, routes to the loudspeaker through AudioManager and answers 0 (success) as
 * the engine does, moving no sound.
 */
public class ViEAndroidJavaAPI {

	private final AudioManager audioManager;

	private boolean created;
	private boolean initialized;
	private int nextChannel;
	private final java.util.Set<Integer> channels = new java.util.HashSet<Integer>();

	public ViEAndroidJavaAPI(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public int VoE_Create(Context context) {
		created = true;
		return 0;
	}

	public int VoE_Init(boolean enableTrace) {
		if (!created) {
			return -1;
		}
		initialized = true;
		return 0;
	}

	public int VoE_CreateChannel() {
		if (!initialized) {
			return -1;
		}
		channels.add(nextChannel);
		return nextChannel++;
	}

	public int VoE_DeleteChannel(int channel) {
		return channels.remove(channel) ? 0 : -1;
	}

	public int VoE_Terminate() {
		if (!initialized) {
			return -1;
		}
		initialized = false;
		created = false;
		channels.clear();
		nextChannel = 0;
		return 0;
	}

	private int onChannel(int channel) {
		return channels.contains(channel) ? 0 : -1;
	}

	public int VoE_SetLocalReceiver(int channel, int port) {
		return onChannel(channel);
	}

	public int VoE_StartListen(int channel) {
		return onChannel(channel);
	}

	public int VoE_StopListen(int channel) {
		return onChannel(channel);
	}

	public int VoE_StartPlayout(int channel) {
		return onChannel(channel);
	}

	public int VoE_StopPlayout(int channel) {
		return onChannel(channel);
	}

	public int VoE_SetSendDestination(int channel, int port, String ipaddr) {
		return onChannel(channel);
	}

	public int VoE_SetSendCodec(int channel, int index) {
		return onChannel(channel);
	}

	public int VoE_StartSend(int channel) {
		return onChannel(channel);
	}

	public int VoE_StopSend(int channel) {
		return onChannel(channel);
	}

	public int VoE_SetLoudspeakerStatus(boolean speaker) {
		audioManager.setSpeakerphoneOn(speaker);
		return 0;
	}

	/**
	 * This only checks the 0 to 255 range and leaves the volume unchanged, while WebRTC sets the
	 * speaker volume.
	 */
	public int VoE_SetSpeakerVolume(int level) {
		return level >= 0 && level <= 255 ? 0 : -1;
	}

	/**
	 * The echo, gain and noise setters accept any flag and switch nothing, while WebRTC turns
	 * these stages on or off.
	 */
	public int VoE_SetECStatus(boolean enable) {
		return 0;
	}

	public int VoE_SetAGCStatus(boolean enable) {
		return 0;
	}

	public int VoE_SetNSStatus(boolean enable) {
		return 0;
	}
}
