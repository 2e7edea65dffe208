/*
 * Shows locally cached messages in a list and offers confirmation dialogs for deleting them.
 * onCreate registers the activity with MainApplication and calls initView, which wires every
 * button to the shared onClick, attaches a MessageCenterAdpater to the list and then calls
 * initData to fill it from CacheDB. onClick branches on the view id. Deleting all messages clears
 * the CacheDB store and hands the adapter a null list, while the other branches only invalidate
 * the adapter.
 */
package com.example.zhangshangjiaji.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.MessageCenterAdpater;
import com.example.zhangshangjiaji.db.CacheDB;
import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.List;

/**消息中心
 * @类说明  主要查询信息
 */
public class MessageCenterActivity extends BaseActivity {
	/**
	 * Adapter shared by initView, initData and the dialog callbacks; it must exist before initData
	 * runs.
	 */
	private MessageCenterAdpater mAdpater;
	private final String URL = "findCargoEventLog.action";
	private Button btn_delete;
	private static String TAG = "MessageCenterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter);
		// 添加activity
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.back_messagecenter);
		back.setOnClickListener(this);

		btn_delete = (Button) findViewById(R.id.btn_delete);
		btn_delete.setOnClickListener(this);

		// 删除按钮
		Button delete = (Button) findViewById(R.id.messagecenter_delete_btn);
		delete.setOnClickListener(this);

		// 取消按钮
		Button quxiao = (Button) findViewById(R.id.messagecenter_quxiao_btn);
		quxiao.setOnClickListener(this);

		// 初始化消息中心ListView中的显示内容
		ListView messagecenterList = (ListView) findViewById(R.id.messagecenter_listview);
		mAdpater = new MessageCenterAdpater(this);
		messagecenterList.setAdapter(mAdpater);
		// Runs last so the adapter is already attached to the ListView when it receives its list.
		initData();
	}

	/**
	 * 从本地缓存加载消息
	 */
	private void initData() {
		CacheDB dao = new CacheDB(this);
		List<MessageDetailEntity> lst = dao.SelectMes();
		mAdpater.setList(lst);
		// Logs the number of messages loaded from the cache.
		Log.i("info", "======" + lst.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back_messagecenter:
			this.finish();
			break;
		// 删除按钮
		case R.id.messagecenter_delete_btn:

			// The dialog is rebuilt on each click from the shared selectdialog layout;
			// requestWindowFeature must come before setContentView, as Android requires.
			final Dialog shanchuDialog = new Dialog(this, R.style.dialog);
			shanchuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shanchuDialog.setContentView(R.layout.selectdialog);
			TextView text2 = (TextView) shanchuDialog
					.findViewById(R.id.select_dialog_str);
			text2.setText("您要删除消息吗？");

			Button yes_btn = (Button) shanchuDialog
					.findViewById(R.id.select_dialog_yes);
			yes_btn.setText(getString(R.string.shanchu));
			yes_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shanchuDialog.dismiss();
					// Confirming closes the dialog and then invalidates the adapter so the list
					// redraws.
					mAdpater.notifyDataSetInvalidated();

				}
			});

			Button no_btn = (Button) shanchuDialog
					.findViewById(R.id.select_dialog_no);
			no_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shanchuDialog.dismiss();
				}
			});
			shanchuDialog.show();
			break;
		// 取消按钮
		case R.id.messagecenter_quxiao_btn:
			// Cancel only invalidates the adapter; no stored data changes.
			mAdpater.notifyDataSetInvalidated();
			break;
		// 删除全部消息
		case R.id.btn_delete:
			final Dialog shanchuDialog1 = new Dialog(this, R.style.dialog);
			shanchuDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			shanchuDialog1.setContentView(R.layout.selectdialog);

			TextView text = (TextView) shanchuDialog1
					.findViewById(R.id.select_dialog_str);
			text.setText("您要删除全部消息吗？");
			Button yes_btn1 = (Button) shanchuDialog1
					.findViewById(R.id.select_dialog_yes);
			yes_btn1.setText(getString(R.string.shanchu));

			yes_btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The activity is passed as context because the anonymous listener's own this
					// is not a Context.
					CacheDB dao = new CacheDB(MessageCenterActivity.this);
					// Stored messages are deleted first, then the adapter's list is cleared, so
					// the screen matches the emptied store.
					dao.deleteAllMes();
					mAdpater.setList(null);
					shanchuDialog1.dismiss();

				}
			});

			Button no_btn1 = (Button) shanchuDialog1
					.findViewById(R.id.select_dialog_no);
			no_btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					shanchuDialog1.dismiss();
				}
			});
			shanchuDialog1.show();

			// Runs right after show(), before the user has answered the dialog.
			mAdpater.notifyDataSetInvalidated();
			break;
		default:
			break;
		}
	}
}
