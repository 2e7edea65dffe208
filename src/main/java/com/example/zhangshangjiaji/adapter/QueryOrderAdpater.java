/*
 * Lists waybill tracking events (YunDanEntity), showing the place name, description and time for
 * each. The first row is marked with one icon and every later row with another. The list can be
 * given to the constructor or replaced later through setlist, which also redraws the list. Rows
 * are recycled through a ViewHolder.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.YunDanEntity;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderAdpater extends BaseAdapter{
	private Context mContext;
	/**
	 * Kept non-null: the constructor and setlist both replace a null argument with an empty list,
	 * so getCount returns 0 instead of throwing.
	 */
	private List<YunDanEntity> yundanlist = new ArrayList<YunDanEntity>();
	
	public QueryOrderAdpater(Context mContext) {
		this.mContext = mContext;
	}
	
	public QueryOrderAdpater(Context mContext,List<YunDanEntity> list) {
		this.mContext = mContext;
		if(list != null) {
			yundanlist = list;
		} else {
			yundanlist = new ArrayList<YunDanEntity>();
		}
	}
	
	public void setlist(List<YunDanEntity> list) {
		if(list != null) {
			yundanlist = list;
		} else {
			yundanlist = new ArrayList<YunDanEntity>();
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return yundanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return yundanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.queryorder_listview_item,null);
			holder = new ViewHolder();
			holder.icon_one = (ImageView) convertView.findViewById(R.id.quertorder_item_icon_one);
			holder.icon_two = (ImageView) convertView.findViewById(R.id.quertorder_item_icon_two);
			holder.city =(TextView) convertView.findViewById(R.id.queryorder_item_city);
			holder.xinxi = (TextView) convertView.findViewById(R.id.queryorder_item_xinxi);
			holder.riqi= (TextView) convertView.findViewById(R.id.queryorder_item_shijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 gets icon_one and every later row gets icon_two. Both icons are set in each
		// branch because a recycled row keeps its previous visibility.
		if(position >0) {
			holder.icon_one.setVisibility(View.INVISIBLE);
			holder.icon_two.setVisibility(View.VISIBLE);
		}else {
			holder.icon_one.setVisibility(View.VISIBLE);
			holder.icon_two.setVisibility(View.INVISIBLE);
		}
		holder.city.setText(yundanlist.get(position).getShortName());
		holder.xinxi.setText(yundanlist.get(position).getEventDesc());
		holder.riqi.setText(yundanlist.get(position).getEventTime());
		return convertView;
	}
	class ViewHolder {
		ImageView icon_one;
		ImageView icon_two;
		TextView city;
		TextView xinxi;
		TextView riqi;
		
	}
}
