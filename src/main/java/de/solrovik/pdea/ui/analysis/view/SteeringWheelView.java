package de.solrovik.pdea.ui.analysis.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that rotates around its own centre to follow a steering angle.
 */
public class SteeringWheelView extends AppCompatImageView {
  /**
   * the angle we are currently on
   */
  private float angle = Float.MIN_VALUE;
  private long lastUpdateTime = System.currentTimeMillis();

  public SteeringWheelView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Animated calls arriving within 100 ms of the last applied one are dropped. Non-animated calls
   * always apply.
   */
  public void rotateTo(float targetAngle, boolean animated) {
    // save we want to move from
    if (angle == Float.MIN_VALUE) {
      angle= targetAngle;
    }
    // time for animation
    int time = 100;
    // check that at least a certain amout of time is past
    if (animated && lastUpdateTime > (System.currentTimeMillis() - time)) {
      return;
    }
    // set the animation
    RotateAnimation animation = new RotateAnimation(angle, targetAngle, 1, 0.5f, 1, 0.5f);
    animation.setDuration(animated ? time : 0);
    // Keeps the final angle after the animation ends; otherwise the image would snap back to
    // unrotated.
    animation.setFillAfter(true);
    animation.setFillEnabled(true);
    // start the animation
    startAnimation(animation);
    // save rotation
    angle = targetAngle;
    lastUpdateTime = System.currentTimeMillis();
  }
}
