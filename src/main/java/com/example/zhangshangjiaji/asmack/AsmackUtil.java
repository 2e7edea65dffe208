/*
 * Drives an XMPP client session through Smack. Login has RegistXmpp check the account, logs in on
 * the shared connection from XmppConnectionManager, forwards incoming chat messages to an Android
 * Handler, and fills the application's friend list from the roster. addUser and deleteUser change
 * the roster on that same connection, wait for the server's roster push, and then rebuild the
 * friend list. A handler passed to setHanlder must be set before Login, because the chat listener
 * copies it at login time.
 */
package com.example.zhangshangjiaji.asmack;

import android.os.Handler;
import android.util.Log;

import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.myasmack.IActivitySupport;
import com.example.zhangshangjiaji.myasmack.OfflineMsgManager;
import com.example.zhangshangjiaji.myasmack.RegistXmpp;
import com.example.zhangshangjiaji.myasmack.XmppConnectionManager;
import com.example.zhangshangjiaji.myentity.LoginConfig;
import com.example.zhangshangjiaji.myutil.StringUtil;
import com.example.zhangshangjiaji.util.L;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.PingYinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class AsmackUtil {
	/**
	 * Lazily created by getAsmackUtil; the public constructor still allows separate instances,
	 * each with its own handler.
	 */
	private static AsmackUtil asmackUtil;
	private final String TAG="AsmackUtil";
	private final String Jid="@im-server.example";
	/**
	 * Handed to the MyChatManagerListener created when Login runs; replacing it later does not
	 * reach listeners already registered.
	 */
	private Handler handler;
	public AsmackUtil(){
	}
	public static AsmackUtil getAsmackUtil(){
		if(asmackUtil==null){
			asmackUtil=new AsmackUtil();
			
		}
		return asmackUtil;
	}
	public void setHanlder(Handler handler){
		this.handler=handler;
	}

	/**
	 * Returns true only when RegistXmpp answers "1" or "3" and every step of the login sequence
	 * completes. Any other answer gives false. Any exception, including a null answer failing on
	 * equals, is printed and gives false.
	 */
	public boolean Login(String username,String password,IActivitySupport activitySupport,LoginConfig loginConfig){
		boolean flag=true;
		try {
			RegistXmpp reg=new RegistXmpp();
			String err=reg.regist(username, password); 
			Log.d("dlerr", err+username);
			// The steps run in order on one connection: login must succeed before the listener,
			// offline-message handling and available presence are set up. A throw at any step
			// jumps to the catch, skipping every later step.
			if (err.equals("1")||err.equals("3")) {

				// 创建连接
				XMPPConnection connection=XmppConnectionManager.getInstance().getConnection();
				// 用户登录
				connection.login(username, password);
				// 对聊天管理器 添加一个 单聊的 监听器
				connection.getChatManager().addChatListener(new MyChatManagerListener(this.handler));
				// 离线消息监听
				OfflineMsgManager.getInstance(activitySupport).dealOfflineMsg(connection);
				// 发送离线 or 在线  状态
				connection.sendPacket(new Presence(Presence.Type.available));
				// 存储配置
				loginConfig.setUsername(username);
				loginConfig.setPassword(password);
				loginConfig.setOnline(true);
				// The config is saved with online set to true before the friend list and service
				// start, so it stays stored even if those later steps throw.
				activitySupport.saveLoginConfig(loginConfig);
				getFriendList(connection.getRoster());
				// 开启服务
				activitySupport.startService();
				
			} else {
				 flag = false;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return false;
		} 
		return flag;
	}
	/**
	 * Registered once per successful login. For every chat the manager creates, it attaches a
	 * listener that passes each incoming Smack Message to the handler as the obj of an Android
	 * Message, with what left unset.
	 */
	class MyChatManagerListener implements ChatManagerListener {

		private Handler handler;

		public MyChatManagerListener(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void chatCreated(final Chat chat, boolean flag) {
			chat.addMessageListener(new MessageListener() {

				@Override
				public void processMessage(Chat chat, Message message) {
					android.os.Message msg =  android.os.Message.obtain();
					msg.obj = message;
					Log.i("info", "===chat.example==sss" + message.getFrom() + "ttt=" + message.getBody());
					// With a null handler the message is only logged and the obtained Message is
					// never sent.
					if (handler != null) {
						handler.sendMessage(msg);
					}
				}

			});
		}

	}
	   /** 
     * 功能描述:获取好友列表 
     *  
     * @param roster 
     *            用户信息 
     */  
    public void getFriendList(Roster roster) {  
        List<Friend> friendList = new ArrayList<Friend>();  
        List<RosterEntry> Entrieslist = new ArrayList<RosterEntry>();  
        Friend user = null;  
        // Entries are copied into a list first, so the loop below works on a fixed snapshot of the
        // roster.
        Collection<RosterEntry> entries = roster.getEntries();  
        for (RosterEntry entry : entries) {  
            Entrieslist.add(entry);  
        }  
        L.d(TAG, "size=" + Entrieslist.size());  
        for (int i = 0; i < Entrieslist.size(); i++) {  
            RosterEntry entry = Entrieslist.get(i);  
            L.d(TAG, "name=" + entry.getName() + ",user=" + entry.getUser()+",,,"+entry.getType());  
            user = new Friend();  
            user.setUserjid(entry.getUser());  
            // When the entry has no name, the local part of the JID is used; for example
            // "alice@host" gives the username "alice" and the header source "alice".
            if(entry.getName()==null) {  
            	String str = entry.getUser().substring(0, entry.getUser().indexOf("@"));
            	L.d(TAG, "str=" + str);  
            	user.setUsername(str);
            	setUserHearder(str, user);
            }  else {
            	 user.setUsername(entry.getName());  
 				setUserHearder(entry.getName(), user);
			}
           
            friendList.add(user);  
        }  
        // The application's list is cleared and then replaced, so it holds only the entries of the
        // current roster.
        MainApplication.getMainApplication().setFriendList(null);  
        MainApplication.getMainApplication().setFriendList(friendList);  
  
    }  
  
    /** 
     * 获取用户的hearder 
     *  
     * @param nick 
     * @param user 
     */  
    protected void setUserHearder(String nick, Friend user) {  
        // The header is the first character of the nick's pinyin. Only a lowercase copy is
        // range-checked, so a letter keeps the case the pinyin step returned ("B" stays "B"),
        // while a digit or symbol becomes "#".
        user.setHeader(PingYinUtil.getPingYin(nick).substring(0, 1));  
        char header = user.getHeader().toLowerCase().charAt(0);  
        if (header < 'a' || header > 'z') {  
            user.setHeader("#");  
        }  
    }
    /**
     * 添加好友
     */
    public boolean addUser(String userName)
    {
        try {
        	XMPPConnection connection=XmppConnectionManager.getInstance().getConnection();

        	Roster roster = connection.getRoster();
            // Adds the JID with no nickname and no groups.
            roster.createEntry(StringUtil.getJidByName(userName), null,
                    null);
            // 服务器的应答先于花名册推送到达，等推送加入这一项
            for (int i = 0; i < 50 && roster.getEntry(StringUtil.getJidByName(userName)) == null; i++) {
                // Each park is 100,000,000 ns, or 0.1 s, so 50 rounds wait at most about 5 s.
                // After that the code goes on even if the entry never appeared.
                LockSupport.parkNanos(100000000L);
            }
            Log.d("StringUtil.getJidByName(userName)", StringUtil.getJidByName(userName));
            
            XMPPConnection connection2=XmppConnectionManager.getInstance().getConnection();
            // After the wait, a subscribed presence is sent to the new contact and the friend list
            // is rebuilt from the roster.
            Presence subscription = new Presence(Presence.Type.subscribed);
            subscription.setTo(StringUtil.getJidByName(userName));
            connection2.sendPacket(subscription);
            getFriendList(connection2.getRoster());
        } catch (XMPPException e) {
            e.printStackTrace();
            // Only an XMPPException leads here; other failures propagate to the caller.
            return false;// 添加失败
            
        }
        return true;
    }
    
    /**
     * Removes the roster entry for userName's JID and waits up to about 5 s (50 × 0.1 s) for the
     * roster to drop it. It then rebuilds the friend list. Only an XMPPException makes it return
     * false.
     */
    public boolean deleteUser(String userName) {
		try
		{
			Roster roster = XmppConnectionManager.getInstance().getConnection().getRoster();
			RosterEntry entry = roster.getEntry(StringUtil.getJidByName(userName));
			XmppConnectionManager.getInstance().getConnection().getRoster().removeEntry(entry);
			// 同上，等推送删掉这一项再刷新好友列表
			for (int i = 0; i < 50 && roster.getEntry(StringUtil.getJidByName(userName)) != null; i++) {
				LockSupport.parkNanos(100000000L);
			}
			XMPPConnection connection=XmppConnectionManager.getInstance().getConnection();			
			getFriendList(connection.getRoster());
		} catch (XMPPException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	
}
