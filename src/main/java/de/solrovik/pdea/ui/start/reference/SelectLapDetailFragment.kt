/*
 * Lists the laps of one stored recording. onCreateView loads the recording by the id in the
 * navigation arguments, builds the lap adapter from the shared filter view model's sort order,
 * reference lap and comparison lap, and hands it the recording. onViewCreated then titles the
 * toolbar with the recording's start time and configures the list, reading the recording field
 * that onCreateView set, so that order matters.
 */
package de.solrovik.pdea.ui.start.reference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.databinding.ReferenceListBinding
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.ui.basic.BaseFragment
import de.solrovik.pdea.ui.basic.SystemBarsFragment
import de.solrovik.pdea.ui.basic.WrapContentLinearLayoutManager
import de.solrovik.pdea.ui.basic.display.ScreenUtils
import de.solrovik.pdea.util.AppLogger
import androidx.fragment.app.Fragment
import com.garnorex.toolkit.PAGToolbar
import androidx.recyclerview.widget.RecyclerView

/**
 * Both lookups go through requireView, so they throw if read before onCreateView has returned a
 * view or after that view is destroyed.
 */
private val Fragment.list get() = requireView().findViewById<RecyclerView>(R.id.list)
private val Fragment.toolbar get() = requireView().findViewById<PAGToolbar>(R.id.toolbar)

class SelectLapDetailFragment : SystemBarsFragment() {

    private lateinit var binding: ReferenceListBinding
    private lateinit var viewModel: RecordingFilterViewModel
    private lateinit var lapAdapter: ReferenceLapListAdapter
    private var recording: Recording? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.window?.navigationBarColor =
            ContextCompat.getColor(requireContext(), R.color.porscheDarkGray4)

        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_select_lap_detail, container, false
        )

        // Scoped to the application-wide store owner rather than to this fragment, so the same
        // instance and its sort and lap selections are shared with any screen using that owner and
        // outlive this fragment.
        viewModel = ViewModelProvider(
            App.get().viewModelStoreOwner
        ).get(RecordingFilterViewModel::class.java)

        binding.setViewModel(viewModel)

        recording = recordingDao.load(
            SelectLapDetailFragmentArgs.fromBundle(requireArguments()).recordingId
        )

        lapAdapter = ReferenceLapListAdapter(
            requireContext(),
            viewModel.sortDescending,
            viewModel.referenceLap,
            viewModel.comparisonLap
        )

        binding.list.adapter = lapAdapter

        // Throws if no recording was found for the id; past this point recording is non-null,
        // which the toolbar title in onViewCreated relies on.
        lapAdapter.showRecording(recording!!)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.logDebug("onViewCreated")

        if (!BaseFragment.isEnabled()) {
            ScreenUtils.DisplayUtils.setupActivity(activity)
        }

        setupToolbarTitle(toolbar, TimeFormatter.formatRecordingStart(recording))

        (list.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = true
        // Replaces any layout manager from the layout with the wrap-content variant; its children
        // are then recycled when the list is detached from the window.
        list.layoutManager = WrapContentLinearLayoutManager(context)
        (list.layoutManager as LinearLayoutManager).setRecycleChildrenOnDetach(true)
        list.setHasFixedSize(true)
    }
}
