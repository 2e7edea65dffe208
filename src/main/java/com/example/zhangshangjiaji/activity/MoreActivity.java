/*
 * Hub screen for account and app actions: opening the profile, address book, password, city,
 * feedback and about screens, clearing chat history, logging out and exiting. initView connects
 * every button to onClick. onClick starts the matching activity or builds a confirmation dialog
 * from the shared selectdialog layout. Exit and logout both call isExit first. Exit then asks
 * MainApplication to exit, while logout blanks the stored username and password and reopens
 * LoginActivity. The back key shows the same exit dialog instead of closing the screen.
 */
package com.example.zhangshangjiaji.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.myasmack.ActivitySupport;
import com.example.zhangshangjiaji.myasmack.MessageManager;
import com.example.zhangshangjiaji.myutil.StringUtil;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.List;

/**更多
 * @类说明  该类主要实现的功能有：
 * 个人资料 
 * 修改密码 
 * 加载更新 
 * 清空记录 
 * 城市选择
 * 注销  
 * 退出  
 * 发货地址簿 
 * 意见反馈  
 * 关于
 */
public class MoreActivity extends ActivitySupport implements View.OnClickListener {
    private String TAG = "MoreActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.more);
	MainApplication.getMainApplication().addActivity(this);
	initView();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

