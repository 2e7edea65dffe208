/*
 * Process-wide holder of the single XMPPConnection used by chat, registration and the service.
 * init must be called with a LoginConfig before the first getConnection, which builds the
 * connection lazily and rebuilds it whenever the old one is absent or disconnected.
 */
package com.example.zhangshangjiaji.myasmack;

import com.example.zhangshangjiaji.myentity.LoginConfig;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * XMPP连接管理：按登录配置的地址、端口、服务名按需建立连接（不用TLS）
 */
public class XmppConnectionManager {
	private static XmppConnectionManager xmppConnectionManager = new XmppConnectionManager();
	private XMPPConnection connection;
	private LoginConfig loginConfig;

	public static XmppConnectionManager getInstance() {
		return xmppConnectionManager;
	}

	public void init(LoginConfig loginConfig) {
		this.loginConfig = loginConfig;
	}

	/** 没有连接或已断开时新建并连接 */
	public synchronized XMPPConnection getConnection() {
		if (connection == null || !connection.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration(loginConfig.getXmppHost(),
					loginConfig.getXmppPort(), loginConfig.getXmppServiceName());
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// 上线状态由登录流程在离线消息监听之后发出
			config.setSendPresence(false);
			connection = new XMPPConnection(config);
			try {
				// A failed connect is only printed; the unconnected object is still returned, so
				// callers check isConnected as RegistXmpp does.
				connection.connect();
			} catch (XMPPException e) {
				e.printStackTrace();
			}
		}
		return connection;
	}

	/** 断开连接 */
	public synchronized void disconnect() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		// Clearing the field makes the next getConnection build a fresh connection.
		connection = null;
	}
}
