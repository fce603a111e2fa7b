/*
 * Shows a single dataset row for the vehicle dashboard video. onCreateView inflates the layout
 * through data binding, and onViewCreated then fills in the row's label and wires up its button.
 * Pressing the button finishes the main activity held by App instead of navigating back.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.SingleViewBinding

class DatasetVideoFragment : Fragment() {
    private lateinit var binding: SingleViewBinding
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // binding is assigned here, before onViewCreated reads it; the lateinit property would
        // throw if it were read earlier.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dataset_video, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The row reuses the signal-row ids for its label and button.
        val itemName: TextView = binding.rootView.findViewById<PAGTextView>(R.id.signalName)
        itemName.text = getString(R.string.Analysis_Datasets_Video_Normal_ListItem_VehicleDashboard)
        binding.rootView.findViewById<ImageButton>(R.id.imageButton).setOnClickListener(FinishClickListener)
    }

    object FinishClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Ends the whole main activity, not only this fragment.
            App.get().mainActivityRef.finish()
        }
    }

}
