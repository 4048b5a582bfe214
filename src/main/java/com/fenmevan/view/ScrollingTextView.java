/*
 * Scrolls a single-line TextView's text across its box at a constant pixel rate. An
 * android.widget.Scroller, set as the view's scroller, gets a new pass whenever the last one is
 * finished, and layout starts the first pass. While looping is true, each pass posts the view
 * itself as a Runnable. run keeps reposting until the scroller finishes, then starts the next
 * pass, so the text repeats.
 */
package com.fenmevan.view;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * The Class ScrollingTextView.
 * TextViewを横スクロースする場合に使用する、Classです。
 */
public final class ScrollingTextView extends TextView implements Runnable {
  
  /** The Constant TAG. */
  private final String TAG = "ScrollingTextView";
  
  /** The scroller. */
  private Scroller scroller;
  
  /** The speed. */
  private float speed = 15.0F;
  
  /** The looping. */
  private boolean looping = true;
  
  /** The direction. */
  private int direction = 0;

  /**
   * Instantiates a new scrolling text view.
   * 
   * @param context
   *          the context
   */
  public ScrollingTextView(final Context context) {
        super(context);
        
        // A linear interpolator keeps the pixel rate even across a pass, and setScroller hands the
        // Scroller to TextView so its offsets move the text.
        scroller = new Scroller(context, new LinearInterpolator());
        setScroller(scroller);
        setSingleLine(true);
        
        direction = 0;
  }

  /**
   * Horizontal.
   */
  private void scrollHorizontally() {
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        // Distance is the inner width plus the text's byte count times 11 times the line count.
        // For a width of 300 and three one-byte characters on one line, that is 300 + 3*11*1 = 333
        // pixels, so with speed 15 the pass lasts 4995 ms.
        int distance = width + getText().toString().getBytes().length * 11 * getLineCount();
        int duration = (int) (distance * speed);
        
        // Starting at minus the width places the text just past the right edge before it moves
        // left by the whole distance.
        scroller.startScroll(width * -1, 0, distance, 0, duration);
        if (looping) {
          post(this);
        }
  }

  /**
   * Vertical.
   */
  private void scrollVertically() {
        int height = getHeight() - getPaddingBottom() - getPaddingTop();
        int distance = height + (getLineHeight() * getLineCount());
        int duration = (int) (distance * speed);
        
        scroller.startScroll(0, height * -1, 0, distance, duration);
        if (looping) {
          post(this);
        }
  }


  /* (非 Javadoc)
   * @see android.widget.TextView#onLayout(boolean, int, int, int, int)
   */
  @Override
  protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      
        // A pass starts only when the scroller is idle, so a relayout in the middle of a pass does
        // not restart it.
        if (scroller.isFinished()) {
          if (direction == 0) {
            scrollHorizontally();
          } else if (direction == 1) {
            scrollVertically();
          } 
        }
  }

  /* (非 Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run() {
    
    if (scroller.isFinished()) {
      if (direction == 0) {
        scrollHorizontally();
      } else if (direction == 1) {
        scrollVertically();
      } 
    } else {
      post(this);
    }
  }
  
}
