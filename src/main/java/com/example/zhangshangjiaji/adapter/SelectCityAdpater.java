/*
 * Lists city names for a picker. As a SectionIndexer, it maps between list positions and letters
 * using the city_zimu string array, reading the entry at each index as the letter for the city at
 * that index. In full mode, a letter header appears above the first city of each letter group;
 * after setData with isall false, headers are hidden. Tapping a city stores it as the start or end
 * city in MainApplication, depending on intent_str, then opens FreightagingActivity and finishes
 * the current activity.
 */
package com.example.zhangshangjiaji.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.activity.FreightagingActivity;
import com.example.zhangshangjiaji.util.MainApplication;

import java.util.Locale;

public class SelectCityAdpater extends BaseAdapter implements SectionIndexer{
	private Activity mActivity;
	private String[] citylist;
	/**
	 * Indexed by list position, so it needs at least as many entries as citylist. setData changes
	 * citylist but leaves this array unchanged.
	 */
	private String[] citylist_zimu;
	private String intent_str;
	private final String TAG="SelectCityAdpater";
	/**
	 * When false, as after setData is called with isall false, letter headers are hidden.
	 */
	private boolean isall = true;
	public SelectCityAdpater(Activity activity,String[] strlist,String intent_str) {
		this.mActivity = activity;
		this.citylist = strlist;
		this.intent_str = intent_str;
		citylist_zimu = mActivity.getResources().getStringArray(R.array.city_zimu);
	}
	public void setData(String[] strlist,boolean isall) {
		this.citylist = strlist;
		this.isall = isall;
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return citylist.length;
	}

	@Override
	public Object getItem(int position) {
		return citylist[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	class ViewHolder {
		
		RelativeLayout item;
		TextView tvCatalog;
		TextView cityname;
	}
	/**
	 * Shared across rows and overwritten by each getView. ClickListener only reads its item id,
	 * which every row shares because all rows use the same layout.
	 */
	private ViewHolder holder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = View.inflate(mActivity, R.layout.selectcity_listview_item,null);
			holder = new ViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.selectcity_contactitem_catalog);
			holder.cityname = (TextView) convertView.findViewById(R.id.selectcity_item_cityname);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.selectcity_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(isall) {
			String catalog = converterToFirstSpell(position);
			if (position == 0) {
				holder.tvCatalog.setVisibility(View.VISIBLE);
				holder.tvCatalog.setText(catalog);
			} else {
				// Compares this row's letter with the first character of the previous row's
				// letter. With letters A, A, B, headers show at positions 0 and 2 only.
				String lastCatalog = converterToFirstSpell(position - 1).substring(0, 1);
				if (catalog.equals(lastCatalog)){
					holder.tvCatalog.setVisibility(View.GONE);
				} else {
					holder.tvCatalog.setVisibility(View.VISIBLE);
					holder.tvCatalog.setText(catalog);
				}
			}
		} else {
			holder.tvCatalog.setVisibility(View.GONE);
		}
		holder.cityname.setText(citylist[position]);
		holder.item.setOnClickListener(new ClickListener(position));
		return convertView;
	}
	class ClickListener implements View.OnClickListener {
		private int position ;
		ClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if( vid== holder.item.getId()) {
				
				if(intent_str != null) {
					// A null intent_str, or any value other than these two, makes the tap do
					// nothing.
					if(intent_str.equals("START_CITY")) {
						MainApplication.getMainApplication().setStartcity(citylist[position]);
						Intent intent = new Intent(mActivity,FreightagingActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
					}else if(intent_str.equals("END_CITY")) {
						MainApplication.getMainApplication().setEndcity(citylist[position]);
						Intent intent = new Intent(mActivity,FreightagingActivity.class);
						mActivity.startActivity(intent);
						mActivity.finish();
					}
				}
				
			}
		}
		
	}
	@Override
	public Object[] getSections() {
		// Returns no section objects; only the two position mappings below carry data.
		return null;
	}
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top and returns the first row whose upper-cased letter equals section
		// read as a character code, so section 66 matches 'B'. Returns -1 when no row matches.
		for (int i=0;i<citylist.length;i++) {
			String l = converterToFirstSpell(i);
			char firstChar = l.toUpperCase(Locale.getDefault()).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public int getSectionForPosition(int position) {
		char firstChar = citylist_zimu[position].charAt(0);
		// Returns the letter's offset from 'A' (code 65), so 'C' maps to 2.
		return firstChar -65;
	}
	public String converterToFirstSpell(int i) {
        return citylist_zimu[i];
    }

}
