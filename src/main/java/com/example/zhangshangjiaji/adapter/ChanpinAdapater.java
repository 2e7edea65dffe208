/*
 * Adapter that shows each ChanpinEntity of the given list as one row with its name, title and
 * detailed text. It keeps the list it receives, so the row count and contents come from that list
 * each time the view asks. Row ids are the positions themselves.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.ChanpinEntity;

import java.util.List;

public class ChanpinAdapater extends BaseAdapter{

	private Context mContext;
	private List<ChanpinEntity> chanpinlist;
	
	public ChanpinAdapater(Context context,List<ChanpinEntity> list) {
		mContext=context;
		chanpinlist=list;
	}
	@Override
	public int getCount() {
		return chanpinlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		// The position must lie between 0 and size minus 1, as the list view supplies it.
		return chanpinlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		  // The row layout is inflated once and its three TextViews cached in a ViewHolder tag, so
		  // a recycled row only gets new text.
		  if (convertView == null) {
		   convertView = View.inflate(mContext,
		     R.layout.chanpin_liistview_item, null);
		   holder = new ViewHolder();
		   holder.name = (TextView) convertView.findViewById(R.id.chanpin_item_name);
		   holder.title = (TextView) convertView.findViewById(R.id.chanpin_item_title);
		   holder.neirong = (TextView) convertView.findViewById(R.id.chanpin_item_neirong);

		   convertView.setTag(holder);
		  } else {
		   holder = (ViewHolder) convertView.getTag();
		  }
		// The entity is fetched again by position for each field; the three calls read the same
		// element.
		holder.name.setText(chanpinlist.get(position).getName());
		holder.title.setText(chanpinlist.get(position).getTitle());
		holder.neirong.setText(chanpinlist.get(position).getDetailed());

		return convertView;
	}

	 class ViewHolder {
		   private TextView name;
		   private TextView title;
		   private TextView neirong;
		}
}
