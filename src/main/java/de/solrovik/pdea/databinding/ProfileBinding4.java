/*
 * Gives typed access to a profile layout. The constructor receives thirteen views, passes its
 * first three arguments to ViewDataBinding, and stores seven views in public final fields.
 * Subclasses implement bindProfile to supply a ProfileViewModel.
 */
package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ProfileBinding4 extends ViewDataBinding {
    /**
     * asActiveDriver and deleteDriver are filled from the saveButton and cancelButton arguments.
     */
    @NonNull
    public final com.garnorex.toolkit.PAGButton asActiveDriver;
    @NonNull
    public final com.garnorex.toolkit.PAGButton deleteDriver;
    /**
     * firstName and lastName are filled from the firstNameInput and lastNameInput arguments.
     */
    @NonNull
    public final de.solrovik.pdea.ui.basic.view.BoxedEditText firstName;
    @NonNull
    public final de.solrovik.pdea.ui.basic.view.BoxedEditText lastName;
    /**
     * Only divider is kept; divider5 and divider6 are not.
     */
    @NonNull
    public final android.view.View divider;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView list;
    @NonNull
    public final com.garnorex.toolkit.PAGTextView titleText;
    /**
     * No code here assigns it, so it stays null after construction until a subclass sets it.
     */
    protected de.solrovik.pdea.ui.start.profile.ProfileViewModel mProfileViewModel;

    protected ProfileBinding4(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnorex.toolkit.PAGButton saveButton
        , androidx.constraintlayout.widget.ConstraintLayout layout2
        , com.garnorex.toolkit.PAGButton cancelButton
        , de.solrovik.pdea.ui.basic.view.BoxedEditText firstNameInput
        , de.solrovik.pdea.ui.basic.view.BoxedEditText lastNameInput
        , android.view.View divider6
        , android.view.View divider
        , android.view.View divider5
        , androidx.recyclerview.widget.RecyclerView list
        , android.view.View navigationBarPlaceholder
        , com.garnorex.toolkit.PAGTextView subtitleText
        , com.garnorex.toolkit.PAGTextView titleText
        , com.garnorex.toolkit.PAGToolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.asActiveDriver = saveButton;
        this.deleteDriver = cancelButton;
        this.firstName = firstNameInput;
        this.lastName = lastNameInput;
        this.divider = divider;
        this.list = list;
        this.titleText = titleText;
    }
    /**
     * Abstract; each subclass defines how the view model reaches the views, and the annotation
     * allows null.
     */
    public abstract void bindProfile(@Nullable de.solrovik.pdea.ui.start.profile.ProfileViewModel profile);
}
