/*
 * Shows the friend list held by MainApplication in a pull-to-refresh list with an index sidebar,
 * opening a chat on tap and offering deletion on long press. Each onResume rebuilds the views
 * through initView, which loads the list and sorts it by username. Deletion first clears local
 * chat history, then calls the server on a worker thread and reports back through mHandler, which
 * reloads the list on success. A pull reloads the list after a delay, and the back key asks before
 * exiting the whole application.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.AsmackUtil;
import com.example.zhangshangjiaji.asmack.adpater.ContactAdapter;
import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.huanxin.widget.SidebarContact;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.MessageManager;
import com.example.zhangshangjiaji.myutil.StringUtil;
import com.example.zhangshangjiaji.util.L;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyFriendActivity extends ActivitySupport implements
		SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "MyFriendActivity";
	private InputMethodManager inputMethodManager;
	private ListView listView;
	private SwipeRefreshLayout swipeLayout;
	private SidebarContact sidebar;
	/**
	 * Replaced, not mutated, by each reload: getContactList, onRefresh and mHandler all assign the
	 * list returned by getFriendList. A tap reads rows through the adapter and a long press reads
	 * them through this field, so both rely on the adapter having been built from this same list.
	 */
	private List<Friend> contactList;
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfriend);
		// Registered with MainApplication, whose exit() is called from the back-key dialog's
		// confirm button.
		MainApplication.getMainApplication().addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key never leaves this screen directly; it opens a confirm dialog whose yes
		// button runs isExit() and then MainApplication.exit().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "返回");
			final Dialog tuichuDialog = new Dialog(this, R.style.dialog);
			tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			tuichuDialog.setContentView(R.layout.selectdialog);
			TextView str_text = (TextView) tuichuDialog
					.findViewById(R.id.select_dialog_str);
			str_text.setText("您真的要退出吗？");
			Button yes_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_yes);
			yes_btn.setText(getString(R.string.esc));
			yes_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tuichuDialog.dismiss();
					isExit();
					MainApplication.getMainApplication().exit();

				}
			});
			Button no_btn = (Button) tuichuDialog
					.findViewById(R.id.select_dialog_no);
			no_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tuichuDialog.dismiss();
				}
			});
			tuichuDialog.show();
			// Returns without calling super.onKeyDown, so the default back handling is not started
			// by this key press.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, so the list is reloaded after returning from
		// AddfriendActivity or a chat; listeners and the adapter are rebuilt each time.
		initView();
	}

	@Override
	protected void onPause() {
		L.d(TAG, "onPause");
		super.onPause();

	}

	private void initView() {
		ImageButton add = (ImageButton) findViewById(R.id.myfriend_add_btn);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFriendActivity.this,
						AddfriendActivity.class);
				startActivity(intent);
			}
		});
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout
				.setColorScheme(android.R.color.holo_blue_bright,
						android.R.color.holo_green_light,
						android.R.color.holo_orange_light,
						android.R.color.holo_red_light);
		listView = (ListView) findViewById(R.id.myfriend_list);
		sidebar = (SidebarContact) findViewById(R.id.myfriend_sidebar);
		sidebar.setListView(listView);
		// A fresh list exists only so that getContactList's clear() has a non-null target;
		// getContactList then replaces it.
		contactList = new ArrayList<Friend>();
		L.d(TAG, "onResume==");
		getContactList();
		// A null list (a failed load) and an empty one both hide the sidebar and show the
		// no-friends toast without setting an adapter.
		if (contactList != null && contactList.size() != 0) {
			adapter = new ContactAdapter(MyFriendActivity.this,
					R.layout.myfriend_listview_item, contactList, sidebar);
			listView.setAdapter(adapter);

		} else {
			sidebar.setVisibility(View.GONE);
			T.showShort(MyFriendActivity.this, "你当前还没有好友!");
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MainActivity.tag = 0;
				String userjid = adapter.getItem(position).getUserjid();
				String username = adapter.getItem(position).getUsername();
				// USER_ID carries the friend's stored jid, while "to" is rebuilt from the username
				// through StringUtil.getJidByName.
				startActivity(new Intent(MyFriendActivity.this,
						LiaotianActivity.class)
						.putExtra("USER_ID", userjid).putExtra(
								"USER_NAME", username).putExtra(
								"to", StringUtil
										.getJidByName(username)));

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The username and position are captured here because the dialog's click handler
				// runs after this method returns.
				final String username = contactList.get(position).getUsername();
				final Dialog tuichuDialog = new Dialog(MyFriendActivity.this, R.style.dialog);
				tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				tuichuDialog.setContentView(R.layout.selectdialog);
				TextView str_text = (TextView) tuichuDialog
						.findViewById(R.id.select_dialog_str);
				str_text.setText("是否删除当前好友？");
				Button yes_btn = (Button) tuichuDialog
						.findViewById(R.id.select_dialog_yes);
				yes_btn.setText("删除");
				yes_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tuichuDialog.dismiss();
						MessageManager msgManager = MessageManager
								.getInstance(context);
						// Chat history is removed before the server deletion starts and is not
						// restored if that deletion fails.
						msgManager.delChatHisWithSb(StringUtil.getJidByName(username));
						deleteFriend(username, position);
					}
				});
				Button no_btn = (Button) tuichuDialog
						.findViewById(R.id.select_dialog_no);
				no_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						tuichuDialog.dismiss();
					}
				});
				tuichuDialog.show();
				// Returning true consumes the long press, so no tap click follows and no chat
				// opens.
				return true;
			}
		});
	}

	@Override
	public void onRefresh() {
		// The reload runs 5000 ms after the pull, on the main thread, and then stops the spinner.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is used as returned, without the username sort that getContactList
				// applies. An empty list still gets an adapter, which clears the old rows, while
				// null leaves the previous adapter in place.
				contactList = MainApplication.getMainApplication()
						.getFriendList();
				if (contactList != null) {
					if (contactList.size() == 0) {
						sidebar.setVisibility(View.GONE);
						T.showShort(MyFriendActivity.this, "你当前还没有好友!");
					}
					adapter = new ContactAdapter(MyFriendActivity.this,
							R.layout.myfriend_listview_item, contactList,
							sidebar);
					listView.setAdapter(adapter);
					swipeLayout.setRefreshing(false);
				} else {
					sidebar.setVisibility(View.GONE);
					T.showShort(MyFriendActivity.this, "你当前还没有好友!");
					swipeLayout.setRefreshing(false);
				}
			}
		}, 5000);
	}

	/**
	 * 刷新好友列表
	 */
	Handler mHandler = new Handler() {
		// Runs on the thread that created the activity, because the handler is built in a field
		// initializer. what == 0 means the server deleted the friend and 1 means it did not.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				T.showShort(MyFriendActivity.this, "删除好友成功");
				// On success the whole list is fetched again from MainApplication instead of
				// dropping the single row.
				contactList = MainApplication.getMainApplication()
						.getFriendList();
				adapter = new ContactAdapter(MyFriendActivity.this,
						R.layout.myfriend_listview_item, contactList, sidebar);
				listView.setAdapter(adapter);

			} else {
				T.showShort(MyFriendActivity.this, "删除好友失败");
			}
		};
	};

	/**
	 * 删除好友
	 */
	private void deleteFriend(final String username, final int position) {
		// The server call runs off the main thread, and its outcome is posted back to mHandler so
		// that the views are only touched on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean is = AsmackUtil.getAsmackUtil().deleteUser(username);
				if (is) {
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}

			}
		}).start();
	}

	private void getContactList() {
		// If getFriendList returns null, the sort throws, the catch swallows it, and contactList
		// stays null, which initView treats as having no friends.
		try {
			contactList.clear();
			// 获取好友列表并按用户名排序
			contactList = MainApplication.getMainApplication().getFriendList();
			Collections.sort(contactList, new Comparator<Friend>() {
				@Override
				public int compare(Friend lhs, Friend rhs) {
					// The order is case-sensitive String order, so "Bob" sorts before "alice"
					// because 'B' (66) is less than 'a' (97). A null username throws, and that
					// exception is swallowed with the list only partly sorted.
					return lhs.getUsername().compareTo(rhs.getUsername());
				}
			});
		} catch (Exception e) {
		}
	}
}
