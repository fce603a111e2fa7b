package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

public abstract class ItemDetailBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final AppCompatImageView checkmark1;
    @NonNull
    public final AppCompatImageView checkmark2;
    @NonNull
    public final PAGTextView titleText;
    @NonNull
    public final PAGTextView subtitleText;
    @NonNull
    public final AppCompatImageView badgeIcon;
    @NonNull
    public final AppCompatImageView closeIcon;
    /**
     * Fields are filled by argument position, not by argument name. iconView comes from the
     * ImageView argument, checkmark1 from the argument named appCompatImageView, and checkmark2
     * from the argument named checkIcon. The int goes to ViewDataBinding as its local field count.
     */
    protected ItemDetailBinding(final Object localFieldCount, final View root, final int imageView, final ImageView constraintLayout, final ConstraintLayout iconView, final AppCompatImageView appCompatImageView, final AppCompatImageView checkIcon, final ConstraintLayout chevronIcon, final PAGTextView textView, final PAGTextView titleText, final PAGTextView subtitleText, final View spacerView, final AppCompatImageView badgeIcon, final AppCompatImageView closeIcon) {
        super(localFieldCount, root, imageView);
        this.iconView = constraintLayout;
        this.checkmark1 = appCompatImageView;
        this.checkmark2 = checkIcon;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.badgeIcon = badgeIcon;
        this.closeIcon = closeIcon;
    }
}
