/*
 * A search-list binding base whose constructor forwards only the binding component, root view and
 * local field count to ViewDataBinding; the back, info, measure, search and list view arguments
 * are accepted in that order.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGTextView;

public abstract class ListSearchBinding extends ViewDataBinding {
    protected ListSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView back, PAGTextView info, ImageButton measure,
                                PAGEditText search, RecyclerView searchList) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
