/*
 * Shows each Resolution from the given array as one RecyclerView row with two lines of text and
 * reports the tapped one to listener. Rows are inflated from item_list_resolution; bind fills
 * label with the display name and subLabel with the technical format from
 * CameraLabels.resolutionLabel. When a selection was passed in, the matching row gets a visible
 * checkmark and red label text and the others a hidden checkmark and black label text. The
 * listener is read only at tap time, so it can be set after the adapter is attached.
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
import de.solrovik.pdea.camera.ble.ExternalCameraUtils.Resolution

/**
 * selected is a val, so the highlighted row is fixed for this adapter; showing another selection
 * takes a new instance.
 */
class ResolutionAdapter(private val resolutions: Array<Resolution>, val selected: Resolution?, private val context: Context) : RecyclerView.Adapter<ResolutionAdapter.ResolutionViewHolder>() {

    /**
     * While null, taps on rows do nothing.
     */
    var listener: OnResolutionSelectedListener? = null

    override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) =
            holder.bind(resolutions[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_resolution, parent, false)
        return ResolutionViewHolder(view)
    }


    override fun getItemCount() = resolutions.size

    inner class ResolutionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: PAGTextView = itemView.findViewById(R.id.label)
        private val subLabel: PAGTextView = itemView.findViewById(R.id.subLabel)
        private val touchLayout: AppCompatImageView = itemView.findViewById(R.id.touchLayout)
        private val checkmark: AppCompatImageView = itemView.findViewById(R.id.checkmark)

        fun bind(resolution: Resolution) {
            label.text = CameraLabels.resolutionLabel(resolution, true)
            // For example UHD_30 shows "4K UHD" above "3840x2160-30fps".
            subLabel.text = CameraLabels.resolutionLabel(resolution, false)
            // With no selection, checkmark visibility and text color are left as the view already
            // has them; only label is recolored, subLabel keeps its own color.
            if (selected != null) {
                val color: Int
                if (resolution == selected) {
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
            // positions; capturing resolution makes the tap report the row's current value.
            touchLayout.setOnClickListener { listener?.onResolutionSelected(resolution) }

        }

    }

    interface OnResolutionSelectedListener {
        fun onResolutionSelected(resolution: Resolution)
    }

}
