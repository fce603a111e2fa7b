/*
 * ViewPager that leaves touches in a top header strip to other handlers, can have swiping turned
 * off, and passes each touch it receives to an extra listener.
 */
package de.solrovik.pdea.ui.analysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import de.solrovik.pdea.ui.basic.display.ScreenUtils;

public class CustomViewPager extends ViewPager {
  private boolean pagingEnabled = true;
  private int headerHeight;
  private OnTouchListener onTouchListener;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (pagingEnabled) {
      // headerHeight is in dp and goes through ScreenUtils.dpToPx before it is compared with the
      // pixel Y, so touches at or above that line are never intercepted.
      if (event.getY() <= ScreenUtils.dpToPx(headerHeight)) {
        return false;
      }
      return super.onInterceptTouchEvent(event);
    }
    return false;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event){
    // Without a listener every event returns false and the pager never scrolls from its own touch
    // handling; with one, the listener sees each event first and its result is ignored.
    if(onTouchListener!=null){
      onTouchListener.onTouch(this,event);
      if (event.getY() <= ScreenUtils.dpToPx(headerHeight)) {
        return false;
      }
      if(!pagingEnabled){
        // Paging off: the event is consumed so nothing else reacts to it, but no scroll happens.
        return true;
      }
      if (event.getY() <= ScreenUtils.dpToPx(headerHeight)) {
        return false;
      }
      return super.onTouchEvent(event);
    }
    return false;
  }

  public void setHeaderHeight(int i) {
    this.headerHeight = i;
  }

  public void setOverlappingTouchListener(OnTouchListener t){
    onTouchListener=t;
  }

  public void setPagingEnabled(boolean z) {
    this.pagingEnabled = z;
  }
}
