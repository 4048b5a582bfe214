// Stand-in for the sliding-menu library's SlidingMenu (obfuscated build; members keep the
// obfuscated names the app calls). It wraps the activity's content, holds the menu layout
// beside it (so the activity's findViewById finds the menu rows), shows or hides the menu on
// toggle and calls the opened/closed listeners. No sliding animation, no touch gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private View content;
	private View menu;
	private int mode;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private m openedListener;
	private o closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** setMode: 0 = menu on the left, 1 = on the right. */
	public void b(int mode) {
		this.mode = mode;
	}

	/** setTouchModeAbove: the menu opens by toggle only. */
	public void d(int touchMode) {
	}

	/** setBehindOffset: the part of the content (px) left visible beside the open menu. */
	public void c(int offset) {
		this.behindOffset = offset;
		placeMenu();
	}

	/** setFadeDegree: no fading here. */
	public void a(float degree) {
	}

	/** setShadowWidthRes. */
	public void f(int dimenRes) {
		this.shadowWidth = getResources().getDimensionPixelSize(dimenRes);
	}

	/** setShadowDrawable. */
	public void e(int drawableRes) {
		this.shadow = getResources().getDrawable(drawableRes);
	}

	/** attachToActivity: wraps the activity's content (a menu attached before is replaced). */
	public void a(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View current = parent.getChildAt(0);
		parent.removeView(current);
		if (current instanceof SlidingMenu) {
			current = ((SlidingMenu) current).content;
			((ViewGroup) current.getParent()).removeView(current);
		}
		this.content = current;
		if (current != null) {
			addView(current, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** setMenu: inflates the menu layout, hidden until toggled. */
	public void a(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setVisibility(View.GONE);
		menu.setClickable(true);
		addView(menu);
		placeMenu();
	}

	/** setOnOpenedListener. */
	public void a(m listener) {
		this.openedListener = listener;
	}

	/** setOnClosedListener. */
	public void a(o listener) {
		this.closedListener = listener;
	}

	/** toggle(animate): opens a closed menu, closes an open one. */
	public void c(boolean animate) {
		if (menu == null) {
			return;
		}
		if (menu.getVisibility() == View.VISIBLE) {
			menu.setVisibility(View.GONE);
			if (closedListener != null) {
				closedListener.a();
			}
		} else {
			menu.setVisibility(View.VISIBLE);
			menu.bringToFront();
			if (openedListener != null) {
				openedListener.a();
			}
		}
		invalidate();
	}

	private void placeMenu() {
		if (menu == null) {
			return;
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == 1 ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == 1) {
			lp.leftMargin = behindOffset;
		} else {
			lp.rightMargin = behindOffset;
		}
		menu.setLayoutParams(lp);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && menu != null && menu.getVisibility() == View.VISIBLE) {
			int edge = mode == 1 ? menu.getLeft() : menu.getRight();
			int left = mode == 1 ? edge - shadowWidth : edge;
			shadow.setBounds(left, 0, left + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
