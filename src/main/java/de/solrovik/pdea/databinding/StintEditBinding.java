/*
 * Drives the stint edit screen from a StintDeleteViewModel: a progress int goes to the seek bar,
 * four strings go to text views and three booleans control visibility. Each observable field takes
 * a local slot from 0 to 7 and the model takes slot 8; a change in slot n sets bit 1 shifted left
 * by n, and invalidateAll sets 0x200. executeBindings takes and clears the bits under lock,
 * re-reads and re-registers only the dirty fields, then writes each value to its views under the
 * same mask. Nothing shows until setViewModel supplies a model; with null, values fall back to 0,
 * null or false.
 */
package de.solrovik.pdea.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.toolkit.PAGToolbar;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.ui.basic.bindings.ViewBindingAdapters;
import de.solrovik.pdea.ui.stint.StintDeleteViewModel;

public class StintEditBinding extends StintBinding2 {
  private static final ViewDataBinding.IncludedLayouts EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT = null;

  // views

  private final ConstraintLayout root;

  // lifecycle
  private long mDirtyFlags = -1L;

  /**
   * Ids take indexes 8 to 11; indexes 1 to 7 are bound views found by tag and index 0 is the root,
   * making twelve slots.
   */
  private static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();

  static {
    VIEW_ID_MAP.put(R.id.statusBarPlaceholder, 8);
    VIEW_ID_MAP.put(R.id.toolbar, 9);
    VIEW_ID_MAP.put(R.id.btnCancel, 10);
    VIEW_ID_MAP.put(R.id.navigationBarPlaceholder, 11);
  }

  public StintEditBinding(DataBindingComponent component, View root) {
    this(component, root, mapBindings(component, root, 12, EMPTY_SPARSE_OBJECT_ARRAY_DEFAULT, VIEW_ID_MAP));
  }

