package de.solrovik.pdea.ui.analysis

import android.view.View
import androidx.navigation.Navigation

/**
 * Stateless singleton, so every view that opens the datasets page can share this one instance.
 */
object NavigateToDatasetsClick : View.OnClickListener {
   /**
    * Click listener to enter the datasets page.
    */
   override fun onClick(v: View) {
      // The controller is looked up from the clicked view, so the view must sit inside a
      // navigation host.
      Navigation.findNavController(v).navigate(
         AnalysisFragmentDirections.actionToDatasetsFragment()
      )
   }
}
