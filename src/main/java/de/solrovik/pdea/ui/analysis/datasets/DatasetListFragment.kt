/*
 * Shows one tab of the analysis dataset list as a RecyclerView whose adapter is fed from the map,
 * graph or extra signal list of an AnalysisViewModel. The companion factory stores the page type's
 * ordinal in the arguments bundle. onCreateView reads that ordinal back into pageIndex and binds
 * the view model, and onViewCreated, which runs after it, uses the index to pick the signal list.
 * The view model comes from the application's view model store owner, so every tab works on the
 * same instance.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.AnalysisListBinding
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager

class DatasetListFragment : Fragment() {

    private lateinit var binding: AnalysisListBinding
    private lateinit var viewModel: AnalysisViewModel

    /**
     * Tab kinds in display order. Each carries the string resource used as its tab title, and its
     * ordinal is what travels through the fragment arguments.
     */
    enum class DatasetsPageType(@StringRes val labelRes: Int) {
        MAP(R.string.Analysis_DataSets_Normal_Header_TopTabBar_1_Map),
        GRAPH(R.string.Analysis_DataSets_Normal_Header_TopTabBar_2_Graph),
        VIDEO(R.string.Analysis_DataSets_Normal_Header_TopTabBar_3_Video)
    }

    /**
     * Ordinal of the page type taken from the arguments. It stays null when no "page" key was
     * given, and then onViewCreated sets no adapter.
     */
    private var pageIndex: Int? = null

    companion object {

        @ExperimentalUnsignedTypes
        fun create(pageType: DatasetsPageType) : Fragment {
            // VIDEO pages get their own fragment type, so this factory never builds a
            // DatasetListFragment for VIDEO.
            if(pageType == DatasetsPageType.VIDEO) {
                return DatasetVideoFragment()
            }

            val fragment = DatasetListFragment()
            val arguments = Bundle()
            arguments.putInt("page", pageType.ordinal)
            fragment.arguments = arguments
            return fragment
        }
    }

    @ExperimentalUnsignedTypes
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_datasets_list, container, false)
        viewModel = ViewModelProvider( App.get().viewModelStoreOwner).get(AnalysisViewModel::class.java)
        binding.setViewModel(viewModel)

        val arguments = requireArguments()
        if(arguments.containsKey("page")) {
            pageIndex = arguments["page"] as Int?
        }
        return binding.root
    }

    @ExperimentalUnsignedTypes
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The branches compare against ordinals, so reordering the enum changes which list a
        // stored argument maps to.
        when(pageIndex) {
            DatasetsPageType.MAP.ordinal -> {
                binding.recyclerView.adapter = DatasetListAdapter(viewModel, viewModel.mapSignals, requireContext())
            }
            DatasetsPageType.GRAPH.ordinal -> {
                binding.recyclerView.adapter = DatasetListAdapter(viewModel, viewModel.graphSignals, requireContext())
            }
            DatasetsPageType.VIDEO.ordinal -> {
                binding.recyclerView.adapter = DatasetListAdapter(viewModel, viewModel.extraSignals, requireContext())
            }
        }
        binding.recyclerView.layoutManager = WrapContentLinearLayoutManager(context)
    }




    override fun onDestroyView() {
        super.onDestroyView()
    }


}
