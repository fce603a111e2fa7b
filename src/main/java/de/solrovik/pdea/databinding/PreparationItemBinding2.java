/*
 * Binds a single image view to the image name held by a PreparationViewModel. setViewModel
 * registers the view model at local id 1, and executeBindings fetches its getImageName field and
 * registers that at local id 0. A change of either comes back through onFieldChange as a dirty bit
 * that schedules another pass, which passes the current name, or null, to ViewBindings.setImage.
 */
package de.solrovik.pdea.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;
import de.solrovik.pdea.ui.preparation.binding.ViewBindings;

public class PreparationItemBinding2 extends ViewPreparationHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    private final androidx.appcompat.widget.AppCompatImageView imageView;

    // Dirty bits: 0 the image name field, 1 the view model, 2 the initial bind
    private long dirtyFlags = -1L;

    public PreparationItemBinding2(DataBindingComponent bindingComponent, android.view.View root) {
        // Two slots, the root layout and the image view; no view is looked up by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PreparationItemBinding2(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        // Local field count 2, one for the image-name field and one for the view model.
        super(bindingComponent, root, 2);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets bit 2 alone; it replaces the -1 start value and falls within the 0x7 masks, so
            // the first pass binds the image.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextField((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModel((PreparationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextField(ObservableField<String> TextField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(PreparationViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(PreparationViewModel ViewModel) {
        // Registering at id 1 makes a whole-object change reach onChangeViewModel; the field
        // inside the view model is registered separately during the pass.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PreparationViewModel viewModel = mViewModel;
        java.lang.String TextFieldGet = null;
        ObservableField<String> TextField = null;

        // All three bits share mask 0x7, so any one of them re-reads the name and resets the
        // image. Example: a name change sets 0x1, and 0x1 & 0x7 is nonzero.
        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModel != null) {
                        TextField = viewModel.getImageName();
                    }
                    // With a null view model this registers null at id 0, which drops the old
                    // field's registration, and setImage then receives null.
                    updateRegistration(0, TextField);


                    if (TextField != null) {
                        TextFieldGet = TextField.get();
                    }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            ViewBindings.setImage(this.imageView, TextFieldGet);
        }
    }
}
