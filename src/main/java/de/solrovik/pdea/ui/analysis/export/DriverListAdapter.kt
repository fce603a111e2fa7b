/*
 * Shows driver profiles in a RecyclerView. Each row shows the full name and a recording count, and
 * the row whose id equals the recording's driver gets a checkmark and the highlight color. Taps
 * are passed to the listener field for the host to handle. Rows are bound by position from the
 * list given to the constructor.
 */
package de.solrovik.pdea.ui.analysis.export

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.UserProfile

/**
 * recordingDriver is non-null, and its id decides which row is checked. If that profile is not in
 * driverList, no row is checked.
 */
class DriverListAdapter(driverList: List<UserProfile>, val recordingDriver: UserProfile,
                        private val context: Context) :
    RecyclerView.Adapter<DriverListAdapter.DriverViewHolder>() {
    private val drivers: List<UserProfile> = driverList

    interface OnDriverSelectedListener {
        fun onDriverSelected(driver: UserProfile)
    }

    /**
     * While this is null, tapping a row does nothing.
     */
    var listener: OnDriverSelectedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DriverViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_list_first_use_profile, parent, false)

        return DriverViewHolder(view)
    }

    override fun onBindViewHolder(holder: DriverViewHolder, position: Int) {
        holder.bind(drivers[position])
    }

    override fun getItemCount(): Int {
        return drivers.size
    }

    inner class DriverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: PAGTextView = view.findViewById(R.id.name)
        private val recordingsView: PAGTextView = view.findViewById(R.id.recordings)
        private val touchLayout: AppCompatImageView = view.findViewById(R.id.touchLayout)
        private val checkMark: AppCompatImageView = view.findViewById(R.id.checkMark)

        @SuppressLint("SetTextI18n")
        fun bind(driver: UserProfile) {
            // The name is built by joining given name and surname with a space, which is why the
            // lint warning about concatenated display text is suppressed.
            nameView.text = driver.givenname + " " + driver.surname

            // Matching is by id, so a profile loaded separately from the recording's own instance
            // is still recognized.
            val color = when (driver.id == recordingDriver.id) {
                true -> {
                    checkMark.visibility = View.VISIBLE
                    App.get().getColor(R.color.porscheRed)
                }
                else -> {
                    checkMark.visibility = View.INVISIBLE
                    App.get().getColor(R.color.porscheBlack)
                }
            }

            nameView.setTextColor(color)
            // The count is the size of the profile's recordingList at bind time. A count of
            // exactly 1 picks the Label_2_Recording string, and every other count, including 0,
            // picks Label_1_Recordings. For example, 3 recordings shows "3 " followed by the
            // Label_1_Recordings text.
            val recordings = driver.recordingList.size
            recordingsView.text = (recordings.toString() + " ") +
                    App.get().getString(when (recordings) {
                        1 -> R.string.Profile_Detail_Main_ActiveDriver_Label_2_Recording
                        else -> R.string.Profile_Detail_Main_ActiveDriver_Label_1_Recordings
                    })

            // The listener is looked up when the click happens, so it may be assigned after the
            // rows are bound.
            touchLayout.setOnClickListener { listener?.onDriverSelected(driver) }
        }
    }
}
