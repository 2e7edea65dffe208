package com.syrotra.yiim.jingle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.jingle.JingleManager;
import org.jivesoftware.smackx.jingle.JingleSession;
import org.jivesoftware.smackx.jingle.JingleSessionRequest;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionListener;
import org.jivesoftware.smackx.jingle.listeners.JingleSessionRequestListener;
import org.jivesoftware.smackx.jingle.media.JingleMediaManager;
import org.jivesoftware.smackx.jingle.media.PayloadType;
import org.jivesoftware.smackx.jingle.nat.BasicTransportManager;
import org.jivesoftware.smackx.jingle.nat.ICETransportManager;
import org.jivesoftware.smackx.jingle.nat.JingleTransportManager;
import org.jivesoftware.smackx.jingle.nat.TransportCandidate;

/**
 * Owns one Jingle voice call at a time: holds the current incoming or outgoing session and
 * forwards session events to listeners registered across process boundaries.
 */
public class AVCallManager {

	private static final String TAG = "JingleService";

	public static String mICEServer = "203.0.113.10";
	public static int mICEServerPort = 3478;

	private boolean isCaller;
	private JingleManager mJingleManager;
	private JingleSessionRequest mRequest;
	private JingleSession mIn;
	private JingleSession mOut;
	private WebRtcAudioSession mAudioSession;
	private Connection mConnection;
	private final RemoteCallbackList<IYiIMJingleListener> mRemoteJingleListeners = new RemoteCallbackList<IYiIMJingleListener>();
	private Context mContext;

	private final List<JingleMediaManager> mMediaManagers;

	private BeemJingleSessionRequestListener mJingleSessionRequestListener;
	private JingleTransportManager mTransportManager;

	private static boolean isUseIce = false;

	public static void setUseIce(boolean isUseIce) {
		AVCallManager.isUseIce = isUseIce;
	}

	public AVCallManager(Context ctx) {

		JingleManager.setJingleServiceEnabled();
		mMediaManagers = new ArrayList<JingleMediaManager>();
		this.mJingleSessionRequestListener = new BeemJingleSessionRequestListener();
		this.mContext = ctx;

	}

	public void initWhenConntected(Connection conn) {

		try {
			if (conn == null || !conn.isConnected()) {
				return;
			}

			mMediaManagers.clear();

			if (isUseIce) {

				mTransportManager = new ICETransportManager(conn, mICEServer,
						mICEServerPort);
			} else {

				mTransportManager = new BasicTransportManager();
			}

			mMediaManagers.add(new WebRtcRTPManager(mTransportManager,mContext));

			// The JingleManager is rebuilt only when the connection changes, so calling this again
			// on the same connection keeps the old manager and listener. The transport and media
			// managers are still replaced on every call, so the existing manager keeps the earlier
			// ones.
			if (mConnection == null || !mConnection.equals(conn)) {

				if (mJingleManager == null) {
					mJingleManager = new JingleManager(conn, mMediaManagers);

					this.mJingleManager
							.addJingleSessionRequestListener(this.mJingleSessionRequestListener);

				} else {

					// Detach the request listener from the old manager first, so a stale manager
					// on a dropped connection can no longer start incoming calls.
					this.mJingleManager
							.removeJingleSessionRequestListener(this.mJingleSessionRequestListener);

					mJingleManager = new JingleManager(conn, mMediaManagers);

					this.mJingleManager
							.addJingleSessionRequestListener(this.mJingleSessionRequestListener);
				}

				mConnection = conn;
			}

		} catch (Exception e) {
			// Any failure during setup clears the transport manager, so isInitialized() returns
			// false until a later call succeeds.
			this.reset();
		}

	}

	public void reset() {

		mTransportManager = null;
	}

	/**
	 * With ICE, the transport manager's constructor has already waited for its resolver, for
	 * example after contacting the STUN server.
	 */
	public synchronized boolean isInitialized() {
		if (isUseIce) {
			ICETransportManager trManager = (ICETransportManager) mTransportManager;
			return trManager != null;
		} else {
			return mTransportManager != null;
		}

	}

	public void addJingleListener(IYiIMJingleListener listen)
			throws RemoteException {
		if (listen != null) {
			this.mRemoteJingleListeners.register(listen);
		}
	}

	public void removeJingleListener(IYiIMJingleListener listen)
			throws RemoteException {
		if (listen != null) {
			this.mRemoteJingleListeners.unregister(listen);
		}
	}

