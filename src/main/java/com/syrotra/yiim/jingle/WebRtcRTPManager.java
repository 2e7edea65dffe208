/*
 * Gives Smack's Jingle stack a media handler named "webrtc" that offers a single audio payload.
 * When a session has negotiated a payload and transport candidates, it builds a WebRtcAudioSession
 * for them with the Android context given at construction.
 */
package com.syrotra.yiim.jingle;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.JingleMediaSession;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

public class WebRtcRTPManager extends JingleMediaManager {

	/**
	 * Returned by getName, and AVCallManager looks up the audio session under this name.
	 */
	public static final String MEDIA_NAME = "webrtc";

	private List<PayloadType> mPayloads;
	private Context mCtx;
	

	public WebRtcRTPManager(JingleTransportManager transportManager,Context ctx) {
		super(transportManager);
		setupPayloads();
		this.mCtx = ctx;
	}

	@Override
	public JingleMediaSession createMediaSession(PayloadType pt,
			TransportCandidate remote, TransportCandidate local,
			JingleSession jingleSession) {

		// No media locator is used; the session takes its addresses from the candidates.
		return new WebRtcAudioSession(pt, remote, local, null, jingleSession,this.mCtx);
	}

	@Override
	public String getName() {

		return MEDIA_NAME;
	}

	@Override
	public List<PayloadType> getPayloads() {

		return mPayloads;
	}

	private void setupPayloads() {
		mPayloads = new ArrayList<PayloadType>();
		// Payload id 8, PCMA, one channel at 8000 Hz, the only entry, so negotiation can only
		// agree on it.
		mPayloads.add(new PayloadType.Audio(8, "PCMA", 1, 8000));
	}

}
