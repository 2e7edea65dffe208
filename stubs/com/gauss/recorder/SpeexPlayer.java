package com.gauss.recorder;

/** Speex 播放器的替身（stand-in），音频设备：记下最后播放的文件 */
public class SpeexPlayer {
	public static String lastPlayed;
	private final String fileName;

	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Records the file name only; the real player decodes and plays the file.
	 */
	public void startPlay() {
		lastPlayed = fileName;
	}
}