	public void call(String receiver) throws RemoteException {
		Log.d(TAG, "Place Call");

		try {

			this.isCaller = true;
			// Throws if initWhenConntected() has not created a JingleManager yet. The catch below
			// hands that to the caller as a RemoteException.
			this.mOut = this.mJingleManager.createOutgoingJingleSession(receiver);

			this.mOut.addListener(new BeemJingleSessionListener());
			this.mOut.startOutgoing();
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	public void acceptCall() throws RemoteException {
		Log.d(TAG, "Accept Call");
		try {

			this.isCaller = false;
			// Needs a pending request from sessionRequested(). Without one, the exception reaches
			// the caller as a RemoteException and nothing is accepted. accept() makes the session
			// that answers, so the one made when the request came is closed.
			JingleSession pending = this.mIn;
			this.mIn = this.mRequest.accept();
			this.mRequest = null;
			if (pending != null) {
				pending.close();
			}
			this.mIn.addListener(new BeemJingleSessionListener());
			this.mIn.start();
		} catch (Exception e) {
			throw new RemoteException(e.toString());
		}
	}

	public void setSpeakerMode(boolean isSpeakerMode) {

		// Smack makes the media session only after sessionEstablished() has run, so it is looked
		// up here. Null until then, and again after closeCall(). Until then the request is ignored.
		JingleSession session = this.isCaller ? this.mOut : this.mIn;
		if (session != null) {
			mAudioSession = (WebRtcAudioSession) session.getMediaSession(WebRtcRTPManager.MEDIA_NAME);
		}
		if (this.mAudioSession != null) {

			mAudioSession.setSpeakerMode(isSpeakerMode);
		}

	}

	public void closeCall() throws RemoteException {
		this.mAudioSession = null;
		// isCaller decides which side is torn down. The caller terminates its own session, while
		// the callee rejects a request it has not accepted, or terminates the session it accepted.
		if (this.isCaller) {
			try {
				this.mOut.terminate();
				this.mOut.close();
			} catch (Exception e) {

			}
			this.mOut = null;
		} else {
			try {
				if (this.mRequest != null) {
					this.mRequest.reject();
				} else {
					this.mIn.terminate();
				}
				this.mIn.close();
			} catch (Exception e) {

			}
			this.mRequest = null;
			this.mIn = null;
		}
	}

	private class BeemJingleSessionListener implements JingleSessionListener {

		public BeemJingleSessionListener() {
		}

		@Override
		public void sessionClosed(String reason, JingleSession jingleSession) {

			Log.d(TAG, "Session " + jingleSession.getResponder() + " closed because "
					+ reason);
			// Every beginBroadcast() must be matched by finishBroadcast(), even if no listener is
			// registered. Otherwise the next broadcast fails.
			int count = mRemoteJingleListeners.beginBroadcast();

			for (int i = 0; i < count; i++) {
				IYiIMJingleListener l = mRemoteJingleListeners.getBroadcastItem(i);
				try {

					l.sessionClosed(reason);

				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead listeners.
					e.printStackTrace();
				}
			}

			mRemoteJingleListeners.finishBroadcast();

		}

		@Override
		public void sessionClosedOnError(XMPPException error, JingleSession jingleSession) {
			Log.d(TAG, "Session " + jingleSession.getResponder() + " closed");

			int count = mRemoteJingleListeners.beginBroadcast();

			for (int i = 0; i < count; i++) {
				IYiIMJingleListener l = mRemoteJingleListeners.getBroadcastItem(i);
				try {

					l.sessionClosedOnError(error.getMessage());

				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead listeners.
					e.printStackTrace();
				}
			}

			mRemoteJingleListeners.finishBroadcast();

		}

		@Override
		public void sessionDeclined(String reason, JingleSession jingleSession) {
			Log.d(TAG, "Session " + jingleSession.getResponder() + " declined because "
					+ reason);

			int count = mRemoteJingleListeners.beginBroadcast();

			for (int i = 0; i < count; i++) {
				IYiIMJingleListener l = mRemoteJingleListeners.getBroadcastItem(i);
				try {

					l.sessionDeclined(reason);

				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead listeners.
					e.printStackTrace();
				}
			}

			mRemoteJingleListeners.finishBroadcast();

		}

		@Override
		public void sessionEstablished(PayloadType payloadType,
				TransportCandidate remoteCandidate, TransportCandidate localCandidate,
				JingleSession jingleSession) {
			Log.d(TAG, "Session " + jingleSession.getResponder() + " established");

			// The media session is looked up by the name WebRtcRTPManager registers. The cast
			// holds only while that manager is the sole media manager.
			mAudioSession = (WebRtcAudioSession) jingleSession.getSession()
					.getMediaSession(WebRtcRTPManager.MEDIA_NAME);
			int count = mRemoteJingleListeners.beginBroadcast();

			for (int i = 0; i < count; i++) {
				IYiIMJingleListener l = mRemoteJingleListeners.getBroadcastItem(i);
				try {

					l.sessionEstablished();

				} catch (RemoteException e) {
					// The RemoteCallbackList will take care of removing
					// the dead listeners.
					e.printStackTrace();
				}
			}

			mRemoteJingleListeners.finishBroadcast();

		}

		@Override
		public void sessionMediaReceived(JingleSession jingleSession, String participant) {
			Log.d(TAG, "Session Media received from " + participant);

		}

		@Override
		public void sessionRedirected(String redirection, JingleSession jingleSession) {

		}

	}

	private class BeemJingleSessionRequestListener implements
			JingleSessionRequestListener {
		public BeemJingleSessionRequestListener() {
		}

		@Override
		public void sessionRequested(JingleSessionRequest request) {
			// The request is kept so acceptCall() or closeCall() can answer it later. A second
			// request overwrites the first.
			AVCallManager.this.mRequest = request;
			try {
				mIn = mJingleManager
						.createIncomingJingleSession(AVCallManager.this.mRequest);
				mIn.addListener(new BeemJingleSessionListener());
			} catch (XMPPException e) {

				e.printStackTrace();
			}
			Log.d(TAG, "Jingle Session request from " + request.getFrom());

			// Set before the UI starts, so closeCall() from that screen answers as the callee.
			isCaller = false;

			Intent intent = new Intent("com.ikantech.xmppsupoort.jingle.ACTION_CALL");
			intent.setData(Uri.parse("xmpp:" + request.getFrom()));
			intent.putExtra("isCaller", false);
			// Required because this is started from a non-activity Context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

}
