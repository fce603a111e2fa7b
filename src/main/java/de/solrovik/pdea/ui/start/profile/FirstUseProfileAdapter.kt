/*
 * Binds a list of UserProfile objects to rows that show the full name, the recording count and a
 * check mark. The check mark appears on the profile whose id equals ProfileIdHolder.selectedId.
 * Tapping a row writes that profile's id into ProfileIdHolder. LifecycleAdapter moves each row's
 * lifecycle when the row attaches to or detaches from the window.
 */
package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.UserProfile

class FirstUseProfileAdapter(
    private val items: List<UserProfile>,
    private val context: Context
): LifecycleAdapter<FirstUseProfileAdapter.ProfileViewHolder>() {
    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_first_use_profile,
            parent, false)
        return ProfileViewHolder(view)
    }

    override fun getItemCount() = items.size

    inner class ProfileViewHolder(view: View) : LifecycleViewHolder(view) {
        private val nameView: PAGTextView = itemView.findViewById(R.id.name)
        private val recordingsView: PAGTextView = itemView.findViewById(R.id.recordings)
        private val checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        private val touchLayout: ImageView = itemView.findViewById(R.id.touchLayout)

        fun bind(profile: UserProfile) {
            // The row is reset first because a recycled holder may still show the previous
            // profile's selection.
            markUnselected()

            nameView.text = "${profile.givenname} ${profile.surname}"
            touchLayout.setOnClickListener {
                ProfileIdHolder.selectProfile(profile.id)
            }

            // The check runs only when bind runs. Before any id is chosen the value is null and no
            // row is marked. A tap changes selectedId, but this method does not repaint the row.
            if (profile.id == ProfileIdHolder.selectedId.value) {
                markSelected()
            }

            val recCount = profile.recordingList.size
            // The singular label is used only for exactly one recording. A count of 1 gives the
            // singular string, while 0 or 3 give the plural string.
            recordingsView.text = "$recCount ${if (recCount == 1) 
                App.get().getString(
                    R.string.Profile_FirstUse_Migrate_Label_3_Recording) else 
                App.get().getString(
                    R.string.Profile_FirstUse_Migrate_Label_2_Recordings)}"
        }

        fun markSelected() {
            nameView.setTextColor(App.get().getColor(R.color.porscheRed))
            checkMark.visibility = View.VISIBLE
        }

        fun markUnselected() {
            nameView.setTextColor(App.get().getColor(R.color.porscheBlack))
            checkMark.visibility = View.GONE
        }
    }
}
