/*
 * Abstract base binding that stores an image and three CheckFlagListItem views handed in by a
 * generated subclass, and leaves setStartViewModel to that subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class CheckFlagsBinding extends ViewDataBinding {

	public final android.widget.ImageView image;
	public final de.solrovik.pdea.ui.start.CheckFlagListItem selectDataLogger;
	public final de.solrovik.pdea.ui.start.CheckFlagListItem selectFreeDrive;
	public final de.solrovik.pdea.ui.start.CheckFlagListItem selectLapTimer;


	protected CheckFlagsBinding(Object _bindingComponent, View _root, int _localFieldCount

			, com.garnorex.toolkit.PAGTextView title
			, android.widget.ImageView image
			, de.solrovik.pdea.ui.start.CheckFlagListItem flag1
			, de.solrovik.pdea.ui.start.CheckFlagListItem flag2
			, de.solrovik.pdea.ui.start.CheckFlagListItem flag3
			, android.view.View view55
		) {
        // title and view55 are accepted but not stored. flag1, flag2 and flag3 go in that order to
        // selectDataLogger, selectFreeDrive and selectLapTimer, so a subclass must pass them in
        // the same order.
        super(_bindingComponent, _root, _localFieldCount);
		this.image = image;
		this.selectDataLogger = flag1;
		this.selectFreeDrive = flag2;
		this.selectLapTimer = flag3;
	}
	public abstract void setStartViewModel(de.solrovik.pdea.ui.start.StartViewModel StartViewModel);
}
