/*
 * Abstract data-binding base for a track-detail screen. It keeps the TrackDetailViewModel for a
 * subclass and exposes views of that screen as public final fields. The constructor receives the
 * layout's views positionally, forwards the binding component, root and local field count to
 * ViewDataBinding, and copies the views that have a field here into them. Many constructor
 * parameter names differ from the field they fill, so the positional order, not the names, decides
 * which view each field ends up holding.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.basic.view.pinnedSectionList.POIView;
import de.solrovik.pdea.ui.settings.views.ArrowListItem;
import de.solrovik.pdea.ui.track.detail.RecordingDiagram;
import de.solrovik.pdea.ui.track.detail.TrackDetailViewModel;

public abstract class TrackDetailBinding extends ViewDataBinding {
   /**
    * Written by the subclass's setTrackDetail; it stays null until that runs.
    */
   protected TrackDetailViewModel trackDetail;

   /**
    * Filled from the constructor parameter named arrowItem, not from arrowListItem.
    */
   public final PAGTextView address;

   /**
    * Filled from the parameter bottomLayout.
    */
   public final ConstraintLayout addressInnerLayout;

   public final POIView poiDetailView;

   public final ConstraintLayout contentLayout;

   public final PAGButton primaryButton;

   /**
    * Filled from the parameter detailText.
    */
   public final PAGTextView distanceToTrack;

   public final ImageButton closeButton;

   /**
    * Filled from the parameter infoButton.
    */
   public final ImageButton editNameButton;

   public final AppCompatImageView iconImage;

   public final ConstraintLayout leftLayout;

   /**
    * Filled from the parameter rightLayout.
    */
   public final ConstraintLayout exportDeleteLayout;

   /**
    * Filled from the parameter secondaryButton.
    */
   public final PAGButton exportTrackButton;

   public final POIView secondaryPoiView;

   public final PAGButton tertiaryButton;

   public final View separator1;

   public final View separator2;

   public final View separator3;

   public final View separator4;

   public final View separator5;

   public final View separator6;

   public final View separator7;

   public final View separator8;

   /**
    * Filled from the parameter progressBar; loadingPOIs below takes progressBar2.
    */
   public final ContentLoadingProgressBar loadingAddress;

   public final ContentLoadingProgressBar loadingPOIs;

   public final PAGTextView hintText;

   public final PAGTextView statusText;

   public final ConstraintLayout container;

   public final RecordingDiagram recordingDiagram;

   public final POIView poiView;

   /**
    * Filled from the parameter footerLayout.
    */
   public final ConstraintLayout seeMoreButton;

   /**
    * Filled from the parameter arrowListItem, while the parameter named arrowItem goes to address.
    */
   public final ArrowListItem arrowItem;

   /**
    * Filled from the parameter headerLayout.
    */
   public final ConstraintLayout toMapButton;

   public final PAGToolbar toolbar;

   public final ConstraintLayout overlayLayout;

   /**
    * Filled from the parameter titleText.
    */
   public final PAGTextView variantName;

   /**
    * Filled from the parameter inputField; trackName below takes nameText.
    */
   public final PAGEditText trackNameEditText;

   public final PAGTextView trackName;

   public final View spacerView;

   public final ConstraintLayout bottombar;

   /**
    * Callers pass every view in this exact order. Long runs share a type, such as the separator
    * and divider Views or the ConstraintLayouts, so shifting one argument compiles without error
    * but binds the wrong view to every later field of that type.
    */
   protected TrackDetailBinding(
       Object _bindingComponent,
       View _root,
       int _localFieldCount,
       PAGTextView arrowItem,
       ConstraintLayout bottomLayout,
       ImageView checkIcon,
       POIView poiDetailView,
       ConstraintLayout contentLayout,
       ImageView arrowIcon,
       PAGTextView labelText,
       PAGButton primaryButton,
       PAGTextView detailText,
       ImageView statusIcon,
       ImageButton closeButton,
       ImageButton infoButton,
       AppCompatImageView iconImage,
       ConstraintLayout leftLayout,
       PAGTextView infoText,
       ConstraintLayout rightLayout,
       PAGButton secondaryButton,
       POIView secondaryPoiView,
       PAGButton tertiaryButton,
       View separator,
       View separator1,
       View separator2,
       View divider,
       View separator3,
       View separator4,
       View separator5,
       View separator6,
       View separator7,
       View separator8,
       View divider2,
       ContentLoadingProgressBar progressBar,
       ContentLoadingProgressBar progressBar2,
       MapView mapView,
       PAGTextView hintText,
       View mapOverlay,
       PAGTextView statusText,
       ConstraintLayout container,
       FrameLayout frameLayout,
       ImageView markerIcon,
       RecordingDiagram recordingDiagram,
       POIView poiView,
       ConstraintLayout footerLayout,
       ConstraintLayout cardLayout,
       PAGTextView cardText,
       ArrowListItem arrowListItem,
       View cardDivider,
       ConstraintLayout headerLayout,
       PAGToolbar toolbar,
       ConstraintLayout overlayLayout,
       ConstraintLayout cardView,
       PAGTextView titleText,
       PAGEditText inputField,
       ConstraintLayout inputLayout,
       PAGTextView nameText,
       View spacerView,
       ConstraintLayout bottombar,
       ImageView editIcon,
       PAGTextView footerText
   ) {
      // Super must run first, and the field copies that follow only store references, so the order
      // of the assignments among themselves does not matter.
      super(_bindingComponent, _root, _localFieldCount);
      this.address = arrowItem;
      this.addressInnerLayout = bottomLayout;
      this.poiDetailView = poiDetailView;
      this.contentLayout = contentLayout;
      this.primaryButton = primaryButton;
      this.distanceToTrack = detailText;
      this.closeButton = closeButton;
      this.editNameButton = infoButton;
      this.iconImage = iconImage;
      this.leftLayout = leftLayout;
      this.exportDeleteLayout = rightLayout;
      this.exportTrackButton = secondaryButton;
      this.secondaryPoiView = secondaryPoiView;
      this.tertiaryButton = tertiaryButton;
      this.separator1 = separator1;
      this.separator2 = separator2;
      this.separator3 = separator3;
      this.separator4 = separator4;
      this.separator5 = separator5;
      this.separator6 = separator6;
      this.separator7 = separator7;
      this.separator8 = separator8;
      this.loadingAddress = progressBar;
      this.loadingPOIs = progressBar2;
      this.hintText = hintText;
      this.statusText = statusText;
      this.container = container;
      this.recordingDiagram = recordingDiagram;
      this.poiView = poiView;
      this.seeMoreButton = footerLayout;
      this.arrowItem = arrowListItem;
      this.toMapButton = headerLayout;
      this.toolbar = toolbar;
      this.overlayLayout = overlayLayout;
      this.variantName = titleText;
      this.trackNameEditText = inputField;
      this.trackName = nameText;
      this.spacerView = spacerView;
      this.bottombar = bottombar;
   }

   /**
    * Implemented by the concrete binding, which stores the value in trackDetail and schedules the
    * bindings that depend on it.
    */
   public abstract void setTrackDetail(TrackDetailViewModel trackDetail);
}
