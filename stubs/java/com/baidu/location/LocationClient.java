/*
 * Stand-in for the location SDK's client (com.baidu.location), which no package registry serves:
 * the device's position is not to be had here, so it is read from the system properties
 * technicianmatter.latitude and technicianmatter.longitude (degrees; by default 39.9087, 116.3975)
 * and technicianmatter.address. After start(), each requestLocation() delivers it to the registered
 * listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * This stub only sets a flag here. The SDK's start() begins locating by itself, while this
	 * stub delivers nothing until requestLocation() is called.
	 */
	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = new BDLocation(
				Double.parseDouble(System.getProperty("technicianmatter.latitude", "39.9087")),
				Double.parseDouble(System.getProperty("technicianmatter.longitude", "116.3975")),
				System.getProperty("technicianmatter.address"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
