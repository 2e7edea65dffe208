package com.baidu.mapapi.map.offline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百度离线地图的替身（stand-in）：这里没有地图数据可下，start 即把该城市记为下载完成（ratio 100），
 * 并以 TYPE_DOWNLOAD_UPDATE 告知监听者。城市 id 按城市名第一次被查到的先后编号。
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	/**
	 * Static, so ids and finished cities are shared by every MKOfflineMap instance.
	 */
	private static final List<String> names = new ArrayList<String>();
	private static final Map<Integer, MKOLUpdateElement> downloaded = new HashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
		synchronized (names) {
			if (!names.contains(cityName)) {
				names.add(cityName);
			}
			MKOLSearchRecord record = new MKOLSearchRecord();
			record.cityID = names.indexOf(cityName) + 1;
			record.cityName = cityName;
			ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
			records.add(record);
			return records;
		}
	}

	public boolean start(int cityID) {
		// Ids that searchCity never handed out give false and no callback.
		if (cityID < 1 || cityID > names.size()) {
			return false;
		}
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.cityID = cityID;
		element.cityName = names.get(cityID - 1);
		element.ratio = 100;
		downloaded.put(cityID, element);
		if (listener != null) {
			listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
		}
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return downloaded.get(cityID);
	}

	public void destroy() {
		listener = null;
	}
}
