/*
 * Looks up a JID in the logged-in user's roster and returns it as a User whose name falls back to
 * the JID's local part.
 */
package com.example.zhangshangjiaji.myasmack;

import com.example.zhangshangjiaji.myentity.User;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 联系人
 */
public class ContacterManager {
	/** 花名册中的昵称，没有昵称用JID的用户名部分；不在花名册中返回null */
	public static User getNickname(String jid, XMPPConnection connection) {
		// Reading the roster needs an authenticated session, so null is returned before login as
		// well as for JIDs not in the roster.
		if (connection == null || !connection.isAuthenticated()) {
			return null;
		}
		RosterEntry entry = connection.getRoster().getEntry(jid);
		if (entry == null) {
			return null;
		}
		User user = new User();
		user.setJID(entry.getUser());
		user.setName(entry.getName() == null ? StringUtils.parseName(entry.getUser()) : entry.getName());
		return user;
	}
}
