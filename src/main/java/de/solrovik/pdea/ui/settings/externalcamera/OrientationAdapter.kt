/*
 * Shows each Orientation from the given array as one RecyclerView row and reports the tapped one
 * to listener. Rows are inflated from simple_item_list, and bind labels each row through
 * CameraLabels.orientationLabel. When a selection was passed in, the matching row gets a visible
 * checkmark and red text and the others a hidden checkmark and black text. The listener is read
 * only at tap time, so it can be set after the adapter is attached.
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
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Orientation

/**
 * selected is a val, so the highlighted row is fixed for this adapter; showing another selection
 * takes a new adapter or a new instance.
 */
class OrientationAdapter(private val orientations: Array<Orientation>, val selected: Orientation?, private val context: Context) : RecyclerView.Adapter<OrientationAdapter.OrientationViewHolder>() {

    /**
     * While null, taps on rows do nothing.
     */
    var listener: OnOrientationSelectedListener? = null

    override fun onBindViewHolder(holder: OrientationViewHolder, position: Int) =
            holder.bind(orientations[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrientationViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.simple_item_list, parent, false)
        return OrientationViewHolder(view)
    }


    override fun getItemCount() = orientations.size

    inner class OrientationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: PAGTextView = itemView.findViewById(R.id.label)
        private val touchLayout: AppCompatImageView = itemView.findViewById(R.id.touchLayout)
        private val checkmark: AppCompatImageView = itemView.findViewById(R.id.checkmark)

        fun bind(orientation: Orientation) {
            label.text = CameraLabels.orientationLabel(orientation)
            // With no selection, checkmark visibility and text color are left as the view already
            // has them.
            if (selected != null) {
                val color: Int
                if (orientation == selected) {
                    checkmark.visibility = View.VISIBLE
                    color = App.getInstance().getColor(R.color.porscheRed)
                } else {
                    // INVISIBLE rather than GONE keeps the checkmark's space, so checked and
                    // unchecked rows lay out alike.
                    checkmark.visibility = View.INVISIBLE
                    color = App.getInstance().getColor(R.color.porscheBlack)
                }
                label.setTextColor(color)
            }
            // The click listener is set on every bind because holders are reused for other
            // positions; capturing orientation makes the tap report the row's current value.
            touchLayout.setOnClickListener { listener?.onOrientationSelected(orientation) }

        }

    }

    interface OnOrientationSelectedListener {
        fun onOrientationSelected(orientation: Orientation)
    }

}
