package de.solrovik.pdea.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

/**
 * Shows one row per permission item. The list is read on every bind and count, so it must match
 * what the view was last notified of.
 */
class PermissionListAdapter(
        private val items: List<PermissionsFragment.PermissionItem>,
        private val context: Context
) : RecyclerView.Adapter<PermissionListAdapter.PermissionViewHolder>() {

    /**
     * Called to display the content of the [PermissionViewHolder]. The content is
     * updated when the holder is re-used for another item.
     *
     * @param holder The holder containing the views
     * @param position The position of the item to display
     */
    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Called to create a [PermissionViewHolder]. The holder can now be used to
     * display content.
     *
     * @param parent The parent view group
     * @param viewType The type identifier of the view, not used.
     * @return The holder to display in the list
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        // Inflated against the parent without being attached, so RecyclerView can add it itself
        // and the parent's layout params still apply.
        val v = LayoutInflater.from(context).inflate(R.layout.item_list_permission, parent, false)
        return PermissionViewHolder(v)
    }

    /**
     * Returns the item count of the collection
     *
     * @return The number of items
     */
    override fun getItemCount(): Int {
        return items.count()
    }

    /**
     * Represents an entry in the permission list
     */
    inner class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The views are looked up once per holder and reused for every item bound to it.
         */
        private val checkmarkView = itemView.findViewById<ImageView>(R.id.checkmark)
        private val urgentView = itemView.findViewById<ImageView>(R.id.urgent)
        private val headlineView = itemView.findViewById<PAGTextView>(R.id.headline)
        private val descriptionView = itemView.findViewById<PAGTextView>(R.id.description)

        /**
         * Binds the permission to the views
         *
         * @param permission The item to bind
         */
        fun bind(permission: PermissionsFragment.PermissionItem) {
            // Both icons are set on every bind because a recycled holder keeps the previous item's
            // visibility. Exactly one of them ends up visible.
            if(permission.granted) {
                checkmarkView.visibility = View.VISIBLE
                urgentView.visibility = View.GONE
            } else {
                checkmarkView.visibility = View.GONE
                urgentView.visibility = View.VISIBLE
            }

            // The texts are reset on each bind for the same reason.
            headlineView.text = permission.title
            descriptionView.text = permission.description
        }

    }

}
