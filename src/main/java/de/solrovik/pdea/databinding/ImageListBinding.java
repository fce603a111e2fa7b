/*
 * Keeps two of four views of an image list layout: the image view, and the RecyclerView passed as
 * list, which becomes fovList. The title and view10 arguments are not stored.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageListBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView fovList;
    protected ImageListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView image
        , androidx.recyclerview.widget.RecyclerView list
        , com.garnorex.toolkit.PAGTextView title
        , android.view.View view10
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.fovList = list;
    }
}
