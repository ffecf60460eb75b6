package com.cyvetix.bord.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from creation until close(). The threshold is in multiples of
 * gravity for the size of the measured acceleration, the gap in milliseconds: a reading above the
 * threshold starts shaking, and shaking stops once the readings have stayed at or below it for
 * longer than the gap. A device lying still (about 1 g) never shakes.
 */
public class Shaker implements SensorEventListener {

	/**
	 * shakingStopped only ever follows shakingStarted, and each start is followed by at most one
	 * stop.
	 */
	public interface Callback {
		void shakingStarted();

		void shakingStopped();
	}

	private final SensorManager sensorManager;
	private final double threshold;
	private final long gap;
	private final Callback callback;

	private boolean shaking;
	private long lastShakeTime;

	public Shaker(Context context, double threshold, long gap, Callback callback) {
		this.threshold = threshold;
		this.gap = gap;
		this.callback = callback;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Listening starts in the constructor, so every Shaker must be closed or it keeps getting
		// readings.
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	public void close() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		double x = event.values[0], y = event.values[1], z = event.values[2];
		// Length of the reading in g; e.g. (29.42, 0, 0) gives about 3, and a device at rest gives
		// about 1.
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		// Uptime, not wall time, so changing the clock cannot stretch or cut the gap.
		long now = SystemClock.uptimeMillis();
		if (force > threshold) {
			// Every strong reading pushes the end of shaking further out.
			lastShakeTime = now;
			if (!shaking) {
				shaking = true;
				callback.shakingStarted();
			}
		} else if (shaking && now - lastShakeTime > gap) {
			// Stopping needs a calm reading after the gap has passed; with no further readings,
			// shaking never stops.
			shaking = false;
			callback.shakingStopped();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
