/*
 * Abstract binding for a model selection dialog that keeps the image and the list of models,
 * published as modelList, and leaves setting the ProfileViewModel to a subclass.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

public abstract class DialogSelectModelBinding extends ViewDataBinding {
    public final android.widget.ImageView image;
    public final androidx.recyclerview.widget.RecyclerView modelList;
    /**
     * Only image and recyclerView are kept. The title and view64 arguments are dropped, so nothing
     * here exposes them.
     */
    protected DialogSelectModelBinding(Object _bindingComponent, View _root, int _localFieldCount, PAGTextView title, ImageView image, RecyclerView recyclerView,
                              View view64) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        // The recyclerView argument is published as modelList, so callers look the list up under
        // that name.
        this.modelList = recyclerView;
    }
    public abstract void setViewModel(de.solrovik.pdea.ui.start.profile.ProfileViewModel ViewModel);

}
