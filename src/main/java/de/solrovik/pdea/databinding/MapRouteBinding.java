/*
 * Declares an abstract data-binding class for a map route screen that keeps direct references to
 * its buttons, text views, switches, map view and root layout. A concrete subclass finds the views
 * and calls the protected constructor. That constructor passes the binding component, root and
 * observable slot count to ViewDataBinding and stores the views in final fields. No view model
 * setter is declared, so the class exposes views only.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.Switch;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.view.MapView;

public abstract class MapRouteBinding extends ViewDataBinding {
  public final PAGButton resetButton;

  public final PAGButton saveButton;

  public final PAGButton cancelButton;

  public final PAGTextView titleText;

  public final PAGTextView startText;

  public final PAGTextView endText;

  public final PAGTextView distanceText;

  public final PAGButton addButton;

  public final PAGButton removeButton;

  public final PAGTextView descriptionText;

  public final Switch firstSwitch;

  public final Switch secondSwitch;

  public final MapView mapView;

  public final ConstraintLayout rootLayout;

  /**
   * The constructor takes more views than it keeps. The two PAGEditText arguments, two of the
   * buttons, some text views and one switch are accepted but not stored, so callers can reach only
   * the fields above.
   */
  protected MapRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      PAGButton switchIncludeStartEnd, PAGButton includeEnd, PAGButton resetButton,
      PAGButton saveButton, PAGButton cancelButton, PAGTextView titleText,
      Switch secondSwitch, Switch firstSwitch, PAGTextView endText,
      PAGEditText includeStartEnd, PAGEditText switchIncludeEnd,
      Switch descriptionText, PAGButton addButton, PAGButton removeButton,
      ConstraintLayout rootLayout, MapView mapView, PAGTextView startText, PAGTextView descriptionLabel,
      PAGTextView endLabel, PAGTextView distanceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetButton = resetButton;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.titleText = titleText;
    this.startText = endText;
    this.endText = endLabel;
    this.distanceText = distanceText;
    this.addButton = addButton;
    this.removeButton = removeButton;
    this.descriptionText = descriptionLabel;
    this.firstSwitch = firstSwitch;
    this.secondSwitch = secondSwitch;
    this.mapView = mapView;
    this.rootLayout = rootLayout;
  }
}
