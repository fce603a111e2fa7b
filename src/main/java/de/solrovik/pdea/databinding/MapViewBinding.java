/*
 * Abstract base binding for a map screen that stores 27 view references handed in by a generated
 * subclass and declares setMapViewModel for that subclass to implement. It does no binding work of
 * its own: it has no dirty flags and no executeBindings, and this class never assigns the
 * protected viewModel field. Several fields take parameters of a different name, so the
 * assignments in the constructor are the only reliable guide to which view a field holds.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.track.via.map.TrackMapViewModel;

public abstract class MapViewBinding extends ViewDataBinding {
	// Views
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton addFinish;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton addSector;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton addStart;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton addStartFinish;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabCenter;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton center;
	public final de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionMenu addTrackMenu;
	public final com.garnorex.toolkit.PAGTextView titleText;
	public final android.widget.ImageView mapImage;
	public final com.garnorex.toolkit.PAGImageButton fabCirclePanelDelete;
	public final android.widget.ImageButton fabCirclePanelAdd;
	public final androidx.constraintlayout.widget.ConstraintLayout mapContainer;
	public final android.view.View divider;
	public final android.widget.EditText searchInput;
	public final android.widget.RelativeLayout keyboardPlaceholder;
	public final com.garnorex.toolkit.PAGEditText lineName;
	public final androidx.constraintlayout.widget.ConstraintLayout mainContainer;
	public final de.solrovik.pdea.ui.track.via.map.MapMarker markerGrabber;
	public final com.garnorex.toolkit.PAGButton closeButton;
	public final android.view.View markerGrabberTouchSurface;
	public final com.garnorex.toolkit.PAGTextView noResults;
	public final android.widget.ImageButton backButton;
	public final com.garnorex.toolkit.PAGEditText searchBar;
	public final androidx.recyclerview.widget.RecyclerView searchResults;
	public final com.garnorex.toolkit.PAGTextView subtitleText;
	public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;
	public final android.view.View footerDivider;

	/**
	 * Parameter order is the contract with subclasses and differs from field order: fabCenter
	 * follows followButton, and center follows searchContainer and spacerLayout. Swapping two
	 * views of the same type still compiles but binds the wrong view.
	 */
	protected MapViewBinding(Object _bindingComponent, View _root, int _localFieldCount

			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabAdd
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabSettings
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabDelete
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabRecord
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionMenu fabMenu
			, com.garnorex.toolkit.PAGTextView title
			, android.widget.ImageView image
			, com.garnorex.toolkit.PAGImageButton locateButton
			, com.garnorex.toolkit.PAGButton followButton
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton fabCenter
			, androidx.constraintlayout.widget.ConstraintLayout mapContainer
			, android.view.View divider
			, android.widget.EditText searchInput
			, android.widget.RelativeLayout searchLayout
			, com.garnorex.toolkit.PAGEditText searchEdit
			, androidx.constraintlayout.widget.ConstraintLayout searchContainer
			, androidx.constraintlayout.widget.ConstraintLayout spacerLayout
			, de.solrovik.pdea.ui.basic.floatingactionbutton.FloatingActionButton center
			, de.solrovik.pdea.ui.track.via.map.MapMarker mapMarker
			, android.widget.ImageButton closeButton
			, android.view.View overlayView
			, com.garnorex.toolkit.PAGTextView statusText
			, android.widget.FrameLayout toolbar
			, android.widget.ImageButton backButton
			, com.garnorex.toolkit.PAGEditText nameEdit
			, androidx.recyclerview.widget.RecyclerView markerList
			, com.garnorex.toolkit.PAGTextView subtitleText
			, androidx.constraintlayout.widget.ConstraintLayout footerLayout
			, android.view.View footerDivider
		) {
        super(_bindingComponent, _root, _localFieldCount);
		// In order, addFinish gets fabAdd, addSector gets fabSettings, addStart gets fabDelete and
		// addStartFinish gets fabRecord.
		this.addFinish = fabAdd;
		this.addSector = fabSettings;
		this.addStart = fabDelete;
		this.addStartFinish = fabRecord;
		this.addTrackMenu = fabMenu;
		this.titleText = title;
		this.mapImage = image;
		// fabCirclePanelDelete takes the PAGImageButton passed as locateButton.
		this.fabCirclePanelDelete = locateButton;
		// fabCirclePanelAdd is the ImageButton passed as closeButton, while the closeButton field
		// below receives the PAGButton followButton. The names match, but the types differ.
		this.fabCirclePanelAdd = closeButton;
		this.fabCenter = fabCenter;
		this.mapContainer = mapContainer;
		this.divider = divider;
		this.searchInput = searchInput;
		// keyboardPlaceholder, lineName and mainContainer take searchLayout, searchEdit and
		// searchContainer. spacerLayout, the parameter after searchContainer, is not stored.
		this.keyboardPlaceholder = searchLayout;
		this.lineName = searchEdit;
		this.mainContainer = searchContainer;
		this.center = center;
		this.markerGrabber = mapMarker;
		this.closeButton = followButton;
		// markerGrabberTouchSurface takes overlayView, and noResults takes statusText.
		this.markerGrabberTouchSurface = overlayView;
		this.noResults = statusText;
		this.backButton = backButton;
		// searchBar takes nameEdit and searchResults takes markerList. The FrameLayout toolbar
		// parameter is not stored, so 29 view parameters fill 27 fields.
		this.searchBar = nameEdit;
		this.searchResults = markerList;
		this.subtitleText = subtitleText;
		this.footerLayout = footerLayout;
		this.footerDivider = footerDivider;
	}
	/**
	 * Implemented by subclasses; nothing in this class stores the model or assigns viewModel.
	 */
	public abstract void setMapViewModel(de.solrovik.pdea.ui.track.via.map.TrackMapViewModel MapViewModel);

	protected TrackMapViewModel viewModel;
}
