/*
 * Adapter that turns a list of chat history beans into rows. For each row it looks up the sender
 * over the shared XMPP connection and builds a preview from a type code in the content. It also
 * shows the notice time and an unread badge, and a tap opens LiaotianActivity for that sender.
 * setNoticeList swaps the backing list that getCount, getItem and the click handlers read.
 */
package com.example.zhangshangjiaji.myasmack;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.activity.LiaotianActivity;
import com.example.zhangshangjiaji.myentity.User;

import java.net.URLDecoder;
import java.util.List;

public class RecentChartAdapter extends BaseAdapter {
	public Context context;
	private List<ChartHisBean> inviteUsers;
	
	private int mRightWidth = 0;
	private LayoutInflater mInflater;
	/**
	 * This field is overwritten on every getView call, so it only holds the user of the most
	 * recently built row.
	 */
	private User  user;
	
	public RecentChartAdapter(Context context, List<ChartHisBean> inviteUsers,int mRightWidth){
		this.context=context;
		this.mRightWidth=mRightWidth;
		mInflater = LayoutInflater.from(context);
		this.inviteUsers = inviteUsers;
	}
	public void setNoticeList(List<ChartHisBean> inviteUsers) {
		this.inviteUsers = inviteUsers;
	}

	@Override
	public int getCount() {

		return inviteUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return inviteUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChartHisBean notice = inviteUsers.get(position);
		final Integer ppCount=notice.getNoticeSum();
		// A new row is inflated on each call, so the views found below and the click listener
		// belong to this row alone.
		convertView = mInflater.inflate(R.layout.recent_chart_item, null);

		RelativeLayout left=(RelativeLayout) convertView.findViewById(R.id.item_left);
		
		
		TextView tvName =  (TextView) convertView.findViewById(R.id.new_title);
		ImageView Icon = (ImageView) convertView
				.findViewById(R.id.new_icon);
		TextView Content =  (TextView) convertView.findViewById(R.id.new_content);
		TextView Date =  (TextView) convertView.findViewById(R.id.new_date);
		final TextView paopao =  (TextView) convertView.findViewById(R.id.paopao);

		String jid=notice.getFrom();
		// A null result means no user record was found, so the raw JID is used as both JID and
		// display name.
		user =ContacterManager.getNickname(jid, XmppConnectionManager.getInstance().getConnection());
		if(user==null){
			user=new User();
			user.setJID(jid);user.setName(jid);
		}
		tvName.setText(user.getName());
		
		Icon.setImageResource(R.drawable.zhangshangjiaji_iocn);
		
		// 第二个字符表示消息类型
		String type=notice.getContent().substring(1, 2);
		// The character at index 1 is the type, and content shorter than two characters throws
		// above. For type 0 the text from index 3 on is URL-decoded, so "x0:hello%20there" shows
		// "hello there". Types 1, 2 and 4 show fixed strings, and any other type leaves the text
		// as inflated.
		if(type.equals("0")){Content.setText(URLDecoder.decode(notice.getContent().substring(3)));}
		if(type.equals("1")){Content.setText(context.getString(R.string.im_t1));}
		if(type.equals("2")){Content.setText(context.getString(R.string.im_y2));}
		if(type.equals("4")){Content.setText(context.getString(R.string.im_d4));}
		// Keeps characters 5 to 15. For a time in the form yyyy-MM-dd HH:mm:ss this yields MM-dd
		// HH:mm, and the string must be at least 16 characters long.
		Date.setText(notice.getNoticeTime().substring(5,16));
		// The badge shows the count only when it is non-null and positive; otherwise GONE removes
		// it from the layout.
		if(ppCount!=null&&ppCount>0){paopao.setText(""+ppCount);paopao.setVisibility(View.VISIBLE);
		}else{paopao.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chat opens with the sender's JID as the "to" extra. The badge is hidden on
				// this row view only, and the bean's count is not changed here.
				Intent intent =new Intent(context,LiaotianActivity.class);
				// The sender is read from the current list at click time, so after setNoticeList
				// this position refers to the new list.
				intent.putExtra("to", inviteUsers.get(position).getFrom());
				context.startActivity(intent);
				paopao.setVisibility(View.GONE);//点进去就不提示了
			}
		});

		return convertView;
	}
	
}
