/*
 * Hosts a page pager that can also be dragged vertically and settles on one of three guideline
 * heights: top, middle or bottom. Touches reach handleTouch through touchListener. While the
 * selected page's scroll view still scrolls, PagerScrollListener scrolls it; once the content
 * reaches its top, the listener records dragOffset and turns that scrolling off. Later touches
 * then go to handleDrag, which moves the pager and, on release, animates it to the nearest
 * guideline. currentPosition holds the pager's Y and is reported to the PagerDelegate by dragging,
 * animation frames and applyPagerY. setAdapter must run before any touches or refresh.
 */
package de.solrovik.pdea.ui.basic.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.track.precision.R;

import de.solrovik.pdea.store.model.Lap;
import de.solrovik.pdea.ui.basic.display.ScreenUtils;
import de.solrovik.pdea.util.AppLogger;

import java.util.ArrayList;

public class PagerView extends ConstraintLayout implements ViewPager.OnPageChangeListener {
    private de.solrovik.pdea.ui.analysis.view.CustomViewPager pager;

    private ValueAnimator animator;
    private PagerDelegate pagerDelegate;

    private float animStart, animEnd;
    private boolean animCancelled;
    private float currentPosition;
    /**
     * Offset from the finger's Y to the pager's Y for the active drag. Null means no drag is
     * active, and handleDrag then ignores moves and releases.
     */
    private Float dragOffset;

    private int selectedPosition;
    public enum PagerPosition {
        TOP,
        MIDDLE,
        BOTTOM
    }

    private GestureDetector gestureDetector;
    private GestureDetectorCompat pagerGestureDetector;

    /**
     * Returns the guideline Y closest to y, checking bottom, middle and top in that order; the
     * strict comparison keeps the earlier one on a tie. Example: with top 100, middle 500, bottom
     * 900 and y 650, the distances are 250, 150 and 550, so 500 is returned. With y 700, bottom
     * and middle tie at 200 and 900 is returned.
     */
    private float getNearestSnapY(float y) {

        PagerPosition found = null;
        float dst = 0;
        ArrayList<PagerPosition> list = new ArrayList<PagerPosition>() {{
            add(PagerPosition.BOTTOM);
            add(PagerPosition.MIDDLE);
            add(PagerPosition.TOP);
        }};

        for (PagerPosition pos : list) {
            float current = Math.abs(y - getPositionY(pos));
            if (found == null || current < dst) {
                dst = current;
                found = pos;
            }
        }

        if (found == null) {
            return getPositionY(PagerPosition.BOTTOM);
        } else {
            return getPositionY(found);
        }
    }

    /**
     * Reads the laid-out Y of the matching guideline view, so the result follows layout passes and
     * setGuidelines changes.
     */
    public float getPositionY(PagerPosition position) {
        switch (position) {
            case TOP:
                return findViewById(R.id.topPosition).getY();
            case MIDDLE:
                return findViewById(R.id.middlePosition).getY();
            case BOTTOM:
            default:
                return findViewById(R.id.bottomPosition).getY();
        }
    }

    public interface PagerDelegate {
        void onPageSelected(int position);
        void onPositionChanged(float currentY);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * setupViews hands it to the pager.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final OnTouchListener touchListener = (view, event) -> handleTouch(view, event);

