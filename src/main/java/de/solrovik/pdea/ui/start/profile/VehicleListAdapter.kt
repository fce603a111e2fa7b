/*
 * Fills a RecyclerView with profile rows described by ListItem entries. Each entry's ItemType
 * ordinal is its view type, so getItemViewType, onCreateViewHolder and onBindViewHolder must keep
 * the same mapping; a view type outside it gets an empty row. Header and description rows show
 * fixed strings picked by an int code. Vehicle rows show name and plate; basic cars show their
 * active flag, and other cars follow CarStateEventBus.connectionEvents with the holder as
 * lifecycle owner. Tapping a vehicle posts it to VehicleSelectionStore before navigating to the
 * details screen; the add row navigates to the add-basic-vehicle screen.
 */
package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.export.VehicleSession
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus.ConnectionState
import de.solrovik.pdea.store.model.Car
import javax.inject.Inject

/**
 * The list is held by reference, so changes to it show after the adapter is notified.
 */
class VehicleListAdapter(private val items: ArrayList<ListItem>, context: Context) : LifecycleAdapter<LifecycleViewHolder>() {
    enum class ItemType {
        HEADER_PRECISION, DESCRIPTION_PRECISION, HEADER_BASIC, DESCRIPTION_BASIC, ADD_VEHICLE, ITEM_VEHICLE
    }

    /**
     * car is read only for ITEM_VEHICLE entries, and there it must be non-null because
     * onBindViewHolder unwraps it with !!.
     */
    class ListItem {
        var car: Car? = null
        var type: ItemType = ItemType.HEADER_PRECISION
    }

    class VehicleViewHolder(view: View) : LifecycleViewHolder(view) {
        /**
         * Filled by the injection in init; its vin decides which precision row is marked as
         * connected.
         */
        @Inject
        lateinit var carManager: VehicleSession
        val name: PAGTextView = itemView.findViewById(R.id.name)
        val connected: PAGTextView = itemView.findViewById(R.id.connected)
        val selected: PAGTextView = itemView.findViewById(R.id.selected)
        private val plate: PAGTextView = itemView.findViewById(R.id.plate)
        private val touchLayout: ImageView = itemView.findViewById(R.id.touchLayout)

        fun bind(vehicle: Car) {
            name.text = vehicle.carName

            // Holders are recycled, so visibility and colour are reset first; otherwise a row
            // would keep the state of the car it showed before.
            connected.visibility = View.GONE
            selected.visibility = View.GONE

            name.setTextColor(App.getInstance()!!.getColor(R.color.porscheBlack))

            // This drops the observer from the previous bind, so a recycled row stops reacting for
            // its old car and each holder keeps at most one observer.
            CarStateEventBus.connectionEvents.removeObservers(this)

            // Basic cars get no live updates: an active one shows "selected" and a red name, and
            // an inactive one stays black.
            if(vehicle.basic){
                if(vehicle.isActive){
                    connected.visibility = View.GONE
                    selected.visibility = View.VISIBLE

                    name.setTextColor(App.getInstance()!!.getColor(R.color.porscheRed))
                }else{
                    selected.visibility = View.GONE

                    name.setTextColor(App.getInstance()!!.getColor(R.color.porscheBlack))
                }
            }else{
                // Precision vehicles show their live connection state
                CarStateEventBus.connectionEvents.observe(this, object: Observer<ManagedCarDeviceStatus?>{
                    // CONNECTED changes only the row whose vin equals carManager.vin. For example,
                    // with rows A and B and carManager.vin equal to A's vin, only A turns red and
                    // shows "connected". DISCONNECTED hides "connected" on every precision row. A
                    // null status or any other state is ignored.
                    override fun onChanged(status: ManagedCarDeviceStatus?){
                        if(status!=null) {
                            if (status.state === ConnectionState.CONNECTED) {
                                if (carManager.vin==vehicle.vin) {
                                    connected.visibility = View.VISIBLE
                                    selected.visibility = View.GONE

                                    name.setTextColor(App.getInstance()!!.getColor(R.color.porscheRed))
                                }
                            } else if (status.state === ConnectionState.DISCONNECTED) {
                                connected.visibility = View.GONE

                                name.setTextColor(App.getInstance()!!.getColor(R.color.porscheBlack))
                            }
                        }
                    }
                })
            }

            // A new listener is made on each bind, so a recycled row opens the car it shows now.
            touchLayout.setOnClickListener(VehicleClickListener(vehicle))

            plate.text = vehicle.registrationNumber
        }

        class VehicleClickListener(private val car: Car) : View.OnClickListener {
            override fun onClick(view: View) {
                // postValue sets the value later on the main thread; LiveData hands its latest
                // value to observers that start observing afterwards.
                VehicleSelectionStore.setSelectedCar(car)

                // The controller is found from the first view in the current activity that has the
                // clicked view's id, walking up to its NavHost.
                Navigation.findNavController(App.getInstance().getCurrentActivity(), view.id).navigate(R.id.action_profileFragment_to_vehicleDetailsFragment)
            }
        }

        init {
            App.getInstance()!!.trackImporter.injectVehicleViewHolder(this)
        }
    }

