/*
 * Fills the freight-and-delivery-time list: each row shows one tariff entry's product name, weight
 * price, volume price and days. Rows are inflated from freightaging_listview_item once, their four
 * text views are cached in a ViewHolder stored as the view tag, and every bind rewrites all four
 * texts from the entry at that position.
 */
package com.example.zhangshangjiaji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.entity.TariffsEntity;

import java.util.List;

/**
 * @describe：运费和时效 (freightaging_listview_item)
 */
public class FreightagingAdpater extends BaseAdapter {

	private Context mContext;
	/**
	 * Read on every call, so the adapter always reflects the list's current contents.
	 */
	private List<TariffsEntity> freightagingList;

	/**
	 * The list is kept by reference, not copied.
	 */
	public FreightagingAdpater(Context context, List<TariffsEntity> freightagingList) {
		this.mContext = context;
		this.freightagingList = freightagingList;
	}

	@Override
	public int getCount() {
		return this.freightagingList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.freightagingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.freightaging_listview_item, null);
			holder = new ViewHolder();

			holder.productName = (TextView) convertView.findViewById(R.id.freightaging_item_yunshufangshi);
			holder.weightPrice = (TextView) convertView.findViewById(R.id.freightaging_item_zhonghuo);
			holder.volumnPrice = (TextView) convertView.findViewById(R.id.freightaging_item_qinghuo);
			holder.days = (TextView) convertView.findViewById(R.id.freightaging_item_days);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The entry is fetched by position on each bind, so the list must still hold that index
		// when the list view redraws.
		TariffsEntity tariffsEntity = this.freightagingList.get(position);

		// Each of the four fields is set on every bind because recycled rows still carry text from
		// the row they showed before.
		holder.productName.setText(tariffsEntity.getProductName());
		holder.weightPrice.setText(tariffsEntity.getWeightPrice());
		holder.volumnPrice.setText(tariffsEntity.getVolumnPrice());
		holder.days.setText(tariffsEntity.getDays());

		
		return convertView;
	}

	/**
	 * Caches the four text views so a recycled row needs no new lookups.
	 */
	class ViewHolder {
		TextView productName, weightPrice, volumnPrice, days;
	}

}
