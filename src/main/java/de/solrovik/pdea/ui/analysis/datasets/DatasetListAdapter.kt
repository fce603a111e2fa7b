/*
 * Builds the list of datasets that can be picked on the datasets page, and binds each one to a
 * row. At construction, each entry of the observable list goes by its entry type to addGraphSignal
 * or addMapSignal. Those methods use the recording's and reference lap's basic flags, and which
 * telemetry channels either lap carries, to decide whether the entry is listed, give it a title,
 * and maybe mark it not visible. dataList then holds the accepted entries in their input order.
 * getItemViewType picks the custom-graph row for GraphType.TYPE_8, onCreateViewHolder and
 * onBindViewHolder inflate and fill the matching holder, and tapping a row either opens the custom
 * graph screen or stores the selection and navigates up.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.databinding.ObservableArrayList
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter.TelemetryChannel
import de.solrovik.pdea.ui.analysis.AnalysisEntry
import de.solrovik.pdea.ui.analysis.AnalysisViewModel
import de.solrovik.pdea.telemetry.graph.TelemetryChannels.GraphType
import de.solrovik.pdea.telemetry.graph.AnalysisType

/**
 * items is read only once, in init, so later changes to that list never reach the rows; the title
 * and isVisible values written here change the shared entry objects themselves.
 */