    class HeaderViewHolder(view: View) : LifecycleViewHolder(view) {
        /**
         * 0 sets the precision divider and 1 the basic divider; any other code leaves the text as
         * it is.
         */
        fun bind(type: Int) {
            if(type == 0){
                itemView.findViewById<PAGTextView>(R.id.header).text =
                    App.getInstance()!!.getStringById(R.string.Profile_List_B_Vehicles_Basic_NoBasicVehiclesYet_ListDivider_Precision)
            } else if(type == 1){
                itemView.findViewById<PAGTextView>(R.id.header).text =
                    App.getInstance()!!.getStringById(R.string.Profile_List_B_Vehicles_Basic_NoBasicVehiclesYet_ListDivider_Basic)
            }
        }
    }

    class DescriptionViewHolder(view: View) : LifecycleViewHolder(view) {
        /**
         * onBindViewHolder passes 1 for DESCRIPTION_PRECISION and 2 for DESCRIPTION_BASIC.
         */
        fun bind(type: Int) {
            if(type == 0){
                itemView.findViewById<PAGTextView>(R.id.description).text = App.getInstance().getStringById(R.string.Profile_Detail_Guest_InactiveDriver_ListDividerDescription_1_Vehicles)
            }else if(type == 1){
                itemView.findViewById<PAGTextView>(R.id.description).text = App.getInstance().getStringById(R.string.Profile_List_B_Vehicles_Basic_NoBasicVehiclesYet_Paragraph_PrecisionVehicles)
            }else if(type == 2){
                itemView.findViewById<PAGTextView>(R.id.description).text = App.getInstance().getStringById(R.string.Profile_List_B_Vehicles_Basic_NoBasicVehiclesYet_Paragraph_BasicVehicles)
            }
        }
    }

    class AddVehicleViewHolder(view: View) : LifecycleViewHolder(view) {
        fun bind() {
            itemView.findViewById<ImageView>(R.id.touchLayout).setOnClickListener(AddVehicleClickListener)
        }

        /**
         * Every add row shares one stateless listener because the navigation target is fixed.
         */
        internal object AddVehicleClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                Navigation.findNavController(App.getInstance().getCurrentActivity(), view.id).navigate(R.id.action_profileFragment_to_addBasicVehicleFragment)
            }
        }
    }

    /**
     * Created for view types outside the ItemType ordinals; onBindViewHolder does not bind it.
     */
    internal class EmptyViewHolder(itemView: View) : LifecycleViewHolder(itemView)

    /**
     * itemViewType is the type onCreateViewHolder received, so each cast holds while both methods
     * branch on the same ordinals. For example, HEADER_BASIC has ordinal 2, which yields a
     * HeaderViewHolder that bind(1) fills with the basic divider.
     */
    override fun onBindViewHolder(holder: LifecycleViewHolder, position: Int){
        val item = items[position]

        if(holder.itemViewType == ItemType.HEADER_PRECISION.ordinal){
            val headerHolder = holder as HeaderViewHolder
            headerHolder.bind(0)
        }else if(holder.itemViewType == ItemType.HEADER_BASIC.ordinal){
            val headerHolder = holder as HeaderViewHolder
            headerHolder.bind(1)
        }else if(holder.itemViewType == ItemType.DESCRIPTION_PRECISION.ordinal){
            val descriptionHolder = holder as DescriptionViewHolder
            descriptionHolder.bind(1)
        }else if(holder.itemViewType == ItemType.DESCRIPTION_BASIC.ordinal){
            val descriptionHolder = holder as DescriptionViewHolder
            descriptionHolder.bind(2)
        }else if(holder.itemViewType == ItemType.ADD_VEHICLE.ordinal){
            val addVehicleHolder = holder as AddVehicleViewHolder
            addVehicleHolder.bind()
        }else if(holder.itemViewType == ItemType.ITEM_VEHICLE.ordinal){
            val vehicleHolder = holder as VehicleViewHolder
            vehicleHolder.bind(item.car!!)
        }
    }

    /**
     * The two header types share one layout, and the two description types share another; they
     * differ only in what bind writes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): LifecycleViewHolder{
        val holder: LifecycleViewHolder

        if(i == ItemType.HEADER_PRECISION.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_header, parent, false)
            holder = HeaderViewHolder(view)
        }else if(i==ItemType.HEADER_BASIC.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_header, parent, false)
            holder = HeaderViewHolder(view)
        }else if(i==ItemType.DESCRIPTION_PRECISION.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_text, parent, false)
            holder = DescriptionViewHolder(view)
        }else if(i==ItemType.DESCRIPTION_BASIC.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_text, parent, false)
            holder = DescriptionViewHolder(view)
        }else if(i==ItemType.ADD_VEHICLE.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_add_vehicle, parent, false)
            holder = AddVehicleViewHolder(view)
        }else if(i==ItemType.ITEM_VEHICLE.ordinal){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_vehicle, parent, false)
            holder = VehicleViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            holder = EmptyViewHolder(view)
        }

        return holder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Only ordinals are compared, so reordering ItemType keeps the three methods in step.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }
}
