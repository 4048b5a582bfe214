/*
 * Checks how OverlayView turns a touch-down into a TextSelectListener report: where spot markers
 * overlap, the later one in the list wins, a marker's edge counts as a hit, the arrow item never
 * reports, and reported text comes out trimmed.
 */
package com.app.camera;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.app.model.OverlayItem;
import com.app.sensor.TextSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OverlayViewTest {

	/**
	 * Serves as the view's context and records every text reported to it, in order.
	 */
	public static class Host extends Activity implements TextSelectListener {
		final ArrayList<String> taps = new ArrayList<String>();

		@Override
		public void onTextSelected(String text) {
			taps.add(text);
		}
	}

	private static void tap(OverlayView view, float x, float y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void tapReportsTopmostSpotMarkerOnly() {
		Host host = Robolectric.buildActivity(Host.class).create().get();
		OverlayView view = new OverlayView(host);
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(new OverlayItem(b, 0, 0));
		// The bitmaps are 20x20, so far covers 10 to 30 on each axis and near covers 20 to 40.
		items.add(new OverlayItem(b, 10, 10, " far ", "01", 50));
		items.add(new OverlayItem(b, 20, 20, "near", "01", 20));
		view.setItems(items);

		tap(view, 25, 25); // both markers: the last drawn (near) wins
		tap(view, 12, 12); // only far (trimmed)
		tap(view, 40, 40); // edge of near counts as inside
		tap(view, 5, 5);   // arrow only: no report
		tap(view, 41, 41); // outside everything
		assertEquals(java.util.Arrays.asList("near", "far", "near"), host.taps);
	}
}
