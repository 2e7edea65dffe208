/*
 * Displays the title, time and description of one message held by MainApplication, and sends the
 * user to the main screen or the login screen when leaving. onCreate registers the activity, sets
 * it as the application context and looks up the text views. onResume then fills them from the
 * stored MessageDetailEntity each time the activity comes to the front.
 */
package com.example.zhangshangjiaji.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.MessageDetailEntity;
import com.example.zhangshangjiaji.util.MainApplication;

/**消息详细
 * @类说明 主要查询详细信息
 */
public class MessageDetailsActivity extends BaseActivity {
	private TextView title;
	private TextView time;
	private TextView neirong;
	private MessageDetailEntity entity;
	private final String TAG = "MessageCenterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetails);
		// 添加activity
		MainApplication.getMainApplication().addActivity(this);
		MainApplication.getMainApplication().setmContext(this);// 设置上下文
		initView();

	}

	private void initView() {
		// 返回按钮
		Button back = (Button) findViewById(R.id.back_messagedetails);
		back.setOnClickListener(this);

		// 活动名称控件
		title = (TextView) findViewById(R.id.messagedetails_huodongname);

		// 发送时间控件
		time = (TextView) findViewById(R.id.messagedetails_fahushijian);

		// 内容控件
		neirong = (TextView) findViewById(R.id.messagedetails_neirong);
	}

	@Override
	protected void onResume() {
		// Read on every resume, not once in onCreate, so a message stored after creation is still
		// shown.
		entity = MainApplication.getMainApplication().getMessageDetailEntity();
		if (entity == null) {
			// With no stored message the views keep their current text; super.onResume is still
			// called on both paths.
			super.onResume();
			return;
		}
		Log.d(TAG, entity.getTitle() + ",  " + entity.getTime() + " "
				+ entity.getDescription());
		// 信息标题
		title.setText(entity.getTitle());

		// 信息时间
		time.setText(entity.getTime());

		// 信息内容
		neirong.setText(entity.getDescription());
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_messagedetails:
			// A non-null, non-empty username counts as logged in and leads to MainActivity;
			// otherwise, for example after MoreActivity's logout sets it to "", LoginActivity
			// opens.
			if (MainApplication.getMainApplication().getUsername() != null
					&& !MainApplication.getMainApplication().getUsername()
							.equals("")) {
				startActivity(new Intent(MessageDetailsActivity.this,
						MainActivity.class));
			} else {
				startActivity(new Intent(MessageDetailsActivity.this,
						LoginActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "返回");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "返回a");
			if (MainApplication.getMainApplication().getUsername() != null
					&& !MainApplication.getMainApplication().getUsername()
							.equals("")) {
				startActivity(new Intent(MessageDetailsActivity.this,
						MainActivity.class));
			} else {
				startActivity(new Intent(MessageDetailsActivity.this,
						LoginActivity.class));
			}
			// super is not called for the back key, so the framework's default back handling is
			// skipped and this activity is not finished here.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