class DatasetListAdapter(
    private val viewModel: AnalysisViewModel,
    private val items: ObservableArrayList<AnalysisEntry>,
    private val context: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The rows actually shown, a subset of items; adapter positions index into this list, not into
     * items.
     */
    private val dataList = ArrayList<AnalysisEntry>()
    /**
     * viewModel.recording must be set before the adapter is built; the !! throws otherwise.
     */
    private val recordingIsBasic: Boolean = viewModel.recording!!.basic
    /**
     * Falls back to false when there is no reference lap or it has no recording, so a missing lap
     * never hides entries.
     */
    private val lapIsBasic: Boolean = viewModel.referenceLap.get()?.recording?.isBasic ?: false

    init {
        // Entries whose type is neither GRAPH nor MAP are dropped and get no row.
        for (signalData in items) when (signalData.type) {
            AnalysisEntry.EntryType.GRAPH -> addGraphSignal(signalData)
            AnalysisEntry.EntryType.MAP -> addMapSignal(signalData)
            else -> {}
        }
    }

    /**
     * Most cases list the entry only when the recording is not basic, while a basic reference lap
     * keeps it listed but sets isVisible false, which greys out its row and removes its button.
     * Example: recordingIsBasic false and lapIsBasic true for TYPE_1 gives a listed, titled row
     * that cannot be tapped.
     */
    private fun addGraphSignal(signalData: AnalysisEntry) {
        // Throws ClassCastException if a GRAPH entry's value is not a GraphType.
        val dataSet = signalData.value as GraphType
        when (dataSet) {
            // Needs both a current lap and a reference lap, whatever the basic flags are;
            // otherwise the entry is skipped.
            GraphType.TYPE_0 -> if (viewModel.getCurrentLap() != null && viewModel.referenceLap.get() != null) {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_DeltaTime)
                dataList.add(signalData)
            }
            GraphType.TYPE_1 -> {
                if (!recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_Revs) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_Gear)
                    dataList.add(signalData)
                }
                // Runs even when the entry was not listed, so isVisible changes on the shared
                // entry either way.
                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_2 -> {
                if (!recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_BrakePressure) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_SteeringAngle)
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            // Listed under every combination of flags and never hidden by this method.
            GraphType.TYPE_3 -> {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_Speed) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal)
                dataList.add(signalData)
            }
            GraphType.TYPE_4 -> {
                // A channel counts as present if either lap carries it; a null lap gives null,
                // which fails the == true test and counts as absent.
                val carfrontSlipPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.FRONT_SLIP) == true ||
                        viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.FRONT_SLIP) == true
                val carrearSlipPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.REAR_SLIP) == true ||
                        viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.REAR_SLIP) == true

                // Example: only the reference lap has REAR_SLIP, so carrearSlipPresent is true and
                // the entry is listed unless the recording is basic.
                if ((carfrontSlipPresent || carrearSlipPresent) && !recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_Slip)
                    dataList.add(signalData)
                }

                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_5 -> {
                val oversteerPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.OVER_UNDER_STEER) == true ||
                        viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.OVER_UNDER_STEER) == true
                val PSMPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.PSM) == true || viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.PSM) == true

                if ((oversteerPresent || PSMPresent) && !recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_PSM)
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_6 -> {
                val FLPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_FL) == true || viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_FL) == true
                val FRPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_FR) == true || viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_FR) == true
                val RLPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_RL) == true || viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_RL) == true
                val RRPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_RR) == true || viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.TIRE_PRESSURE_RR) == true

                // Any one of the four tire-pressure channels on either lap is enough to list the
                // entry.
                if ((FLPresent || FRPresent || RLPresent || RRPresent) && !recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_TirePressure)
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_7 -> {
                if (!recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_PDKSport) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_PASM) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_Transmission)
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            // No title is set here, so the entry keeps the title it came with; getItemViewType
            // sends this value to the custom-graph row.
            GraphType.TYPE_8 -> {
                if (!recordingIsBasic) {
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            // The title comes from the enum's own label. An entry that is already not visible is
            // left out, but a visible one is added before lapIsBasic can hide it, so it then shows
            // greyed out.
            GraphType.TYPE_9 -> {
                if (!recordingIsBasic) {
                    signalData.title = (signalData.value as GraphType).label
                    if (signalData.isVisible) dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_10 -> {
                if (!recordingIsBasic) {
                    signalData.title = (signalData.value as GraphType).label
                    if (signalData.isVisible) dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            GraphType.TYPE_11 -> {
                if (!recordingIsBasic) {
                    signalData.title = (signalData.value as GraphType).label
                    if (signalData.isVisible) dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            else -> {}
        }
    }

    /**
     * Works like addGraphSignal, for map entries; the cast throws if the value is not an
     * AnalysisType.
     */
    private fun addMapSignal(signalData: AnalysisEntry) {
        val dataSet = signalData.value as AnalysisType
        when (dataSet) {
            // Listed only when the recording or the reference lap is basic, the opposite of the
            // other cases, and its title is a fixed literal rather than a string resource.
            AnalysisType.TYPE_0 -> if (recordingIsBasic || lapIsBasic) {
                signalData.title = "GPS Track"
                dataList.add(signalData)
            }
            // Needs both a current lap and a reference lap, as GraphType.TYPE_0 does.
            AnalysisType.TYPE_1 -> if (viewModel.getCurrentLap() != null && viewModel.referenceLap.get() != null) {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_DeltaTime)
                dataList.add(signalData)
            }
            AnalysisType.TYPE_2 -> {
                if (!recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_ThrottlePosition) + ", " + App.get().getString(R.string.Analysis_Telemetry_Label_BrakePressure)
                    dataList.add(signalData)
                }
                if (lapIsBasic) signalData.isVisible = false
            }
            AnalysisType.TYPE_3 -> {
                val oversteerPresent = viewModel.getCurrentLap()?.hasSignal(TelemetryChannel.OVER_UNDER_STEER) == true ||
                        viewModel.referenceLap.get()?.hasSignal(TelemetryChannel.OVER_UNDER_STEER) == true

                // Here the lapIsBasic hide runs only when the entry is listed.
                if ((oversteerPresent || oversteerPresent) && !recordingIsBasic) {
                    signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_DriveOversteerUndersteer)
                    dataList.add(signalData)
                    if (lapIsBasic) signalData.isVisible = false
                }
            }
            // TYPE_4 to TYPE_6 are listed under every combination of flags.
            AnalysisType.TYPE_4 -> {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLateral)
                dataList.add(signalData)
            }
            AnalysisType.TYPE_5 -> {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationLongitudinal)
                dataList.add(signalData)
            }
            AnalysisType.TYPE_6 -> {
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_AccelerationTotal)
                dataList.add(signalData)
            }
            AnalysisType.TYPE_7 -> {
                // The title is set even when a basic recording keeps the entry out of the list.
                signalData.title = App.get().getString(R.string.Analysis_Telemetry_Label_Performance)
                if (!recordingIsBasic) dataList.add(signalData)
            }
            else -> {}
        }
    }

    /**
     * Counts only the accepted entries, so it can be smaller than items.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    // The custom graph entry gets its own row layout (view type 1)
    override fun getItemViewType(i: Int): Int {
        var result = 0
        // Example: a dataList of [GraphType.TYPE_3, GraphType.TYPE_8] gives view types 0 and 1.
        if (dataList[i].value === GraphType.TYPE_8) result = 1
        return result
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItemViewType only ever returns 0 or 1, so these two checks cover every row, and each
        // cast matches the holder that onCreateViewHolder built for that type.
        if (getItemViewType(position) == 0) {
            val signalHolder = holder as SignalViewHolder
            signalHolder.bind(viewModel, dataList[position])
        }
        if (getItemViewType(position) == 1) {
            val graphHolder = holder as GraphViewHolder
            graphHolder.bind(dataList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Type 1 inflates the custom graph row and type 2 the explain-text row; any other value
        // falls through to the plain signal row.
        if (viewType != 1) {
            if (viewType != 2) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_list_signal, parent, false)
                holder = SignalViewHolder(view)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.item_list_explain_text, parent, false)
                holder = ExplainTextViewHolder(view)
            }
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_list_custom_graph, parent, false)
            holder = GraphViewHolder(view)
        }
        return holder
    }

    /**
     * Row for an ordinary dataset: shows the title, marks the selected entry, and lets the entry
     * be chosen through its button.
     */
    class SignalViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val signalName: PAGTextView = view.findViewById(R.id.signalName)
        private val checkmark: ImageView = view.findViewById(R.id.checkmark)
        private val imageButton: ImageButton = view.findViewById(R.id.imageButton)

        fun bind(viewModel: AnalysisViewModel, signalData: AnalysisEntry) {
            signalName.text = signalData.title
            // The checkmark is set INVISIBLE rather than GONE, so it keeps its space and titles
            // line up.
            if (signalData.isSelected) {
                signalName.setTextColor(App.get().getColor(R.color.porsche_red))
                checkmark.visibility = View.VISIBLE
            } else {
                signalName.setTextColor(App.get().getColor(R.color.porsche_black))
                checkmark.visibility = View.INVISIBLE
            }
            // Runs after the selection colour, so a hidden entry is always drawn in the faded
            // colour even when it is selected.
            if (!signalData.isVisible) {
                signalName.setTextColor(App.get().getColor(R.color.porscheBlack_alpha30))
                signalName.isEnabled = false
                imageButton.visibility = View.GONE
            } else {
                signalName.isEnabled = true
                imageButton.visibility = View.VISIBLE
            }
            // A listener is attached only for visible entries, whose button is shown.
            if (signalData.isVisible) imageButton.setOnClickListener(SignalClickListener(signalData, viewModel))
        }

        /**
         * Holds the entry and view model so that a tap knows which dataset to report.
         */
        class SignalClickListener(private val signalData: AnalysisEntry, private val viewModel: AnalysisViewModel) : View.OnClickListener {
            override fun onClick(view: View) {
                // The custom-graph value opens its editor screen instead of being selected.
                if (signalData.value === GraphType.TYPE_8) {
                    val navController = Navigation.findNavController(
                            App.get().mainActivityRef, R.id.nav_host_fragment
                    )
                    navController.navigate(R.id.action_datasetsFragment_to_customGraphFragment)
                } else {
                    // The selection is stored on the view model before the datasets page closes.
                    viewModel.onSignalSelected(signalData)
                    // Returns to the previous screen, which then reads the selection already
                    // stored on the view model.
                    Navigation.findNavController(App.get().mainActivityRef, R.id.nav_host_fragment).navigateUp()
                }
            }
        }
    }

    class ExplainTextViewHolder(view: View) : RecyclerView.ViewHolder(view)
    /**
     * Row for the custom graph entry; its label text comes from the layout, because bind only sets
     * colours and the button.
     */
    class GraphViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val imageButton: ImageButton = view.findViewById(R.id.imageButton)
        private val itemName: PAGTextView = view.findViewById(R.id.itemName)

        fun bind(signalData: AnalysisEntry) {
            // Selection changes only the text colour; this row has no checkmark.
            if (signalData.isSelected) {
                itemName.setTextColor(App.get().getColor(R.color.porsche_red))
            } else {
                itemName.setTextColor(App.get().getColor(R.color.porsche_black))
            }
            if (!signalData.isVisible) {
                // Runs after the selection colour, so a hidden entry always shows faded.
                itemName.setTextColor(App.get().getColor(R.color.porscheBlack_alpha50))
                itemName.isEnabled = false
                imageButton.visibility = View.GONE
            }
            // Attached whatever the entry's visibility; for a hidden entry the button is GONE and
            // cannot be tapped.
            imageButton.setOnClickListener(CustomGraphClickListener)
        }

        /**
         * A single stateless object shared by every custom-graph row, since its action does not
         * depend on the entry.
         */
        object CustomGraphClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                val navController = Navigation.findNavController(
                        App.get().mainActivityRef, R.id.nav_host_fragment
                )
                navController.navigate(R.id.action_datasetsFragment_to_customGraphFragment)
            }
        }
    }

}
