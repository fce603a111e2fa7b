/*
 * Flattens an ordered map of sections and their items into one list of PreparationData rows and
 * serves that list to a RecyclerView, one view type per row kind. The init block builds the list
 * once: a header, a vehicle group with its GPS row and, outside basic mode, a vehicle status row,
 * then for each section a group row followed by its rows. Each GROUP and ITEM_LIST row stores in
 * size how many consecutive rows, itself included, fold with it. Folding flips flags instead of
 * removing rows, so getItemViewType reports folded rows as EMPTY. Item clicks pass the row and the
 * whole list to the shared view model and then navigate.
 */
package de.solrovik.pdea.ui.preparation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.R as AppR
import de.solrovik.pdea.export.ConnectionController
import de.solrovik.pdea.carstate.CarStateEventBus
import de.solrovik.pdea.carstate.ManagedCarDeviceStatus
import de.solrovik.pdea.databinding.ViewPreparationHeaderBinding
import de.solrovik.pdea.databinding.ViewPreparationManualCarItemBinding
import de.solrovik.pdea.databinding.ViewPreparationManualGpsItemBinding
import de.solrovik.pdea.ui.preparation.PreparationViewModel
import de.solrovik.pdea.util.PreferenceStore

import java.util.LinkedHashMap
import java.util.LinkedList

import javax.inject.Inject

/**
 * Adapter positions are indexes into data; rows are neither added nor removed after init, so the
 * ranges stored in size stay valid.
 */
