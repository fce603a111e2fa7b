package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class SettingsBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final RecyclerView list;
    // methods
    public abstract void setViewModel(@Nullable final SettingsViewModel viewModel);

    /**
     * Views are taken by position: the ImageView argument becomes imageView and the RecyclerView
     * argument becomes list; the line view is not kept. The int goes to ViewDataBinding as its local field count.
     */
    protected SettingsBinding(final Object localFieldCount, final View root, final int imageView, final ImageView headerText, final PAGTextView v, final View line, final RecyclerView divider) {
        super(localFieldCount, root, imageView);
        this.imageView = headerText;
        this.list = divider;
    }
}
