package com.baidu.location;

/** 百度定位的替身（stand-in）：定位参数，只记下不影响结果 */
public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	/**
	 * Each setter here has an empty body.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int span) {
	}

	public void setIsNeedAddress(boolean need) {
	}

	public void setNeedDeviceDirect(boolean need) {
	}
}
