/*
 * Abstract view-binding base for a sync player screen. The constructor accepts the layout's
 * controls, headers, pager and toolbar but keeps only the two progress controls, the container and
 * the video player as public fields. Subclasses must bind a SyncViewModel through setSyncState and
 * an AnalysisViewModel through setAnalysis.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.basic.view.CustomViewPager;
import de.solrovik.pdea.ui.basic.view.VideoPlayerView;
import de.solrovik.pdea.ui.sync.SyncViewModel;
import de.solrovik.pdea.ui.sync.view.SyncProgressControlView;

public abstract class SyncPlayerBinding extends ViewDataBinding {
  public final SyncProgressControlView syncProgressControlLeft;

  public final FrameLayout container;

  public final SyncProgressControlView syncProgressControlRight;

  public final VideoPlayerView videoPlayer;

  /**
   * Protected so a subclass can hold the SyncViewModel it binds; nothing in this class assigns it,
   * so it stays null until a subclass does.
   */
  protected SyncViewModel mSyncState;

  protected SyncPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout content, SyncProgressControlView syncProgressControlLeft,
      FrameLayout container, Switch swAdvance, PAGButton btnAdvanceLeft,
      ImageButton btnBackwardLeft, PAGButton btnBackwardRight, ConstraintLayout controlLayout,
      ConstraintLayout footer,
      SyncProgressControlView syncProgressControlRight, VideoPlayerView videoPlayer,
      ImageButton btnForwardLeft, PAGTextView txtProgress, PAGTextView txtTime, PAGTextView txtLabel,
      ConstraintLayout header, View statusBar, FrameLayout viewPlayer, CustomViewPager viewPager,
      View divider1, PAGToolbar toolbar, View topDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.syncProgressControlLeft = syncProgressControlLeft;
    this.container = container;
    this.syncProgressControlRight = syncProgressControlRight;
    this.videoPlayer = videoPlayer;
  }

  /**
   * No base behaviour here: each subclass decides what binding a SyncViewModel does, including
   * whether mSyncState is set.
   */
  public abstract void setSyncState(SyncViewModel syncState);

  public abstract void setAnalysis(AnalysisViewModel analysis);
}
