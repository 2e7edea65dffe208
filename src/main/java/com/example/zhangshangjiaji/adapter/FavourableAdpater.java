/*
 * Shows promotional activities in a list, one row per entry, with its name, its title and a date
 * range built from its start and end times. Each row is inflated once and its text views are
 * cached in a ViewHolder kept in the view tag.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.FavourableEntity;
import com.example.zhangshangjiaji.util.DataUtil;

import java.util.List;

/**
 * @descripe: 优惠活动Adpater (favourable_listview_item)
 */
public class FavourableAdpater extends BaseAdapter {

	/**
	 * Used only for inflating rows.
	 */
	private Context mContext;
	/**
	 * Kept by reference; the adapter neither copies nor changes it.
	 */
	private List<FavourableEntity> favourableList;

	public FavourableAdpater(Context context, List<FavourableEntity> favourableList) {
		this.mContext = context;
		this.favourableList = favourableList;
	}

	@Override
	public int getCount() {
		return this.favourableList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.favourableList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.favourable_listview_item, null);
			holder = new ViewHolder();

			holder.huodongname = (TextView) convertView.findViewById(R.id.favourable_item_huodongname);
			holder.riqi = (TextView) convertView.findViewById(R.id.favourable_item_riqi);
			holder.neirong = (TextView) convertView.findViewById(R.id.favourable_item_neirong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The entry is read from the list on every bind, so in-place edits appear when the list
		// redraws.
		FavourableEntity bean = this.favourableList.get(position);

		holder.huodongname.setText(bean.getName());
		// Both times pass through DataUtil.getmmddData and are joined with "到" to form the range
		// text.
		holder.riqi.setText(DataUtil.getDataUtil().getmmddData(bean.getStartTime()) + "到"
				+ DataUtil.getDataUtil().getmmddData(bean.getEndTime()));
		holder.neirong.setText(bean.getTitle());

		return convertView;
	}

	/**
	 * Holds the row's text views so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		TextView huodongname;
		TextView riqi;
		TextView neirong;
	}

}
