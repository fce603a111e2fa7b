/*
 * Abstract Android data-binding base for a graph layout that holds an AnalysisViewModel and
 * exposes a value text view and a label text view. A concrete subclass supplies setAnalysis and
 * the binding work. The constructor passes the binding component, root view and local field count
 * to ViewDataBinding and stores only the two text views as fields.
 */
package de.solrovik.pdea.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.garnorex.toolkit.PAGTextView;

import de.solrovik.pdea.ui.analysis.AnalysisViewModel;
import de.solrovik.pdea.ui.analysis.graph.GraphLabelView;

public abstract class AnalysisGraphBinding extends ViewDataBinding {
   /**
    * Assigned by a subclass's setAnalysis and returned by getAnalysis; it stays null until a
    * subclass sets it.
    */
   protected AnalysisViewModel analysis;

   public final PAGTextView valueText;

   public final PAGTextView labelText;

   protected AnalysisGraphBinding(
       Object _bindingComponent,
       View _root,
       int _localFieldCount,
       PAGTextView valueText,
       PAGTextView labelText,
       RelativeLayout graphLayout,
       FrameLayout leftLayout,
       GraphLabelView leftLabel,
       View leftDivider,
       FrameLayout rightLayout,
       GraphLabelView rightLabel,
       View rightDivider,
       View centerDivider
   ) {
      super(_bindingComponent, _root, _localFieldCount);
      this.valueText = valueText;
      this.labelText = labelText;
   }

   public abstract void setAnalysis(AnalysisViewModel analysis);

   public AnalysisViewModel getAnalysis() {
      return analysis;
   }
}
