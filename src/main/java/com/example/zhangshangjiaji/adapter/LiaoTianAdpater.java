/*
 * Supplies chat rows: the list holds four fixed strings added in the constructor, and every row is
 * the chat_item_right layout with nothing bound to it. The holder holds no views, so recycled rows
 * are returned exactly as they were.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.zhangshangjiaji.R;

import java.util.ArrayList;
import java.util.List;

public class LiaoTianAdpater extends BaseAdapter {

	private Context mContext;
	/**
	 * A raw List, so entries are returned from getItem as plain Objects.
	 */
	private List liaotianList;

	public LiaoTianAdpater(Context context) {
		this.mContext = context;
		// The list is created here and filled with four entries, so getCount is always 4.
		this.liaotianList = new ArrayList();

		this.liaotianList.add("aaaaa");
		this.liaotianList.add("bbbbb");
		this.liaotianList.add("ccccc");
		this.liaotianList.add("ddddd");

	}

	@Override
	public int getCount() {
		return this.liaotianList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.liaotianList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Every position uses the same right-side layout whatever its entry.
			convertView = View.inflate(mContext, R.layout.chat_item_right, null);
			ViewHolder holder = new ViewHolder();

			convertView.setTag(holder);
		} else {
			// The tag is read but not used; the view is returned as is.
			ViewHolder tag = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	class ViewHolder {
	}
}
