package de.solrovik.pdea.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout fragment_dataset_video: the vehicle dashboard entry of the datasets video page,
 * bound as VehicleDashboardBinding binds it.
 */
public class DatasetVideoBinding extends VehicleDashboardBinding {

    public DatasetVideoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
