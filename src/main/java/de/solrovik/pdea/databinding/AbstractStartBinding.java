/*
 * Holds the shared fields of a start screen binding: eighteen views exposed as non-null public
 * fields and a protected slot for a StartViewModel. A concrete subclass passes all views of the
 * layout to the constructor in a fixed positional order. The constructor forwards the bookkeeping
 * arguments to ViewDataBinding and copies only the exposed views into fields. The model is
 * attached later through the abstract setter.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.pageindicator.PageIndicatorView;
import de.solrovik.pdea.ui.start.LastStintVideoView;
import de.solrovik.pdea.ui.start.NoNearbyTracksView;
import de.solrovik.pdea.ui.start.StartBtnBasicView;
import de.solrovik.pdea.ui.start.StartBtnView;
import de.solrovik.pdea.ui.start.StartViewModel;

public abstract class AbstractStartBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton leftIconButton;

  @NonNull
  public final PAGButton startButton;

  @NonNull
  public final ImageButton rightIconButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final PAGButton stopButton;

  @NonNull
  public final ImageButton videoButton;

  @NonNull
  public final ImageButton infoButton;

  /**
   * A StartBtnView, separate from the PAGButton startButton; both are exposed and refer to
   * different views.
   */
  @NonNull
  public final StartBtnView startBtn;

  @NonNull
  public final StartBtnBasicView startBtnBasic;

  /**
   * Only the divider argument is kept; dividerBottom, also a View, is not.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LastStintVideoView lastStintVideo;

  @NonNull
  public final PAGTextView titleText;

  @NonNull
  public final RecyclerView trackList;

  @NonNull
  public final NoNearbyTracksView noTracksView;

  @NonNull
  public final PageIndicatorView pageIndicator;

  /**
   * Taken from the rootLayout argument, one of four ConstraintLayout parameters; passing
   * contentLayout or bottomLayout in its place would still compile.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final PAGTextView subtitleText;

  @NonNull
  public final PAGTextView footerText;

  /**
   * Never assigned here; it stays null until a subclass writes it.
   */
  protected StartViewModel mStartViewModel;

  /**
   * Positional arguments with repeated types (ImageButton, PAGTextView, View, Guideline) mean a
   * swapped pair compiles yet binds the wrong view to a field.
   */
  protected AbstractStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGTextView hintText, PAGTextView captionText, ImageButton leftIconButton, PAGButton startButton,
      ImageButton rightIconButton, ImageButton settingsButton, PAGButton stopButton, ImageButton videoButton,
      ImageButton infoButton, StartBtnView startBtn, StartBtnBasicView startBtnBasic, Guideline topGuideline,
      View divider, View dividerBottom, LastStintVideoView lastStintVideo, PAGTextView titleText, RecyclerView trackList,
      NoNearbyTracksView noTracksView, FrameLayout frameLayout, ConstraintLayout constraintLayout,
      PageIndicatorView pageIndicator, PAGTextView extraText1, PAGTextView extraText2, ConstraintLayout rootLayout,
      ConstraintLayout contentLayout, ConstraintLayout bottomLayout, Guideline bottomGuideline,
      PAGTextView subtitleText, PAGTextView footerText, View extraView1, View extraView2, View extraView3) {
    // Only the first three arguments go to ViewDataBinding; _localFieldCount sets how many
    // observable slots it reserves.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIconButton = leftIconButton;
    this.startButton = startButton;
    this.rightIconButton = rightIconButton;
    this.settingsButton = settingsButton;
    this.stopButton = stopButton;
    this.videoButton = videoButton;
    this.infoButton = infoButton;
    this.startBtn = startBtn;
    this.startBtnBasic = startBtnBasic;
    this.divider = divider;
    this.lastStintVideo = lastStintVideo;
    this.titleText = titleText;
    this.trackList = trackList;
    this.noTracksView = noTracksView;
    this.pageIndicator = pageIndicator;
    this.rootLayout = rootLayout;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  /**
   * Null is allowed; storing the model and requesting a rebind are up to the subclass.
   */
  public abstract void setStartViewModel(@Nullable StartViewModel startViewModel);
}
