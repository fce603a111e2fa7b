/*
 * Abstract base for an overlay layout's binding. Its constructor takes the binding component, root
 * view, observable slot count and fifteen views (images, markers, info cards and text views). Only
 * the first three reach ViewDataBinding, and none of the views is kept as a field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

public abstract class OverlayBinding extends ViewDataBinding {

  protected OverlayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backgroundImage
        , AppCompatImageView destinationMarker
        , AppCompatImageView endMarker
        , AppCompatImageView handleMarker
        , ConstraintLayout infoCard
        , PAGTextView infoErrorSubtitle
        , PAGTextView infoErrorTitle
        , PAGTextView infoSubtitle
        , PAGTextView infoTitle
        , View infoView
        , ConstraintLayout infoViewError
        , ConstraintLayout infoViewIndicator
        , AppCompatImageView ruleChecker
        , AppCompatImageView startMarker
        , AppCompatImageView startMarkerInfo
        ) {
    // _localFieldCount sets how many observable slots the base class tracks for change callbacks.
    super(_bindingComponent, _root, _localFieldCount);
  }
}
