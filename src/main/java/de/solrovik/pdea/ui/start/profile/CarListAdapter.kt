/*
 * Shows one row per recording group in a RecyclerView, with the group's name, an optional plate, a
 * recording count and a tap target. The adapter inflates one row layout per holder and binds items
 * by position. Each holder looks up its four views once in init, and bind refills them on every
 * reuse. The click listener carries the group's profile id, vin and name into the navigation
 * arguments for the per-car recording list.
 */
package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App

class CarListAdapter(private val items: List<DriverDetailsFragment.RecordingGroup>, private val context: Context) : RecyclerView.Adapter<CarListAdapter.CarViewHolder>() {

    class CarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val nameView: PAGTextView
        private val plateView: PAGTextView
        private val recordingsView: PAGTextView
        private val touchView: ImageView

        /**
         * Binds the specified car data to this view holder.
         *
         * @param carData The car data to be bound.
         */
        fun bind(carData: DriverDetailsFragment.RecordingGroup) {
            nameView.text = carData.name

            // A null or empty plate is hidden with GONE so it takes no space; the VISIBLE branch
            // is needed because recycled holders may still be hidden from a previous group.
            if (carData.plate.isNullOrEmpty()) {
                plateView.visibility = View.GONE
            } else {
                plateView.text = carData.plate
                plateView.visibility = View.VISIBLE
            }

            val recordingCount = carData.recordings.size
            // A count of exactly 1 uses the _2_Recording resource; 0, 2 or more use _1_Recordings,
            // e.g. 3 gives "3 " plus that text.
            recordingsView.text = recordingCount.toString() + " " +
                    if (recordingCount == 1) App.getInstance().getString(
                        R.string.Profile_Detail_Main_ActiveDriver_Label_2_Recording) else App.getInstance().getString(
                        R.string.Profile_Detail_Main_ActiveDriver_Label_1_Recordings)

            // A new listener is set on each bind, replacing the old one so a recycled row
            // navigates for its current group.
            touchView.setOnClickListener(CarClickListener(carData))
        }
        internal class CarClickListener(private val carData: DriverDetailsFragment.RecordingGroup) : View.OnClickListener {
            override fun onClick(view: View) {
                val action = DriverDetailsFragmentDirections.toRecordingListByCar()
                action.setUserId(carData.profileId)
                action.vin = carData.vin
                action.name = carData.name
                // The controller is found from the first view in the current activity with the
                // clicked view's id, then its enclosing navigation host.
                Navigation.findNavController(App.getInstance().getCurrentActivity(),
                    view.id).navigate(action)
            }
        }

        /**
         * Instantiates a new car view holder.
         *
         * @param view The view to be used for the holder.
         */
        init {
            nameView = view.findViewById(R.id.name)
            plateView = view.findViewById(R.id.plate)

            recordingsView = view.findViewById(R.id.recordings)
            touchView = view.findViewById(R.id.touchLayout)
        }
    }

    override fun onBindViewHolder(holder: CarViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_list_vehicle_recording, parent, false)

        return CarViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
