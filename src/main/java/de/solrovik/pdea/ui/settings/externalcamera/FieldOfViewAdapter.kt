/*
 * Shows field-of-view options in a RecyclerView and reports the one the user taps. Each row is
 * inflated from simple_item_list and labelled through CameraLabels.CameraLabelFormatter. A row
 * gets a checkmark and red text when it equals the value passed in as selected. A tap on the row's
 * touch area calls the listener given to setListener, which is read at click time, so it may be
 * set after rows are bound.
 */
package de.solrovik.pdea.ui.settings.externalcamera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.camera.ble.ExternalCameraUtils

class FieldOfViewAdapter(
    private val fovList: Array<ExternalCameraUtils.FieldOfView>,
    val selected: ExternalCameraUtils.FieldOfView?,
    private val context: Context
) : RecyclerView.Adapter<FieldOfViewAdapter.ViewHolder>() {

    private var listener: OnItemSelectedListener? = null

    fun getListener(): OnItemSelectedListener? {
        return listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(fovList[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.simple_item_list, parent, false)
        )
    }

    fun setListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return fovList.size
    }

    inner class ViewHolder : RecyclerView.ViewHolder {
        private val labelView: PAGTextView
        private val checkmarkView: AppCompatImageView
        private val touchLayoutView: AppCompatImageView

        constructor (itemView: View) : super(itemView) {
            labelView = itemView.findViewById(R.id.label)
            touchLayoutView = itemView.findViewById(R.id.touchLayout)
            checkmarkView = itemView.findViewById(R.id.checkmark)
        }

        fun bind(fov: ExternalCameraUtils.FieldOfView) {
            labelView.setText(CameraLabels.CameraLabelFormatter.fieldOfViewLabel(fov))
            if (selected != null) {
                // Matching uses ==, so FieldOfView's equals decides which row is marked.
                if (fov == selected) {
                    checkmarkView.visibility = View.VISIBLE
                    labelView.setTextColor(App.get().getColor(R.color.porscheRed))
                } else {
                    checkmarkView.visibility = View.INVISIBLE
                    labelView.setTextColor(App.get().getColor(R.color.porscheBlack))
                }
            }

            // With no listener the tap does nothing. The lambda captures this row's fov, and a
            // recycled holder gets a new click listener each time it is bound.
            touchLayoutView.setOnClickListener { listener?.onItemSelected(fov) }
        }

    }

    interface OnItemSelectedListener {
        fun onItemSelected(selectedFieldOfView: ExternalCameraUtils.FieldOfView)
    }
}