    public PagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.view_lap_pager, this, true);
        if (isInEditMode()) {
            return;
        }
        pager = findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);
        pager.setPageMargin(ScreenUtils.dpToPx(10));
        pager.setClipToPadding(false);
        pager.setPadding(ScreenUtils.dpToPx(20), 0, ScreenUtils.dpToPx(20), 0);
        pager.setPagingEnabled(true);
        gestureDetector = new GestureDetector(getContext(), new DefaultGestureListener());
        pagerGestureDetector = new GestureDetectorCompat(getContext(), new PagerScrollListener());
        pager.setOverlappingTouchListener(touchListener);

        // Guideline Y values are only meaningful after layout, so the pager is placed at the
        // bottom guideline on the first layout pass. The listener then removes itself so it runs
        // only once.
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
               applyPagerY(getPositionY(PagerPosition.BOTTOM));
               pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Each frame reads the decelerated fraction and maps it onto animStart..animEnd itself.
        animator = ValueAnimator.ofFloat(0, 1f);
        animator.setInterpolator(new DecelerateInterpolator());

        ValueAnimator.AnimatorUpdateListener onAnim = animator -> onAnimationFrame(animator);
        animStart = getPositionY(PagerPosition.BOTTOM);
        animEnd = getPositionY(PagerPosition.BOTTOM);
        currentPosition = getPositionY(PagerPosition.BOTTOM);

        animator.addUpdateListener(onAnim);
        animator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Cancelling also delivers this end callback. The flag makes it leave
                // currentPosition at the last frame, then clears itself for the next run.
                if (animCancelled) {
                    animCancelled = false;
                    return;
                }
                // Pins currentPosition to the exact target, because frames are truncated to whole
                // pixels.
                currentPosition = animEnd;
                if (pagerDelegate != null)
                    pagerDelegate.onPositionChanged(currentPosition);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                animCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    public void setScrollingEnabled(boolean enabled) {
        adapter.setScrollEnabled(enabled);
    }

    /**
     * Does nothing when currentPosition is already exactly y. Otherwise it cancels any running
     * animation, so the new one starts from wherever the last frame left currentPosition.
     */
    public void animateTo(float y, int ms) {
        if (currentPosition != y) {
            animStart = currentPosition;
            animEnd = y;

            if (animator.isRunning()) animator.cancel();

            animator.setFloatValues(animStart, animEnd);
            animator.setDuration(ms);
            animator.start();
        }
    }

    /**
     * Truncates to whole pixels: progress 0.5 from 100 to 301 gives 200.5, which is returned as
     * 200.
     */
    public float interpolate(float progress, float animStart, float animEnd) {
        return (int) (animStart + (animEnd - animStart) * progress);
    }

    private void onAnimationFrame(ValueAnimator animator) {
        try {
            applyPagerY(interpolate(animator.getAnimatedFraction(), animStart, animEnd));

        } catch (Exception e) {
            AppLogger.logWarningException(e);
        }
    }

    class PagerScrollListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * At the top of the content, it records dragOffset, turns the scroll view's scrolling off
         * so that handleTouch routes later events to handleDrag, and hides the selected page's
         * view. Otherwise it keeps that view visible.
         */
        private void updateScrollState(CustomScrollView customScrollView, MotionEvent e) {
            if (customScrollView.getScrollY() == 0) {
                dragOffset = pager.getY() - e.getRawY();
                customScrollView.setEnableScrolling(false);
                adapter.getViewAt(selectedPosition).setVisibility(View.GONE);
            } else {
                adapter.getViewAt(selectedPosition).setVisibility(View.VISIBLE);
            }
        }

        float scrollDistance = 0;
        int scrollOffset = 0;


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            CustomScrollView customScrollView = adapter.getScrollViewAt(selectedPosition);
            customScrollView.fling(((int) velocityY) * -1);
            // The event is copied so it can be read 100 ms later, after the fling has run, and the
            // copy is recycled afterwards.
            final MotionEvent upEvent = MotionEvent.obtain(e2);
            postDelayed(() -> {
                updateScrollState(customScrollView, upEvent);
                upEvent.recycle();
            }, 100);
            AppLogger.logDebug("onFling: " + velocityY);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            final CustomScrollView customScrollView = adapter.getScrollViewAt(selectedPosition);
            int itemY = customScrollView.getScrollY();

            AppLogger.logDebug("custom scroll view y: " + itemY);
            AppLogger.logDebug("distance y: " + distanceY + " " + scrollDistance);

            if (distanceY < 0 && scrollDistance > 0) {
                scrollDistance = 0;
                return true;
            }

            if (distanceY > 0 && scrollDistance < 0) {
                scrollDistance = 0;
                return true;
            }

            scrollDistance = distanceY;
            scrollOffset = itemY;


            customScrollView.scrollTo(0, (int) (itemY + distanceY) );
            if (customScrollView.getScrollY() == 0) {
                dragOffset = pager.getY() - e2.getRawY();
                customScrollView.setEnableScrolling(false);
                adapter.getViewAt(selectedPosition).setVisibility(View.GONE);
            } else {
                adapter.getViewAt(selectedPosition).setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

    private BasePagerAdapter adapter;

    public static class DefaultGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (Math.abs(distanceX) < Math.abs(distanceY)) {

            }
            return true;
        }
    }

    /**
     * Every event is fed to gestureDetector first, and with no pages the event is declined. Any
     * exception, such as one from an unset adapter, is logged and the event is declined.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        try {

            gestureDetector.onTouchEvent(event);
            if (adapter.getCount() == 0) {
                return false;
            }

            CustomScrollView customScrollView = adapter.getScrollViewAt(selectedPosition);
            if (customScrollView.isEnableScrolling()) {
                return pagerGestureDetector.onTouchEvent(event);
            }


            return handleDrag(event);
        } catch (Exception e) {
            AppLogger.logException(e);
            return false;
        }
    }


    /**
     * Shared by animation frames and the first layout: it updates and reports currentPosition,
     * moves the pager, and refreshes the adapter if one is set.
     */
    private void applyPagerY(float y) {
        currentPosition = y;
        if (pagerDelegate != null) {
            pagerDelegate.onPositionChanged(currentPosition);
        }
        pager.setY(y);
        if (adapter != null) {
            adapter.refresh();
        }
    }

    /**
     * The delegate runs before selectedPosition changes, so it still sees the previous page there.
     * It must be set by then.
     */
    @Override
    public void onPageSelected(int position) {
        pagerDelegate.onPageSelected(position);
        selectedPosition = position;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Every path returns false. Down cancels any animation and records the offset; for example, a
     * pager at 600 and a finger at 650 give -50. Move then puts the pager at finger plus offset,
     * clamped between the top and bottom guidelines, so a finger at 500 gives 450. Up animates for
     * 500 ms to the guideline nearest the unclamped point and ends the drag.
     */
    public boolean handleDrag(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (dragOffset == null) return false;
                animateTo(getNearestSnapY(event.getRawY() + dragOffset), 500);
                dragOffset = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragOffset == null) return false;
                currentPosition = dragOffset + event.getRawY();
                if (currentPosition <= getPositionY(PagerPosition.TOP)) currentPosition = getPositionY(PagerPosition.TOP);
                if (currentPosition >= getPositionY(PagerPosition.BOTTOM)) currentPosition = getPositionY(PagerPosition.BOTTOM);

                if (pagerDelegate != null) {
                    pagerDelegate.onPositionChanged(currentPosition);
                }
                pager.setY(currentPosition);
                break;
            case MotionEvent.ACTION_DOWN:
                if (animator.isRunning()) animator.cancel();
                dragOffset = pager.getY() - event.getRawY();
                break;
        }
        return false;
    }


    public void onReset() {

    }

    public void refresh() {
        adapter.refresh();
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    /**
     * A null lap leaves the current page unchanged.
     */
    public void selectLap(Lap lap) {
        if (lap != null) {
            pager.setCurrentItem(adapter.indexOf(lap));
        }
    }

    /**
     * Arguments are fractions of this layout's height: endPos sets the bottom guideline and
     * startPos the top one. A negative endPos leaves the bottom guideline unchanged.
     */
    public void setGuidelines(float endPos, float middlePos, float startPos) {
        if (endPos >= 0)
            ((Guideline) findViewById(R.id.bottomPosition)).setGuidelinePercent(endPos);

        ((Guideline) findViewById(R.id.middlePosition)).setGuidelinePercent(middlePos);
        ((Guideline) findViewById(R.id.topPosition)).setGuidelinePercent(startPos);
    }

    public float getCurrentPosition() {
        return currentPosition;
    }

    public de.solrovik.pdea.ui.analysis.view.CustomViewPager getPager() {
        return pager;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public OnTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * The offscreen limit is set to the page count at the time of this call, so every page stays
     * created.
     */
    public void setAdapter(BasePagerAdapter adapter) {
        this.adapter = adapter;
        this.pager.setOffscreenPageLimit(adapter.getCount());
        this.pager.setAdapter(this.adapter);
    }

    public void setHeaderHeight(int headerHeight) {
        this.pager.setHeaderHeight(headerHeight);
    }

    public void setPagerDelegate(PagerDelegate pagerDelegate) {
        this.pagerDelegate = pagerDelegate;
    }
}
