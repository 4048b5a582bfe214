/*
 * Mutable holder for page counters, a LocationHolder, a SoundHelper stored as overlay, a float
 * matrix, a ProgressDialog and a CameraPreview callback. Setters store references as given and
 * getters return them unchanged, so these objects stay shared with whoever set them. Nothing is
 * derived or checked between fields.
 */
package com.app.model;

import android.app.ProgressDialog;
import android.webkit.WebView;
import com.app.camera.CameraPreview;
import com.app.location.LocationHolder;
import com.raldeza.player.SoundHelper;

public final class MapViewState {

	// PRIVATE //

	private int pageIndex;
	private int loadCount;
	private int maxPages;
	private int pageCount;

	/**
	 * Object fields start null, and their getters return null until the matching setter runs.
	 */
	private LocationHolder locationHolder = null;

	private SoundHelper overlay = null;

	/**
	 * The array is kept without copying, so writes the caller makes after setMatrixValues show
	 * through getMatrixValues.
	 */
	private float[] matrixValues = null;

	private ProgressDialog progressDialog = null;
	private WebView webView = null;

	private CameraPreview callback = null;
	private boolean enabled = true;

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final void setPageIndex(int idx) {
		this.pageIndex = idx;
	}

	public final void setProgressDialog(ProgressDialog dialog) {
		this.progressDialog = dialog;
	}

	public final void setCallback(CameraPreview callback) {
		this.callback = callback;
	}

	public final void setLocationHolder(LocationHolder holder) {
		this.locationHolder = holder;
	}

	public final void setOverlay(SoundHelper overlay) {
		this.overlay = overlay;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void setMatrixValues(float[] values) {
		this.matrixValues = values;
	}

	public final int getLoadCount() {
		return this.loadCount;
	}

	public final void setLoadCount(int count) {
		this.loadCount = count;
	}

	public final LocationHolder getLocationHolder() {
		return this.locationHolder;
	}

	public final void setMaxPages(int max) {
		this.maxPages = max;
	}

	public final SoundHelper getOverlay() {
		return this.overlay;
	}

	public final void setPageCount(int count) {
		this.pageCount = count;
	}

	public final float[] getMatrixValues() {
		return this.matrixValues;
	}

	public final ProgressDialog getProgressDialog() {
		return this.progressDialog;
	}

	public final CameraPreview getCallback() {
		return this.callback;
	}

	public final int getMaxPages() {
		return this.maxPages;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

}
