/*
 * Shows a list of video formats as rows in a RecyclerView and marks the row whose format matches
 * the current selection with a checkmark and a highlight label color. onCreateViewHolder inflates
 * one row layout per holder, and onBindViewHolder hands the format at the given position to the
 * holder's bind, which fills the texts, sets the highlight and wires the tap. The list and the
 * selected format are fixed at construction. The listener is assigned afterwards and is only read
 * when a row is tapped.
 */
package de.solrovik.pdea.ui.settings.resolution

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.camera.VideoFormat

/**
 * The list is held by reference, so getItemCount and binding always reflect its current contents.
 * The selected format is compared with isSameFormat, not by equality.
 */
class ResolutionAdapter(private val resolutions: ArrayList<VideoFormat>, val selectedResolution: VideoFormat?, private val context: Context) : RecyclerView.Adapter<ResolutionAdapter.ResolutionViewHolder>() {

    interface OnResolutionSelectedListener {
        fun onResolutionSelected(videoRecordingSetup: VideoFormat)
    }

    /**
     * Read at tap time, so setting it after rows are bound still takes effect. While it is null,
     * taps do nothing.
     */
    var listener: OnResolutionSelectedListener? = null

    override fun onBindViewHolder(holder: ResolutionViewHolder, position: Int) {
        val item = resolutions[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResolutionViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_list_resolution, parent, false)
        return ResolutionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resolutions.size
    }

    inner class ResolutionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val label: PAGTextView = view.findViewById(R.id.label)
        private val subLabel: PAGTextView = view.findViewById(R.id.subLabel)
        private val touchLayout: AppCompatImageView = view.findViewById(R.id.touchLayout)
        private val checkmark: AppCompatImageView = view.findViewById(R.id.checkmark)

        fun bind(resolution: VideoFormat) {
            label.text = resolution.getLabel()
            subLabel.text = resolution.toString()
            // With no selected format, bind leaves the checkmark visibility and label color as
            // they already are, whether from the layout or from an earlier bind of a recycled
            // holder.
            if(selectedResolution != null) {
                // highlight the selected entry with a visible checkmark and red label
                val color =
                    if(resolution.isSameFormat(selectedResolution)){
                        checkmark.visibility = View.VISIBLE
                        App.get().getColor(R.color.porscheRed)
                    } else{
                        checkmark.visibility = View.INVISIBLE
                        App.get().getColor(R.color.porscheBlack)
                    }
                label.setTextColor(color)
            }
            // Each bind replaces the holder's click listener, so a recycled row reports the format
            // it was last bound to.
            touchLayout.setOnClickListener {
                listener?.onResolutionSelected(resolution)
            }
        }
    }
}
