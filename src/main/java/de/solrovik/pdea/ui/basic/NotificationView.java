/*
 * Sliding notification banner that starts hidden and is shown with a title and message taken from
 * string resources. show fills the texts, can apply a red background, slides in and arms a
 * seven-second auto-dismiss on the main looper; dismiss, reached by the close button, a tap on the
 * banner or the timer, slides out and after 600 ms hides the view and tells the listener. The
 * dismissing flag lets only the first dismiss after each show take effect.
 */
package de.solrovik.pdea.ui.basic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

import com.garnorex.toolkit.PAGImageButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.ui.basic.display.ScreenUtils;

public class NotificationView extends FrameLayout {
  protected PAGTextView titleView;
  protected PAGTextView messageView;
  protected PAGImageButton closeButton;
  private String titleText, messageText;
  private NotificationListener listener;
  private boolean dismissing = false;
  private boolean redBackground = false;
  private View backgroundView;
  private OnClickListener settingsClickListener;
  private Button settingsButton;
  private int settingsTextResId;
  /**
   * Runs the auto-dismiss callback on the UI thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * A single fixed Runnable, so removeCallbacks in show can find and cancel the pending timer.
   */
  private final Runnable autoDismiss = this::dismiss;

  public NotificationView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    initViews();
  }

  private void hideAndNotify() {
    setVisibility(GONE);
    if (listener != null) {
      listener.onNotificationClosed();
    }
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  private void onRootClicked(View view) {
    dismiss();
  }

  public void dismiss() {
    if (!dismissing) {
      // Set at once, so taps or the timer during the slide-out start no second animation and no
      // second listener call; show clears it again.
      dismissing = true;
      Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
      startAnimation(animation);
      // Hiding and the listener call wait 600 ms so the slide-out can play before the view goes
      // GONE.
      postDelayed(this::hideAndNotify, 600);
    }
  }

  public void initViews() {
    // With attachToRoot true, inflate returns this view itself, so the click listener set on view
    // covers the whole banner.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_notification, this, true);
    titleView = findViewById(R.id.notificationTitle);
    messageView = findViewById(R.id.notificationMessage);
    closeButton = findViewById(R.id.notificationCloseButton);
    settingsButton = findViewById(R.id.btnSettings);
    backgroundView = findViewById(R.id.background);
    closeButton.setOnClickListener(this::onCloseClicked);
    view.setOnClickListener(this::onRootClicked);
    // Starts GONE; only show makes it visible.
    setVisibility(GONE);
  }

  public String getMessageText() {
    return messageText;
  }

  public String getTitleText() {
    return titleText;
  }

  public void show(@StringRes int titleId, @StringRes int messageId) {
    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
    setTitleText(App.getInstance().getStringById(titleId));
    setMessageText(App.getInstance().getStringById(messageId));
    titleView.setText(getTitleText());
    messageView.setText(getMessageText());
    // The red color is applied only here, so enableRedBackground must be called before show to
    // have an effect.
    if (redBackground)
      backgroundView.setBackgroundColor(App.getColorById(R.color.porscheRed));
    if (settingsClickListener != null) {
      settingsButton.setVisibility(VISIBLE);
      settingsButton.setText(settingsTextResId);
      settingsButton.setOnClickListener(settingsClickListener);
    }

    // Cleared before showing, so a later dismiss works again after an earlier one.
    dismissing = false;
    setVisibility(VISIBLE);
    startAnimation(animation);
    // The auto-dismiss timer runs on the main looper; a new show starts it anew. After a manual
    // dismiss the dismissing flag makes its call do nothing.
    handler.removeCallbacks(autoDismiss);
    handler.postDelayed(autoDismiss, 7000);
    // Haptic feedback is given only when the app settings enable it.
    if(App.getInstance().getSettings().isHapticFeedbackEnabled()){
      ScreenUtils.DisplayUtils.giveNotificationFeedback();
    }
  }

  public void enableRedBackground() {
    redBackground = true;
  }

  public void setMessageText(String str) {
    // Only stores the text; show is what writes it to the view.
    messageText = str;
  }


  public void setOnPAGNotificationViewListener(NotificationListener notificationListener) {
    listener = notificationListener;
  }

  public void setTitleText(String str) {
    titleText = str;
  }

  /**
   * Called once per dismiss, after the view has been set to GONE.
   */
  public interface NotificationListener {
    void onNotificationClosed();
  }
}
