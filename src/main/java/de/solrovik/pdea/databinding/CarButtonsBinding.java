/*
 * Abstract data-binding base for a layout with three PAGButtons and a title text, exposing them as
 * public fields and leaving the ViaCarViewModel setter to a subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.basic.view.MapView;
import de.solrovik.pdea.ui.track.via.car.ViaCarViewModel;

public abstract class CarButtonsBinding extends ViewDataBinding {
    public final PAGButton primaryButton;
    public final PAGButton secondaryButton;
    public final PAGButton tertiaryButton;
    public final PAGTextView titleText;
    /**
     * Left unassigned by this class; only a subclass implementation of setViewModel writes it.
     */
    protected ViaCarViewModel viewModel;

    /**
     * Only the three buttons and titleText are stored; addVehicleButton, both guidelines, mapView,
     * searchContainer and searchMapOverlay are accepted but kept nowhere here, so a subclass must
     * still pass them in this exact order.
     */
    protected CarButtonsBinding(final Object _bindingComponent, final View _root,
        final int _localFieldCount, final PAGButton primaryButton,
        final PAGButton secondaryButton, final ImageView addVehicleButton,
        final PAGButton tertiaryButton, final Guideline guideline, final Guideline guideline2,
        final PAGTextView titleText, final MapView mapView, final FrameLayout searchContainer,
        final View searchMapOverlay) {
        super(_bindingComponent, _root, _localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.titleText = titleText;
    }

    public abstract void setViewModel(
        final ViaCarViewModel viewModel);
}
