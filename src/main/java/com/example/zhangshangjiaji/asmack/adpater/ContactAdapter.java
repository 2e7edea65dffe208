/*
 * Renders Friend rows with a letter heading and answers the list's letter-index lookups, deriving
 * every row's letter from its header field. getView and getPositionForSection both rely on
 * getSectionForPosition. Rows should therefore be sorted by that letter for headings and jumps to
 * line up.
 */
package com.example.zhangshangjiaji.asmack.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.asmack.entity.Friend;
import com.example.zhangshangjiaji.huanxin.widget.SidebarContact;

import java.util.List;
import java.util.Locale;

/**
 * 好友列表：每行显示名字，每个首字母的第一行显示字母标题；按首字母（Friend 的 header）做索引
 */
public class ContactAdapter extends ArrayAdapter<Friend> implements SectionIndexer {
	private final int resource;

	public ContactAdapter(Context context, int resource, List<Friend> objects, SidebarContact sidebar) {
		super(context, resource, objects);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), resource, null);
		}
		TextView header = (TextView) convertView.findViewById(R.id.header);
		// A heading shows only where the letter changes: letters A, A, B put headings on rows 0
		// and 2.
		char section = (char) getSectionForPosition(position);
		if (position == 0 || getSectionForPosition(position - 1) != section) {
			header.setVisibility(View.VISIBLE);
			header.setText(String.valueOf(section));
		} else {
			header.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getUsername());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/** section 为大写字母，返回以它开头的第一行，没有则 -1 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan over every row on each call.
		for (int i = 0; i < getCount(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	/** 首字母（大写），不是字母的为 '#' */
	@Override
	public int getSectionForPosition(int position) {
		String header = getItem(position).getHeader();
		// Null or empty headers fall under #. Others are upper-cased, and any first char outside A
		// to Z, such as 3, also gives #.
		char c = header == null || header.isEmpty() ? '#' : header.toUpperCase(Locale.getDefault()).charAt(0);
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}
