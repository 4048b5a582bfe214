package com.app.model;

import android.graphics.Bitmap;

/**
 * One bitmap drawn by OverlayView at x, y. Type 1 is the direction arrow (kept at index 0, its
 * icon swapped by setIcon); type 2 is a spot marker whose text (the contents number) is reported
 * on tap, and its distance in metres (the category is not kept).
 */
public final class OverlayItem {

	// PRIVATE //

	private final int type;
	private Bitmap bitmap;
	private final float x;
	private final float y;
	private final String text;
	private final int distance;

	public OverlayItem(Bitmap bitmap, float x, float y) {
		this(1, bitmap, x, y, null, 0);
	}

	public OverlayItem(Bitmap bitmap, float x, float y, String text, String category, int distance) {
		this(2, bitmap, x, y, text, distance);
	}

	private OverlayItem(int type, Bitmap bitmap, float x, float y, String text, int distance) {
		this.type = type;
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.text = text;
		this.distance = distance;
	}

	public final int getType() {
		return this.type;
	}

	public final Bitmap getBitmap() {
		return this.bitmap;
	}

	public final void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final float getX() {
		return this.x;
	}

	public final float getY() {
		return this.y;
	}

	public final String getText() {
		return this.text;
	}

	public final int getDistance() {
		return this.distance;
	}
}
