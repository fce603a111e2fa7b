/*
 * Lists model names as selectable rows and marks the row equal to selectedModel, which is fixed
 * when the adapter is built. A tap stores the tapped name in VehicleSelectionStore and then calls
 * the optional listener. Because selectedModel is a val, rebinding this adapter marks the same
 * row, and only a new adapter can change the mark.
 */
package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App

class ModelListAdapter(
    private val items: ArrayList<String>,
    val selectedModel: String,
    private val context: Context
): RecyclerView.Adapter<ModelListAdapter.ModelViewHolder>() {
    interface OnModelSelectedListener {
        fun onModelSelected()
    }

    /**
     * The listener is read at click time, so it may be set after the adapter is attached. When it
     * is null, a tap only updates the store.
     */
    var listener: OnModelSelectedListener? = null

    override fun onBindViewHolder(holder: ModelViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_model, parent, false)
        return ModelViewHolder(view)
    }

    override fun getItemCount() = items.size

    inner class ModelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val modelView: PAGTextView = itemView.findViewById(R.id.model)
        private val touchLayout: AppCompatImageView = itemView.findViewById(R.id.touchLayout)
        private val checkmark: AppCompatImageView = itemView.findViewById(R.id.checkmark)

        fun bind(model: String) {
            this@ModelViewHolder.modelView.text = model

            // Both branches set the color and the visibility because a recycled holder keeps
            // whatever the last bound model left.
            if (model == this@ModelListAdapter.selectedModel) {
                modelView.setTextColor(App.get().getColor(R.color.porscheRed))
                checkmark.visibility = View.VISIBLE
            } else {
                modelView.setTextColor(App.get().getColor(R.color.porscheBlack))
                checkmark.visibility = View.GONE
            }

            touchLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The store is updated before the listener is notified.
                    VehicleSelectionStore.setSelectedModel(model)
                    listener?.onModelSelected()
                }
            })
        }
    }
}
