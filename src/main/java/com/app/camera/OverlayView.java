/*
 * Draws bitmap items and a formatted number over the camera preview, and reports taps on text
 * items. The hosting activity must implement TextSelectListener, because the constructor casts it.
 * setItems replaces the list and redraws. setNumber, setText and setLocale only store values that
 * the next onDraw uses. Type 2 items are tappable bitmaps carrying text; item 0, when it is of
 * type 1, is drawn above them.
 */
package com.app.camera;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.MotionEvent;
import android.view.View;

import com.app.model.OverlayItem;
import com.app.sensor.TextSelectListener;
import com.app.util.DisplayInfo;

import java.util.ArrayList;
import java.util.Locale;

public final class OverlayView extends View {
	private ArrayList<OverlayItem> items;
	private Paint textPaint;
	private Paint outlinePaint;
	private Integer number;
	private String format;
	private float textX;
	private float textY;
	private Locale locale;
	private TextSelectListener listener;

	public OverlayView(Activity activity) {
		super(activity);
		listener = (TextSelectListener) activity;
		DisplayInfo displayInfo = new DisplayInfo(activity);
		float currentTextSize;
		// Screens of 9 inches or more get a fixed 23 px. Smaller ones get 14 times the scaled
		// density, e.g. 28 px at 2.0.
		if (displayInfo.getScreenInches() >= 9) {
			currentTextSize = 23;
		} else {
			currentTextSize = 14 * displayInfo.getScaledDensity();
		}
		this.items = new ArrayList<OverlayItem>();
		this.textPaint = new Paint();
		this.textPaint.setColor(Color.BLACK);
		this.textPaint.setTextAlign(Align.CENTER);
		this.textPaint.setTextSize(currentTextSize);

		this.outlinePaint = new Paint();
		this.outlinePaint.setColor(Color.BLACK);
		this.outlinePaint.setTextSize(currentTextSize);

	}

	public final void setNumber(final Integer number) {
		this.number = number;
	}

	/**
	 * format is a String.format pattern that is filled with number. The two floats become the
	 * point where the text is drawn: x is the horizontal centre, since textPaint is
	 * centre-aligned, and y is the baseline.
	 */
	public final void setText(String format, float success, float fail) {
		this.format = format;
		this.textX = success;
		this.textY = fail;
	}

	public final void setItems(ArrayList<OverlayItem> items) {
		this.items = items;
		this.invalidate();
	}

	public final void setLocale(Locale locale) {
		this.locale = locale;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.items != null && this.items.size() > 0) {
			// Type 2 items from index 1 onward are drawn first, so item 0 ends up on top of them.
			for (int i = 1; i < this.items.size(); i++) {
				OverlayItem item = this.items.get(i);
				if (item.getType() == 2) {
					canvas.drawBitmap(item.getBitmap(), item.getX(), item.getY(), null);
				}
			}

			OverlayItem item = this.items.get(0);
			if (item != null && item.getType() == 1) {
				canvas.drawBitmap(item.getBitmap(), item.getX(), item.getY(), null);
			}
		}

		// Text appears only once setNumber has given a non-null number; the locale falls back to
		// the device default.
		if (this.number != null) {
			canvas.drawText(String.format(this.locale != null ? this.locale : Locale.getDefault(),
					this.format, this.number), this.textX,
					this.textY, this.textPaint);
		}

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Walks from the end of the list, so the last item under the touch wins. Only a hit on a
		// type 2 item calls the listener, with its trimmed text, and stops the search. The event
		// is still passed on to View.
		for (int i = this.items.size() - 1; i >= 0; i--) {
			OverlayItem item = this.items.get(i);
			if (item == null || item.getBitmap() == null) {
				continue;
			}
			boolean isInBounds = false;
			if (event.getX() >= item.getX()
					&& event.getX() <= (item.getX() + item.getBitmap().getWidth())
					&& event.getY() >= item.getY()
					&& event.getY() <= (item.getY() + item.getBitmap().getHeight())) {
				isInBounds = true;
			}
			if (isInBounds && item.getType() == 2) {
				this.listener.onTextSelected(item.getText().trim());
				break;
			}
		}

		return super.onTouchEvent(event);
	}
}
