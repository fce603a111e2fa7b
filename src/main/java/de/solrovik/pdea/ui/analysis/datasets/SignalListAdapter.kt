/*
 * Lists the telemetry signals available for analysis, with a toggle button on each row. The rows
 * are fixed at construction: only channel signals present on the current or reference lap are
 * kept. Each bind styles a row from the entry's isSelected flag and the adapter-wide isSelecting
 * mode, and button clicks go to viewModel.toggleSignal.
 */
package de.solrovik.pdea.ui.analysis.datasets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.TimeFormatter
import de.solrovik.pdea.ui.analysis.AnalysisEntry
import de.solrovik.pdea.ui.analysis.AnalysisViewModel

class SignalListAdapter(

    private val viewModel: AnalysisViewModel,
    private val context: Context
) :
    RecyclerView.Adapter<SignalListAdapter.SignalViewHolder>() {

    override fun onBindViewHolder(holder: SignalViewHolder, position: Int) {
        holder.bind(viewModel, dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignalViewHolder {
        return SignalViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_list_signal, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Inner so that bind can read the adapter's isSelecting flag.
     */
    inner class SignalViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameView: PAGTextView = view.findViewById(R.id.signalName)
        private val checkmark: ImageView = view.findViewById(R.id.checkmark)
        private val button: ImageButton = view.findViewById(R.id.imageButton)

        fun bind(viewModel: AnalysisViewModel, signalData: AnalysisEntry) {
            nameView.text = signalData.title

            // Three states: selected rows stay enabled so they can be toggled off; while
            // selecting, unselected rows are greyed and their button is disabled; otherwise
            // unselected rows stay enabled in the default text colour.
            if (signalData.isSelected) {

                nameView.setTextColor(App.get().getColor(R.color.porsche_red))
                checkmark.visibility = View.VISIBLE
                button.isEnabled = true
            } else {
                if (isSelecting) {

                    nameView.setTextColor(App.get().getColor(R.color.light_grey2))
                    checkmark.visibility = View.INVISIBLE
                    button.isEnabled = false

                } else {

                    nameView.setTextColor(App.get().getColor(R.color.porsche_black))
                    checkmark.visibility = View.INVISIBLE
                    button.isEnabled = true

                }
            }

            button.setOnClickListener {
                viewModel.toggleSignal(signalData)
                // Rebinds only this row from whatever isSelected reads after the toggle; other
                // rows keep their look until a full refresh such as startSelecting or
                // stopSelecting.
                bind(viewModel, signalData)
            }
        }


    }

    /**
     * Declared before the init block, and Kotlin runs initializers in declaration order, so the
     * list exists when init fills it.
     */
    private val dataList = ArrayList<AnalysisEntry>()

    var isSelecting = false
        private set

    init {

        for (signal in viewModel.channelSignals) {
            // Both casts throw if a signal's value is not a TelemetryChannel; a missing current or
            // reference lap counts as not having the signal.
            if (viewModel.getCurrentLap()?.hasSignal(signal.value as TimeFormatter.TelemetryChannel) == true || viewModel.referenceLap.get()?.hasSignal(
                    signal.value as TimeFormatter.TelemetryChannel
                ) == true
            ) {
                dataList.add(signal)
            }
        }
    }

    fun startSelecting() {
        isSelecting = true
        // Every unselected row's colour and button state depend on this flag, so all rows are
        // rebound.
        notifyDataSetChanged()
    }

    fun stopSelecting() {
        isSelecting = false
        notifyDataSetChanged()
    }

}
