/*
 * Abstract binding for the preparation detail layout. A subclass passes the whole view set to the
 * constructor, and of these only main and toolbar are exposed as fields. The PreparationViewModel
 * is set through the abstract setPreparation and read back from the protected preparation field.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;

import de.solrovik.pdea.ui.preparation.PreparationViewModel;

public abstract class PreparationDetailBinding extends ViewDataBinding {
   public final ConstraintLayout main;

   public final PAGToolbar toolbar;

   protected PreparationViewModel preparation;

   protected PreparationDetailBinding(Object bindingComponent, View root,
       int localFieldCount,
       ImageView checkIcon,
       ConstraintLayout bottomLayout,
       View rightDivider,
       FrameLayout frameLayout,
       PAGTextView titleText,
       ViewPager viewPager,
       ImageView closeButton,
       View separator,
       PAGToolbar toolbar,
       View separator2) {
      super(bindingComponent, root, localFieldCount);
      // main is filled from the bottomLayout argument, not from the root view.
      this.main = bottomLayout;
      this.toolbar = toolbar;
   }

   /**
    * Implemented by the subclass; getPreparation returns the field only if the implementation
    * assigns it.
    */
   public abstract void setPreparation(PreparationViewModel preparation);

   public PreparationViewModel getPreparation() {
      return preparation;
   }
}