	if (keyCode == KeyEvent.KEYCODE_BACK) {
	    Log.d(TAG, "返回");
	    // Built anew on each back press; requestWindowFeature has to come before setContentView.
	    final Dialog tuichuDialog = new Dialog(MoreActivity.this,
		    R.style.dialog);
	    tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    tuichuDialog.setContentView(R.layout.selectdialog);
	    TextView text2 = (TextView) tuichuDialog
		    .findViewById(R.id.select_dialog_str);
	    text2.setText("您真的要退出吗？");

	    Button yes_btn = (Button) tuichuDialog
		    .findViewById(R.id.select_dialog_yes);
	    yes_btn.setText(getString(R.string.esc));
	    yes_btn.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    tuichuDialog.dismiss();
		    // The order is dismiss, isExit, then the application-wide exit; the exit button below
		    // uses the same order.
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
	    // Returning false without calling super skips the default back handling, so the screen
	    // stays open unless the user confirms.
	    return false;
	} else {
	    return super.onKeyDown(keyCode, event);
	}
    }

    /**
     * Every button sends its clicks to onClick, so a new button needs both a listener here and a
     * case there.
     */
    private void initView() {
	// 退出
	Button tuichu = (Button) findViewById(R.id.more_tuichu_btn);
	tuichu.setOnClickListener(this);
	// 注销
	Button zhuxiao = (Button) findViewById(R.id.more_zhuxiao_btn);
	zhuxiao.setOnClickListener(this);

	// 个人资料
	Button gerenziliao = (Button) findViewById(R.id.more_gerenziliao);
	gerenziliao.setOnClickListener(this);

	// 发货地址簿
	Button dizhibu = (Button) findViewById(R.id.more_dizhibu);
	dizhibu.setOnClickListener(this);
	// 修改密码
	Button xiugaimima = (Button) findViewById(R.id.more_xiugaimima);
	xiugaimima.setOnClickListener(this);

	// 加载更新
	Button jiachagengxin = (Button) findViewById(R.id.more_jiachagengxin);
	jiachagengxin.setOnClickListener(this);

	// 清空记录
	Button qingkongjilu = (Button) findViewById(R.id.more_qingkongjilu);
	qingkongjilu.setOnClickListener(this);

	// 选择城市
	Button xuanzecity = (Button) findViewById(R.id.more_xuanzecity);
	xuanzecity.setOnClickListener(this);

	// 意见反馈
	Button feedback = (Button) findViewById(R.id.more_feedback);
	feedback.setOnClickListener(this);

	// 关于
	Button about = (Button) findViewById(R.id.more_about);
	about.setOnClickListener(this);
    }

    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.more_gerenziliao:
	    Intent gerenziliaointent = new Intent(MoreActivity.this,
		    PersonalDataActivity.class);
	    startActivity(gerenziliaointent);

	    break;
	case R.id.more_dizhibu:

	    Intent dizhibuintent = new Intent(MoreActivity.this,
		    FaHuoDiZhiBuActivity.class);
	    startActivity(dizhibuintent);

	    break;
	case R.id.more_xiugaimima:

	    Intent updateintent = new Intent(MoreActivity.this,
		    UpdatePasswordActivity.class);
	    startActivity(updateintent);

	    break;
	case R.id.more_jiachagengxin:
	    // Shows a fixed toast; this branch starts no activity and makes no request.
	    Toast.makeText(MoreActivity.this, "当前版本最新", Toast.LENGTH_SHORT)
		    .show();
	    break;
	case R.id.more_qingkongjilu:
	    // Nothing is deleted until the neutral 确定 button is pressed; 取消 has a null listener and
	    // only closes the dialog.
	    new AlertDialog.Builder(MoreActivity.this.context)
		    .setNeutralButton("确定",
			    new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
					int which) {
				    List<Friend> contactList = MainApplication
					    .getMainApplication()
					    .getFriendList();
				    String name;
				    MessageManager msgManager = MessageManager
					    .getInstance(MoreActivity.this.context);
				    // Each friend's username is turned into a JID with StringUtil.getJidByName
				    // before its history is deleted. An empty friend list skips the loop. For
				    // example, with three friends delChatHisWithSb runs three times, plus once
				    // more when cutName is set.
				    for (int i = 0; i < contactList.size(); i++) {
					name = contactList.get(i)
						.getUsername();
					msgManager.delChatHisWithSb(StringUtil.getJidByName(name));
				    }
				    // MainActivity.cutName is handled apart from the friend list and is skipped
				    // only when it is the empty string. If that user is also a friend, its history
				    // is deleted twice.
				    if (!MainActivity.cutName.equals("")) {
					msgManager
						.delChatHisWithSb(StringUtil
							.getJidByName(MainActivity.cutName));
				    }
				    // The toast appears once every delete call has returned.
				    Toast.makeText(MoreActivity.this, "清空记录成功",
					    Toast.LENGTH_SHORT).show();
				}
			    }).setNegativeButton("取消", null)
		    .setMessage("是否清空聊天记录！").create().show();

	    break;

	case R.id.more_xuanzecity:
	    Intent xuanzecityintent = new Intent(MoreActivity.this,
		    LiXianDiTuDownActivity.class);
	    startActivity(xuanzecityintent);

	    break;
	case R.id.more_feedback:

	    Intent feeedbackintent = new Intent(MoreActivity.this,
		    FeedbackActivity.class);
	    startActivity(feeedbackintent);

	    break;
	case R.id.more_about:

	    Intent aboutintent = new Intent(MoreActivity.this,
		    AboutActivity.class);
	    startActivity(aboutintent);

	    break;

	// 注销的按钮
	case R.id.more_zhuxiao_btn:
	    final Dialog zhuxiaoDialog = new Dialog(this, R.style.dialog);
	    zhuxiaoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    zhuxiaoDialog.setContentView(R.layout.selectdialog);

	    TextView text = (TextView) zhuxiaoDialog
		    .findViewById(R.id.select_dialog_str);
	    text.setText("您真的要注销吗？");

	    Button yes = (Button) zhuxiaoDialog
		    .findViewById(R.id.select_dialog_yes);
	    yes.setText("注销");
	    // The order is: dismiss, isExit, clear the credentials, start LoginActivity, then finish
	    // this screen so Back does not return to it.
	    yes.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    zhuxiaoDialog.dismiss();
		    isExit();
		    // 清空用户名、密码
		    MainApplication.getMainApplication().setUsername("");
		    MainApplication.getMainApplication().setPassword("");

		    startActivity(new Intent(MoreActivity.this,
			    LoginActivity.class));
		    MoreActivity.this.finish();
		}
	    });

	    Button no = (Button) zhuxiaoDialog.findViewById(R.id.select_dialog_no);
	    no.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		    zhuxiaoDialog.dismiss();
		}
	    });
	    zhuxiaoDialog.show();
	    break;

	// 退出的按钮
	case R.id.more_tuichu_btn:

	    // Same dialog and steps as the back-key path, so both ways of exiting behave alike.
	    final Dialog tuichuDialog = new Dialog(this, R.style.dialog);
	    tuichuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    tuichuDialog.setContentView(R.layout.selectdialog);

	    TextView tuichu_str = (TextView) tuichuDialog
		    .findViewById(R.id.select_dialog_str);
	    tuichu_str.setText("您真的要退出吗？");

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

	    break;
	default:
	    break;
	}

    }

}
