/*
 * Reads the default display's metrics from an activity once, at construction, and logs them. It
 * then exposes pixel size, density and a diagonal in inches through getters.
 */
package com.app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public final class DisplayInfo {

	private int width = 0;
	private int height = 0;
	private int densityDpi = 0;
	private int statusBarHeight = 0;
	private float scaledDensity = 0;
	private double screenInches = 0;

	public DisplayInfo(Activity activity) {
		final String logTag = "DisplayStateUtils";

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		this.scaledDensity = metrics.scaledDensity;
		this.densityDpi = metrics.densityDpi;
		LogUtils.info(logTag, "scaledDensity: " + this.scaledDensity + "/densityDpi:"
				+ this.densityDpi);
		this.width = metrics.widthPixels;
		this.height = metrics.heightPixels;
		LogUtils.info(logTag, "displayWidth:" + this.width + "/displayHeight:"
				+ this.height);
		// Diagonal by Pythagoras over the physical inches of each axis. For example, 720x1280
		// pixels at 320 dpi on both axes gives sqrt(2.25² + 4²) ≈ 4.59 inches.
		this.screenInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2)
				+ Math.pow(metrics.heightPixels / metrics.ydpi, 2));
		LogUtils.info(logTag, "screenInche:" + this.screenInches);
		// Status bar height is a fixed pixel value per density bucket. Any density other than low,
		// medium, high or xhigh falls back to the medium value of 25.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = 38;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			statusBarHeight = 50;
			break;
		default:
			statusBarHeight = 25;
		}
		LogUtils.info(logTag, "statusBarHeight:" + statusBarHeight);
	}

	public int getWidth() {
		return this.width;
	}
	public int getHeight() {
		return this.height;
	}
	public int getDensityDpi() {
		return this.densityDpi;
	}
	public float getScaledDensity() {
		return this.scaledDensity;
	}
	public double getScreenInches() {
		return this.screenInches;
	}
}
