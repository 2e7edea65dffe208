/*
 * Shows a list of OrderListEntity orders, one per row, with the shipper name, the city and waybill
 * code, the formatted state date and a state label. Rows are recycled through a ViewHolder. A
 * query button appears only for orders in state "2" or "3", and it opens QueryOrderActivity for
 * that order's waybill code.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.activity.QueryOrderActivity;
import com.example.zhangshangjiaji.entity.OrderListEntity;
import com.example.zhangshangjiaji.util.DataUtil;
import com.example.zhangshangjiaji.util.Util;

import java.util.List;

public class MyorderAdpater extends BaseAdapter{
	private Context mContext;
	private List<OrderListEntity> myorderList;
	/**
	 * Holds the holder of whichever row getView bound most recently, not the holder of any
	 * particular row.
	 */
	private ViewHolder holder;
	
	public MyorderAdpater(Context mContext,List<OrderListEntity> orList) {
		this.mContext = mContext;
		myorderList = orList;
	}

	@Override
	public int getCount() {
		return myorderList.size();
	}

	@Override
	public Object getItem(int position) {
		return myorderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = View.inflate(mContext, R.layout.myorder_listview_item,null);
			holder = new ViewHolder();
			holder.chaxun = (ImageButton) convertView.findViewById(R.id.myorder_item_chaxun_btn);
			holder.name = (TextView) convertView.findViewById(R.id.myorder_item_user_name);
			holder.yundanhao = (TextView) convertView.findViewById(R.id.myorder_item_yundanhao);
			holder.zhuangtai = (TextView) convertView.findViewById(R.id.myorder_item_zhuangtai);
			holder.riqi = (TextView) convertView.findViewById(R.id.myorder_item_riqi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(myorderList.get(position).getShipperName());
		// City and waybill code are joined with two spaces.
		holder.yundanhao.setText(myorderList.get(position).getCity()+"  "+myorderList.get(position).getShippingnoteCode());
		holder.riqi.setText(DataUtil.getDataUtil().getyyyy_mm_ddData(myorderList.get(position).getStateDate()));
		// A new listener is made on every bind and captures this row's position, so a recycled
		// button always acts on the order it currently shows.
		holder.chaxun.setOnClickListener(new ButtonListener(position));
		holder.zhuangtai.setText(Util.getUtil().getState(myorderList.get(position).getState()));
		// Both branches set visibility because a recycled row keeps the setting from the order it
		// showed before. A null state throws here.
		if(myorderList.get(position).getState().equals("2") || myorderList.get(position).getState().equals("3")) {
			holder.chaxun.setVisibility(View.VISIBLE);
		} else {
			holder.chaxun.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * ViewHolder类
	 */
	class ViewHolder {
		
		TextView name;
		TextView yundanhao;
		TextView zhuangtai;
		TextView riqi;
		ImageButton chaxun;
		
	}
	class ButtonListener implements View.OnClickListener {
		private int position ;
		ButtonListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Every row inflates the same layout, so this id check passes for any row's query
			// button, whichever holder the field currently holds.
			if(vid == holder.chaxun.getId()) {
				 Intent chaxunIntent = new Intent(
				mContext,QueryOrderActivity.class);
				// The waybill code travels to QueryOrderActivity under the key "QUERY_CODE".
				chaxunIntent.putExtra("QUERY_CODE", myorderList.get(position).getShippingnoteCode());
				mContext.startActivity(chaxunIntent);
			}
		}
		
	}

}
