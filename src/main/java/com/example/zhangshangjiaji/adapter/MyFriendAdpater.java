/*
 * Fills a friend list with four placeholder entries and renders each one as an unfilled
 * myfriend_listview_item row. Rows are inflated once and then recycled. An empty ViewHolder is
 * kept as the view tag, and no data is bound per position.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.zhangshangjiaji.R;

import java.util.ArrayList;
import java.util.List;

public class MyFriendAdpater extends BaseAdapter{
	private Context mContext;
	private List myfriendList;
	public MyFriendAdpater(Context mContext) {
		this.mContext = mContext;
		myfriendList = new ArrayList();
		// Each "0" is a placeholder, so the list always has exactly four rows.
		myfriendList.add("0");
		myfriendList.add("0");
		myfriendList.add("0");
		myfriendList.add("0");
	}

	@Override
	public int getCount() {
		return myfriendList.size();
	}

	@Override
	public Object getItem(int position) {
		return myfriendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.myfriend_listview_item,null);
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	class ViewHolder {
		
		
	}
}