@Suppress("LeakingThis")
class MainAdapter(
    var context: Context?,
    val map: LinkedHashMap<Section, LinkedList<Item>>,
    val listener: OnItemClickedListener,
    var lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @Inject lateinit var sharedPreferencesHelper: PreferenceStore
    /**
     * Flat row list built in init; index equals adapter position.
     */
    private var data: LinkedList<PreparationData> = LinkedList()
    /**
     * Resolved through the app-wide store owner, so any code asking that owner for
     * PreparationViewModel gets this same instance.
     */
    private var viewModel: PreparationViewModel

    companion object {
        /**
         * CarViewHolder is a nested, not inner, class and reads this static copy; each new adapter
         * overwrites it with its own owner in init.
         */
        lateinit var lifecycleOwner: LifecycleOwner
    }

    init {
        viewModel = ViewModelProvider(App.instance.viewModelStoreOwner).get(PreparationViewModel::class.java)
        // Injection must come before the next lines, which read basicMode from
        // sharedPreferencesHelper.
        App.instance.trackImporter.inject(this)
        Companion.lifecycleOwner = lifecycleOwner

        // Adding the preparation header view
        data.add(PreparationData())

        // Adding the vehicle- and GPS status view
        data.add(PreparationData(App.instance.getString(R.string.Preparation_MainList_Normal_List_ListDivider_1_MyVehicle), true, if (sharedPreferencesHelper.basicMode) 2 else 3))
        // The vehicle group above counts itself plus these rows: 2 in basic mode (group, GPS) or 3
        // otherwise (group, GPS, vehicle status), so toggling it folds exactly them.
        data.add(PreparationData(ViewType.GPS, App.instance.getString(R.string.Preparation_MainList_Normal_List_ListItem_2_GPSSignal)))
        if (!sharedPreferencesHelper.basicMode) {
            data.add(PreparationData(ViewType.CAR, App.instance.getString(R.string.Preparation_MainList_Normal_List_ListItem_1_VehicleStatus)))
        }

        // LinkedHashMap iterates in insertion order, so sections appear in the order they were put
        // into the map.
        map.forEach { (section, items) ->
            // Adding a group
            val preparationData = PreparationData(section.title, true, items.size)
            // Kept as a reference so size can be raised below once the list rows are known.
            data.add(preparationData)

            // Only types 2, 0 and 3 add rows; an item of any other type adds nothing but is still
            // counted in items.size.
            for (it in items) {
                if (it.type == 2) {
                    // Adding a group description
                    data.add(PreparationData(it.title, section.title))
                }

                if (it.type == 0) {
                    // Adding an item
                    data.add(PreparationData(
                        ViewType.ITEM, it.title, it.icon, it.description,
                        it.yt, it.picture, section.title
                    ))
                }

                // A list row counts itself plus its sub items, the range toggleSub later flips.
                if (it.type == 3) {
                    // Adding an list item
                    data.add(PreparationData(it.title, it.icon, it.subList.count() + 1))
                    // Example: items [type 0, type 3 with 2 subs] start at size 2, become 4 here
                    // and 5 after the final +1, matching group, item, list row and two sub rows.
                    preparationData.size += it.subList.count() // If the item list has items, increase the size

                    // Adding sub items to the list
                    for (sub in it.subList) {
                        // Sub rows take the section title as parent, like plain items, and start
                        // with subExpanded false, so they stay hidden until their list row is
                        // opened.
                        data.add(
                            PreparationData(
                                ViewType.SUB_ITEM, sub.title, sub.icon, sub.description,
                                sub.yt, sub.picture, section.title
                            )
                        )
                    }
                }
            }
            // The +1 accounts for the group row itself.
            preparationData.size += 1 // So that we have the item count (1 group + sub items)
        }
    }

    /**
     * Called only from toggleSub, with the adapter position of the list row that was toggled.
     */
    interface OnItemClickedListener {
        fun onItemClicked(position: Int)
    }

    /**
     * Ordinals double as RecyclerView view type integers in getItemViewType and
     * onCreateViewHolder; EMPTY marks folded rows.
     */
    enum class ViewType {
        HEADER,
        GPS,
        CAR,
        GROUP,
        GROUP_DESCRIPTION,
        ITEM,
        ITEM_LIST,
        SUB_ITEM,
        EMPTY
    }

    /**
     * One row of the flat list; the constructor used decides viewType, and fields a kind does not
     * use keep their defaults.
     */
    class PreparationData {
        var viewType: ViewType = ViewType.HEADER
        var title: String = ""
        var description: String = ""
        var icon: Int = -1
        /**
         * Groups start open.
         */
        var expanded: Boolean = true
        /**
         * Sub items start closed.
         */
        var subExpanded: Boolean = false
        var parent: String = ""
        var yt: String = ""
        var picture: String = ""
        /**
         * Only GROUP and ITEM_LIST rows set this: the number of rows from this one onward that
         * toggle and toggleSub flip together.
         */
        var size: Int = 0

        // Empty means that this item is the header
        constructor()

        // PreparationData with only a view type and a title
        constructor(viewType: ViewType, title: String) {
            this.viewType = viewType
            this.title = title
        }

        // Group PreparationData
        constructor(title: String, expanded: Boolean, size: Int) {
            this.viewType =
                ViewType.GROUP
            this.title = title
            this.expanded = expanded
            this.size = size
        }

        // Description PreparationData
        constructor(title: String, parent: String) {
            this.viewType =
                ViewType.GROUP_DESCRIPTION
            this.title = title
            this.parent = parent
        }

        // Item PreparationData
        constructor(
            viewType: ViewType,
            title: String,
            icon: Int,
            description: String?,
            yt: String?,
            picture: String?,
            parent: String
        ) {
            this.viewType = viewType
            this.title = title
            this.icon = icon

            // A missing description becomes the title followed by a fixed sentence.
            this.description = if (description == null) title + " has no description text" else description

            this.parent = parent
            // Missing yt and picture values are stored as empty strings, not null.
            this.yt = yt ?: ""
            this.picture = picture ?: ""
        }

        // Item list PreparationData
        constructor(title: String, icon: Int, size: Int) {
            this.viewType = ViewType.ITEM_LIST
            this.title = title
            this.icon = icon
            this.size = size
        }

        override fun toString(): String {
            return "PreparationData(title='$title', description='$description')"
        }
    }

    /**
     * The header gets no bind call; its content comes from the data binding set up in
     * onCreateViewHolder.
     */
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    /**
     * Placeholder holder created for every folded row.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val groupTitle: PAGTextView = itemView.findViewById(R.id.title)

        fun bind(data: PreparationData) {
            groupTitle.text = data.title
        }
    }

    class GroupDescriptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val groupDescription: PAGTextView = itemView.findViewById(R.id.text)

        fun bind(data: PreparationData) {
            groupDescription.text = data.title
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitle: PAGTextView = itemView.findViewById(R.id.text)
        private val itemIcon: AppCompatImageView = itemView.findViewById(R.id.icon)

        fun bind(data: PreparationData) {
            itemTitle.text = data.title
            itemIcon.setImageResource(data.icon)
        }
    }

    class ItemListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitle: PAGTextView = itemView.findViewById(R.id.text)
        private val itemIcon: AppCompatImageView = itemView.findViewById(R.id.icon)

        fun bind(data: PreparationData) {
            itemTitle.text = data.title
            itemIcon.setImageResource(data.icon)
        }
    }

    class GpsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitle: PAGTextView = itemView.findViewById(R.id.text)

        fun bind(data: PreparationData) {
            itemTitle.text = data.title

            // Opens the GPS signal screen; the listener is set again on each bind, replacing the
            // previous one.
            itemView.setOnClickListener {
                App.instance.navController.navigate(R.id.action_mainFragment_to_gpsSignalFragment)
            }
        }
    }

    class CarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemTitle: PAGTextView = itemView.findViewById(R.id.text)
        private val itemValue: PAGTextView = itemView.findViewById(R.id.value)
        /**
         * Set by the inject call in init, before any click can reach it.
         */
        lateinit var connectionManager: ConnectionController
        /**
         * Stops a rebound holder from registering a second observer on the connection events.
         */
        private var observingConnection = false

        init {
            App.instance.trackImporter.inject(this)
        }

        fun bind(data: PreparationData) {
            itemTitle.text = data.title

            // Observing the connection status
            if (!observingConnection) CarStateEventBus.connectionEvents.observe(lifecycleOwner, { connectionState ->
                if (connectionState.state == ManagedCarDeviceStatus.ConnectionState.CONNECTED) {
                    // CONNECTED shows the ready text; any other state shows the second text.
                    itemValue.text = App.instance.getString(R.string.Preparation_MainList_Normal_List_ListItemDescription_1_Ready)
                } else {
                    itemValue.text = App.instance.getString(R.string.Preparation_MainList_Normal_List_ListItemDescription_1_Ready_2)
                }
            })
            observingConnection = true

            itemView.setOnClickListener {

                // Checks the connection through connectionManager at click time rather than using
                // the last observed state.
                if(this.connectionManager.isConnected()) {
                    // The vehicle status is only opened while connected
                    App.instance.navController.navigate(R.id.action_mainFragment_to_vehicleStatusFragment)
                }
            }
        }
    }

    /**
     * expanded is the state before the toggle: an open row animates its arrow from 0 to 180
     * degrees and a closed one from 180 back to 0, and the end action pins the final angle.
     */
    private fun animateArrow(expanded: Boolean, holder: RecyclerView.ViewHolder) {
        if (expanded) {
            holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 0f
            holder.itemView.findViewById<ImageView>(AppR.id.arrow).animate().rotation(180f).setDuration(250)
                .withEndAction { holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 180f }.start()
        } else {
            holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 180f
            holder.itemView.findViewById<ImageView>(AppR.id.arrow).animate().rotation(0f).setDuration(250)
                .withEndAction { holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 0f }.start()
        }
    }

    /**
     * Flips expanded on rows position through position + size - 1, the group row included, so its
     * arrow angle in onBindViewHolder follows. Example: a group at 5 with size 3 flips rows 5, 6
     * and 7, and the range notify makes the RecyclerView ask getItemViewType again, turning them
     * into or out of EMPTY.
     */
    private fun toggle(data: PreparationData, position: Int, holder: RecyclerView.ViewHolder) {
        val expanded = data.expanded
        for (i in position until position + data.size) {
            // Nested list and sub rows in the range flip too; sub rows still stay hidden while
            // their subExpanded is false.
            this.data[i].expanded = !expanded
        }
        notifyItemRangeChanged(position, data.size)
        animateArrow(expanded, holder)
    }

    /**
     * Same range flip as toggle, but on subExpanded, for a list row and its sub items; afterwards
     * the listener gets the list row position.
     */
    private fun toggleSub(data: PreparationData, position: Int, holder: RecyclerView.ViewHolder) {
        val expanded = data.subExpanded
        for (i in position until position + data.size) {
            this.data[i].subExpanded = !expanded
        }
        notifyItemRangeChanged(position, data.size)
        animateArrow(expanded, holder)

        listener.onItemClicked(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Only the listed kinds fold; HEADER and GROUP rows keep their own type, so group headers stay
     * visible and can be reopened.
     */
    override fun getItemViewType(position: Int): Int {
        val model = data[position]
        // Hide items
        if (!model.expanded &&
            (model.viewType == ViewType.GROUP_DESCRIPTION ||
                    model.viewType == ViewType.ITEM ||
                    model.viewType == ViewType.ITEM_LIST ||
                    model.viewType == ViewType.SUB_ITEM ||
                    model.viewType == ViewType.CAR ||
                    model.viewType == ViewType.GPS)
        ) {
            return ViewType.EMPTY.ordinal
        }

        // Hide sub items
        if (!model.subExpanded && model.viewType == ViewType.SUB_ITEM) {
            return ViewType.EMPTY.ordinal
        }

        return model.viewType.ordinal
    }

    /**
     * Branches on holder.itemViewType, the type getItemViewType gave for this position; EMPTY and
     * HEADER holders get no binding here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preparationData = data[position]

        // MARK: Element GROUP click handling
        if (holder.itemViewType == ViewType.GROUP.ordinal) {
            (holder as GroupViewHolder).bind(preparationData)

            // Recycled holders may carry another row's angle, so it is reset from the stored
            // state: 0 when open, 180 when folded.
            if (preparationData.expanded)
                holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 0f
            else
                holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 180f

            // Click listener for the group header
            holder.itemView.findViewById<LinearLayout>(AppR.id.mainView).setOnClickListener {
                // The listener holds the row and the position from this bind.
                toggle(preparationData, position, holder)
            }
        }

        // MARK: Element ITEM_LIST click handling
        if (holder.itemViewType == ViewType.ITEM_LIST.ordinal) {
            (holder as ItemListViewHolder).bind(preparationData)

            // Same reset as for groups, driven by subExpanded.
            if (preparationData.subExpanded)
                holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 0f
            else
                holder.itemView.findViewById<ImageView>(AppR.id.arrow).rotation = 180f

            // Click listener for the item list header
            holder.itemView.findViewById<LinearLayout>(AppR.id.mainView).setOnClickListener {
                // toggleSub flips this list row and its sub items, then reports the position to
                // the listener.
                toggleSub(preparationData, position, holder)
            }
        }

        // MARK: Element GROUP_DESCRIPTION binding
        if (holder.itemViewType == ViewType.GROUP_DESCRIPTION.ordinal) {
            (holder as GroupDescriptionViewHolder).bind(preparationData)
        }

        // MARK: Element ITEM and SUB_ITEM click handling
        if (holder.itemViewType == ViewType.ITEM.ordinal || holder.itemViewType == ViewType.SUB_ITEM.ordinal) {
            (holder as ItemViewHolder).bind(preparationData)

            // Click listener for the item
            holder.itemView.findViewById<LinearLayout>(AppR.id.mainView).setOnClickListener {
                // Filter out other items
                viewModel.filterSiblingData(preparationData, data)
                // The view model is given the clicked row and the full list before the detail
                // screen opens.
                App.instance.navController.navigate(R.id.action_mainFragment_to_preparationDetailFragment)
            }
        }

        // The GPS and vehicle status rows sit inside the vehicle group, so they also turn EMPTY
        // when it folds.
        if (holder.itemViewType == ViewType.GPS.ordinal) {
            (holder as GpsViewHolder).bind(preparationData)
        }

        if (holder.itemViewType == ViewType.CAR.ordinal) {
            (holder as CarViewHolder).bind(preparationData)
        }
    }

    /**
     * Header, GPS and vehicle status layouts are inflated through data binding and get the shared
     * view model; the rest are plain inflations, ITEM and SUB_ITEM share ItemViewHolder over
     * different layouts, and EMPTY or any unknown type gets the placeholder layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ViewType.HEADER.ordinal -> {
                // This branch and the next two inflate from the adapter's context; the plain
                // layouts below use parent.context.
                val bindingHeader: ViewPreparationHeaderBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(
                        context
                    ), R.layout.view_preparation_header, parent, false
                )
                bindingHeader.viewModel = viewModel
                HeaderViewHolder(bindingHeader.root)
            }
            ViewType.GPS.ordinal -> {
                val bindingGpsStatus: ViewPreparationManualGpsItemBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(
                        context
                    ), R.layout.view_preparation_manual_gps_item, parent, false
                )
                bindingGpsStatus.viewModel = viewModel
                GpsViewHolder(bindingGpsStatus.root)
            }
            ViewType.CAR.ordinal -> {
                val bindingCarStatus: ViewPreparationManualCarItemBinding = DataBindingUtil.inflate(
                    LayoutInflater.from(
                        context
                    ), R.layout.view_preparation_manual_car_item, parent, false
                )
                bindingCarStatus.viewModel = viewModel
                CarViewHolder(bindingCarStatus.root)
            }
            ViewType.GROUP.ordinal -> GroupViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preparation_manual_item_header, parent, false))
            ViewType.GROUP_DESCRIPTION.ordinal -> GroupDescriptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preparation_manual_item_sub_header, parent, false))
            ViewType.ITEM.ordinal -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preparation_manual_item, parent, false))
            ViewType.ITEM_LIST.ordinal -> ItemListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preparation_manual_item_list, parent, false))
            ViewType.SUB_ITEM.ordinal -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_preparation_manual_sub_item, parent, false))
            else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        }
    }
}