  private StintEditBinding(DataBindingComponent component, View root, Object[] varying) {
    // Nine local slots, 0 to 8, matching the cases in onFieldChange.
    super(component, root, 9, ((PAGButton) varying[10]), ((PAGButton) varying[7]), ((View) varying[11]), ((SeekBar) varying[4]), ((PAGTextView) varying[5]), ((ConstraintLayout) varying[2]), ((PAGTextView) varying[3]), ((View) varying[8]), ((PAGTextView) varying[1]), ((PAGToolbar) varying[9]), ((PAGTextView) varying[6]));
    // Clears the lookup tags on the bound views and the root.
    secondaryButton.setTag(null);
    this.root = ((ConstraintLayout) varying[0]);
    this.root.setTag(null);
    seekBar.setTag(null);
    valueView.setTag(null);
    container.setTag(null);
    label.setTag(null);
    subtitleView.setTag(null);
    unitView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setViewModel(StintDeleteViewModel viewModel) {
    // Moves slot 8's listener to the new model, so onChangeStint fires when it notifies; a null
    // model just drops the old registration.
    updateRegistration(8, viewModel);
    this.mViewModel = viewModel;
    synchronized (this) {
      // Every field mask in executeBindings includes 0x100, so a new model refreshes every view.
      mDirtyFlags |= 0x100L;
    }
    // Tells this binding's own property listeners that property id 7 changed.
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  /**
   * Flag 0 is the general change these observables send; other ids return false, so no rebind
   * follows.
   */
  private boolean onChangeProgress(ObservableInt field, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 1 holds the model's value text (see executeBindings), so bit 0x2 refreshes valueView's
   * text.
   */
  private boolean onChangeLabel(ObservableField<String> observable, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 2 is the label text; bit 0x4 refreshes the label view.
   */
  private boolean onChangeTitle(ObservableField<String> observable, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 3 is the unit text; bit 0x8 refreshes unitView.
   */
  private boolean onChangeCaption(ObservableField<String> observable, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 4 is the title text, which goes to subtitleView via bit 0x10.
   */
  private boolean onChangeSubtitle(ObservableField<String> observable, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 5 is container visibility.
   */
  private boolean onChangeFlagFive(ObservableBoolean field, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 6 is secondary button visibility.
   */
  private boolean onChangeFlagSeven(ObservableBoolean field, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x40L;
      }
      return true;
    }
    return false;
  }

  /**
   * Slot 7 controls the visibility of both valueView and unitView.
   */
  private boolean onChangeFlagEight(ObservableBoolean field, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x80L;
      }
      return true;
    }
    return false;
  }

  private boolean onChangeStint(StintDeleteViewModel model, int flag) {
    if (flag == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x100L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int index, Object object, int flag) {
    switch (index) {
      case 0
      :
      return onChangeProgress((ObservableInt) object, flag);
      case 1
      :
      return onChangeLabel((ObservableField<String>) object, flag);
      case 2
      :
      return onChangeTitle((ObservableField<String>) object, flag);
      case 3
      :
      return onChangeCaption((ObservableField<String>) object, flag);
      case 4
      :
      return onChangeSubtitle((ObservableField<String>) object, flag);
      case 5
      :
      return onChangeFlagFive((ObservableBoolean) object, flag);
      case 6
      :
      return onChangeFlagSeven((ObservableBoolean) object, flag);
      case 7
      :
      return onChangeFlagEight((ObservableBoolean) object, flag);
      case 8
      :
      return onChangeStint((StintDeleteViewModel) object, flag);
    }
    return false;
  }

  // Bits 0x1..0x100 mark single observed fields dirty; 0x200 marks everything dirty.
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x200L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Snapshot and clear under one lock, so a change arriving mid-pass sets fresh bits and a later
    // pass picks it up instead of having it wiped.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // Read once so the whole pass works against a single model even if setViewModel runs
    // meanwhile.
    StintDeleteViewModel model = mViewModel;
    int progressValue;
    String valueText;
    String labelText;
    String unitText;
    String titleText;
    boolean containerVisible;
    boolean valueVisible;
    boolean secondaryButtonVisible;
    // 0x3ff spans all ten bits; when none is set every local keeps its default and each view check
    // below fails too.
    if ((dirtyFlags & 0x3ffL) != 0) {
      // Each mask is the field's own bit plus 0x100 and 0x200. After setViewModel dirtyFlags is
      // 0x100, so 0x100 & 0x301 is non-zero and progress is re-read; if only the progress int
      // changed, the flags are 0x1 and only this block and the seek bar write run.
      if ((dirtyFlags & 0x301L) != 0) {
        ObservableInt progressField;
        if (model != null) {
          progressField = model.getProgress();
        } else {
          progressField = null;
        }
        // Re-registers slot 0 on the current field; with a null model this passes null and drops
        // the old field's listener.
        updateRegistration(0, progressField);
        if (progressField != null) {
          progressValue = progressField.get();
        } else {
          // With no field, the seek bar is set to 0.
          progressValue = 0;
        }
      } else {
        // Placeholder only; the seek bar write below uses the same mask, so this 0 is never
        // applied.
        progressValue = 0;
      }
      if ((dirtyFlags & 0x302L) != 0) {
        ObservableField<String> valueField;
        if (model != null) {
          valueField = model.getValueText();
        } else {
          valueField = null;
        }
        // As for progress, slots follow the order of these blocks: 1 value, 2 label, 3 unit, 4
        // title, 5 container, 6 secondary button, 7 value visibility.
        updateRegistration(1, valueField);
        if (valueField != null) {
          valueText = valueField.get();
        } else {
          valueText = null;
        }
      } else {
        valueText = null;
      }
      if ((dirtyFlags & 0x304L) != 0) {
        ObservableField<String> labelField;
        if (model != null) {
          labelField = model.getLabelText();
        } else {
          labelField = null;
        }
        updateRegistration(2, labelField);
        if (labelField != null) {
          labelText = labelField.get();
        } else {
          labelText = null;
        }
      } else {
        labelText = null;
      }
      if ((dirtyFlags & 0x308L) != 0) {
        ObservableField<String> unitField;
        if (model != null) {
          unitField = model.getUnitText();
        } else {
          unitField = null;
        }
        updateRegistration(3, unitField);
        if (unitField != null) {
          unitText = unitField.get();
        } else {
          unitText = null;
        }
      } else {
        unitText = null;
      }
      if ((dirtyFlags & 0x310L) != 0) {
        ObservableField<String> titleField;
        if (model != null) {
          titleField = model.getTitleText();
        } else {
          titleField = null;
        }
        updateRegistration(4, titleField);
        if (titleField != null) {
          titleText = titleField.get();
        } else {
          titleText = null;
        }
      } else {
        titleText = null;
      }
      if ((dirtyFlags & 0x320L) != 0) {
        ObservableBoolean containerVisibleField;
        if (model != null) {
          containerVisibleField = model.getContainerVisible();
        } else {
          containerVisibleField = null;
        }
        updateRegistration(5, containerVisibleField);
        if (containerVisibleField != null) {
          containerVisible = containerVisibleField.get();
        } else {
          containerVisible = false;
        }
      } else {
        containerVisible = false;
      }
      if ((dirtyFlags & 0x340L) != 0) {
        ObservableBoolean secondaryButtonVisibleField;
        if (model != null) {
          secondaryButtonVisibleField = model.getSecondaryButtonVisible();
        } else {
          secondaryButtonVisibleField = null;
        }
        updateRegistration(6, secondaryButtonVisibleField);
        if (secondaryButtonVisibleField != null) {
          secondaryButtonVisible = secondaryButtonVisibleField.get();
        } else {
          secondaryButtonVisible = false;
        }
      } else {
        secondaryButtonVisible = false;
      }
      if ((dirtyFlags & 0x380L) != 0) {
        ObservableBoolean valueVisibleField;
        if (model != null) {
          valueVisibleField = model.getValueVisible();
        } else {
          valueVisibleField = null;
        }
        updateRegistration(7, valueVisibleField);
        if (valueVisibleField != null) {
          valueVisible = valueVisibleField.get();
        } else {
          valueVisible = false;
        }
      } else {
        valueVisible = false;
      }
    } else {
      valueText = null;
      labelText = null;
      unitText = null;
      titleText = null;
      progressValue = 0;
      containerVisible = false;
      secondaryButtonVisible = false;
      valueVisible = false;
    }
    // Each write uses the same mask as its read, so the defaults from skipped reads never reach a
    // view.
    if ((dirtyFlags & 0x340L) != 0) {
      ViewBindingAdapters.setVisibleIf(secondaryButton, secondaryButtonVisible);
    }
    if ((dirtyFlags & 0x301L) != 0) {
      SeekBarBindingAdapter.setProgress(seekBar, progressValue);
    }
    // One flag drives both views, so the value and its unit appear or hide together.
    if ((dirtyFlags & 0x380L) != 0) {
      ViewBindingAdapters.setVisibleIf(valueView, valueVisible);
      ViewBindingAdapters.setVisibleIf(unitView, valueVisible);
    }
    if ((dirtyFlags & 0x302L) != 0) {
      TextViewBindingAdapter.setText(valueView, valueText);
    }
    if ((dirtyFlags & 0x320L) != 0) {
      ViewBindingAdapters.setVisibleIf(container, containerVisible);
    }
    if ((dirtyFlags & 0x304L) != 0) {
      TextViewBindingAdapter.setText(label, labelText);
    }
    if ((dirtyFlags & 0x310L) != 0) {
      // subtitleView gets the text from getTitleText, slot 4.
      TextViewBindingAdapter.setText(subtitleView, titleText);
    }
    // unitView gets the text from getUnitText, slot 3.
    if ((dirtyFlags & 0x308L) != 0) {
      TextViewBindingAdapter.setText(unitView, unitText);
    }
  }
}
