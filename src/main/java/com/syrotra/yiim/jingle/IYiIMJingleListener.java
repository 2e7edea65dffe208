package com.syrotra.yiim.jingle;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Listener of a Jingle voice call; AVCallManager keeps these in a RemoteCallbackList and tells
 * each of them how the session goes.
 */
public interface IYiIMJingleListener extends IInterface {

	/**
	 * Every callback may cross a binder, so each one can throw RemoteException.
	 */
	void sessionClosed(String reason) throws RemoteException;

	void sessionClosedOnError(String error) throws RemoteException;

	void sessionDeclined(String reason) throws RemoteException;

	void sessionEstablished() throws RemoteException;
}
