/*
 * Lists the cities from city_name with their offline-map download progress, and starts a download
 * when a row is tapped. cities and zimu are parallel arrays, so row i shows cities[i] under letter
 * zimu[i], and both need the same length and order. offlineMap is bound to this activity in
 * onCreate and destroyed in onDestroy. In between, it reports progress to onGetOfflineMapState,
 * which redraws the list.
 */
package com.example.zhangshangjiaji.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.util.T;
import com.example.zhangshangjiaji.view.SideBar;

/**
 * 离线地图：按城市下载，点一个城市即下载它的离线地图
 */
public class LiXianDiTuDownActivity extends BaseActivity implements MKOfflineMapListener {
	private MKOfflineMap offlineMap;
	private String[] cities, zimu;
	private CityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lixianditu);
		MainApplication.getMainApplication().addActivity(this);
		findViewById(R.id.back_lixianditu).setOnClickListener(this);
		cities = getResources().getStringArray(R.array.city_name);
		zimu = getResources().getStringArray(R.array.city_zimu);
		offlineMap = new MKOfflineMap();
		offlineMap.init(this);
		ListView listView = (ListView) findViewById(R.id.lixianditu_listview);
		adapter = new CityAdapter();
		listView.setAdapter(adapter);
		((SideBar) findViewById(R.id.lixianditu_sideBar)).setListView(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				T.showShort(LiXianDiTuDownActivity.this, "开始下载" + cities[position] + "离线地图");
				// The download is keyed by the ID found for the tapped city's name. The toast only
				// says it started, and progress comes back later through onGetOfflineMapState.
				offlineMap.start(cityId(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_lixianditu) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		offlineMap.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// state is passed to getUpdateInfo as a city ID. Only download-update events that have
		// info redraw the rows, and a ratio of 100 also shows the done toast.
		MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE && update != null) {
			if (update.ratio == 100) {
				T.showShort(this, update.cityName + "离线地图下载完成");
			}
			adapter.notifyDataSetChanged();
		}
	}

	private int cityId(int position) {
		// Takes cityID from the first match of a name search, so every city_name entry has to be
		// found by searchCity.
		return offlineMap.searchCity(cities[position]).get(0).cityID;
	}

	private class CityAdapter extends BaseAdapter implements SectionIndexer {
		@Override
		public int getCount() {
			return cities.length;
		}

		@Override
		public Object getItem(int position) {
			return cities[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(LiXianDiTuDownActivity.this, R.layout.lixianditu_item, null);
			}
			TextView catalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
			catalog.setText(zimu[position]);
			// The letter heading appears only on the first row of each run of equal letters: with
			// zimu A, A, B it shows on rows 0 and 2.
			catalog.setVisibility(position == 0 || !zimu[position].equals(zimu[position - 1]) ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.lianxian_item_cityname)).setText(cities[position]);
			// Each redraw looks the city up again by name and reads its ratio; a city with no info
			// yet shows an empty bar.
			MKOLUpdateElement update = offlineMap.getUpdateInfo(cityId(position));
			((ProgressBar) convertView.findViewById(R.id.lianxian_item_progress)).setProgress(update == null ? 0 : update.ratio);
			return convertView;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < zimu.length; i++) {
				if (zimu[i].charAt(0) == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Offset of the first letter from A, so an entry starting with C gives section 2.
			return zimu[position].charAt(0) - 'A';
		}
	}
}
