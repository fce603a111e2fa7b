/*
 * Abstract data-binding base for a FAQ screen's layout, bound to a SettingsViewModel; its
 * constructor hands only the binding component, root view and local field count to ViewDataBinding
 * and keeps none of the child views it is given.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnorex.toolkit.PAGEditText;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.settings.SettingsViewModel;

public abstract class FragmentFaqBinding extends ViewDataBinding {

    protected FragmentFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView recyclerView,
        View plainView1,
        View plainView2,
        PAGEditText editText,
        ImageButton imageButton,
        ConstraintLayout constraintLayout,
        View plainView3,
        PAGToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    /**
     * Protected so that a subclass implementing setSettingsViewModel can store the model here; the
     * getter returns it, null until assigned.
     */
    protected SettingsViewModel mSettingsViewModel;

    public abstract void setSettingsViewModel(SettingsViewModel settingsViewModel);

    public SettingsViewModel getSettingsViewModel() {
        return mSettingsViewModel;
    }
}
