/*
 * Lets the user pick signals for a custom graph. The signal list adapter and the title, subtitle
 * and selecting mode stay in step with the view model's signal count through a property callback.
 * That callback is added in onViewCreated and removed in onDestroyView. The done button reports a
 * custom graph entry and returns to the analysis page.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.ViewModelProvider
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.ListToolbarBinding2
import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType
import de.solrovik.pdea.ui.analysis.AnalysisEntry
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager

class CustomGraphFragment : BaseFragment() {

	private lateinit var viewModel: AnalysisViewModel
	private lateinit var adapter: SignalListAdapter
	private lateinit var binding: ListToolbarBinding2

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_graph, container, false)
		viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
		binding.setAnalysis(viewModel)

		return binding.root
	}

	/**
	 * Needs the adapter to be set, so it only runs after onViewCreated assigns it; a count of 0 or
	 * less greys the title. Selecting mode starts at 3 or more signals and stops below 3. The
	 * isSelecting checks keep repeated counts from calling start or stop again.
	 */
	fun updateSelectionLabel() {
		binding.subtitle.text = String.format(App.get().getStringText(R.string.Analysis_DataSets_Custom_ListDivider_SelectedDatasets), viewModel.signalCount.get())
		if (viewModel!!.signalCount.get() <= 0) {
			binding.title.setTextColor(resources.getColor(R.color.steel_grey, null))
		} else {
			binding.title.setTextColor(resources.getColor(R.color.porscheWhite, null))
		}
		if (viewModel!!.signalCount.get() >= 3) {
			if (!adapter.isSelecting) adapter.startSelecting()
		} else {
			if (adapter.isSelecting) adapter.stopSelecting()
		}
	}

	/**
	 * Kept as a field so the same instance can be removed later; onDestroyView would throw if
	 * onViewCreated never assigned it.
	 */
	private lateinit var customGraphListener: Observable.OnPropertyChangedCallback

	override fun onDestroyView() {
		super.onDestroyView()
		// The view model is app-scoped, so without removal the callback would keep touching this
		// destroyed view's binding.
		viewModel.signalCount.removeOnPropertyChangedCallback(customGraphListener)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		setupToolbar(binding.toolbar)

		adapter = SignalListAdapter(viewModel, requireContext())
		binding.list.adapter = adapter
		binding.list.layoutManager = WrapContentLinearLayoutManager(context)

		// Set before the first label update, so the list starts from the default graph type.
		viewModel.graphType.value = GraphType.TYPE_0
		updateSelectionLabel()

		customGraphListener = object : Observable.OnPropertyChangedCallback() {
			override fun onPropertyChanged(observable: Observable, i: Int) {
				updateSelectionLabel()
			}
		}
		viewModel.signalCount.addOnPropertyChangedCallback(customGraphListener)

		requireView().findViewById<PAGTextView>(de.solrovik.pdea.R.id.doneButton).setOnClickListener(object: View.OnClickListener {
			override fun onClick(view: View) {
				viewModel.onSignalSelected(AnalysisEntry(AnalysisEntry.EntryType.GRAPH, getString(R.string.Analysis_Telemetry_Label_CustomGraphs), GraphType.TYPE_8))
				// back to the analysis, past the datasets page
				navController.popBackStack(R.id.analysisFragment, false)
			}
		})
	}

}
