/*
 * Stand-in for the map vendor's SDK initialiser (com.baidu.mapapi), which no package registry
 * serves: a device and vendor service, so initialising it has nothing to do here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
