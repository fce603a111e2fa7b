/*
 * Abstract base binding that keeps only the container layout from its constructor arguments;
 * divider and label are accepted but not stored.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ControlsBinding extends ViewDataBinding {
	
	public final ConstraintLayout container;


	protected ControlsBinding(Object _bindingComponent, View _root, int _localFieldCount

			, android.view.View divider
			, com.garnorex.toolkit.PAGTextView label
			, androidx.constraintlayout.widget.ConstraintLayout container
		) {
        super(_bindingComponent, _root, _localFieldCount);
		this.container = container;
	}
}
