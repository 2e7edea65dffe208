/*
 * Wraps the orientation sensor: start registers for updates at UI rate, stop unregisters, and each
 * reading's first value goes to the optional callback.
 */
package com.example.zhangshangjiaji.util.baidumap;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器：手机朝向（0-360，顺时针）变化时告诉监听
 */
public class MyOrientationListener implements SensorEventListener {
	private SensorManager sensorManager;
	private OnOrientationListener onOrientationListener;

	public MyOrientationListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Devices without that sensor get no registration, so the callback is never called.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings that arrive before a listener is set are dropped.
		if (onOrientationListener != null) {
			// DATA_X is index 0 of values, the azimuth in degrees for this sensor type.
			onOrientationListener.onOrientationChanged(event.values[SensorManager.DATA_X]);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
		this.onOrientationListener = onOrientationListener;
	}

	public interface OnOrientationListener {
		void onOrientationChanged(float x);
	}
}
