/*
 * Renders a flat list of ProfileItem rows in a RecyclerView, where each row's ItemType picks its
 * layout and holder. getItemViewType returns the type's enum ordinal, onCreateViewHolder inflates
 * a layout for that ordinal, and onBindViewHolder casts the holder back and fills it. Tapping a
 * driver row stores that profile in SelectedProfileHolder and then opens the driver details
 * screen. Tapping the add-driver row opens the add-driver screen. Header rows get their text from
 * their type, and any unknown type gets an EmptyHolder.
 */
package de.solrovik.pdea.ui.start.profile

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R
import de.solrovik.pdea.App
import de.solrovik.pdea.store.model.UserProfile

/**
 * Rows appear in the order of items, and each adapter position indexes directly into this list.
 */
class ProfileListAdapter(private val items: List<ProfileItem>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class AddDriverHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * A single listener object is shared by every AddDriverHolder, so it holds no state. It
         * finds the nav controller through the current activity using the clicked view's id.
         */
        object AddDriverClickListener : View.OnClickListener {
            override fun onClick(view: View) {
                App.get().getCurrentActivity().findNavController(view.id).navigate(R.id.action_profileFragment_to_addDriverFragment)
            }
        }

        fun setupClickListener() {
            itemView.findViewById<ImageView>(de.solrovik.pdea.R.id.touchLayout).setOnClickListener(AddDriverClickListener)
        }
    }

    class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        // 0 shows the main driver header, 1 the guest drivers header
        fun bindHeader(index: Int) {
            // Any index other than 0 or 1 leaves the header text unchanged, so a recycled view
            // would keep its earlier text.
            when (index) {
                0 -> {
                    val header = itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.header)
                    header.text = App.get().getStringById(R.string.Profile_List_Normal_ListDivider_1_MainDriver)
                }
                1 -> {
                    val header = itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.header)
                    header.text = App.get().getStringById(R.string.Profile_List_Normal_ListDivider_2_GuestDrivers)
                }
            }
        }
    }

    /**
     * A new listener is made on each bind and captures one profile. The selection is stored before
     * navigate runs.
     */
    class ProfileClickListener(private val profile: UserProfile) : View.OnClickListener {
        override fun onClick(view: View) {
            SelectedProfileHolder.selectProfile(profile)
            App.get().getCurrentActivity().findNavController(view.id).navigate(R.id.action_profileFragment_to_driverDetailsFragment)
        }
    }

    class TextHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * The child views are looked up once, when the holder is created, and reused on every bind.
     */
    class UserProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val checkMarkView = view.findViewById<ImageView>(R.id.checkMark)
        private val touchLayout = view.findViewById<ImageView>(R.id.touchLayout)
        private val arrowView = view.findViewById<ImageView>(R.id.arrow)
        private val nameView = view.findViewById<PAGTextView>(R.id.name)
        private val recordingsView = view.findViewById<PAGTextView>(R.id.recordings)

        fun bind(profile: UserProfile) {
            // The reset runs on every bind, before recordingList.size is read further down.
            profile.resetRecordingList()
            // Both branches set the name color and the check mark visibility, because holders are
            // recycled. Without the inactive branch, a reused row could keep an earlier active
            // row's red name and check mark.
            if (profile.isActive) {
                setActive()
            } else {
                setInactive()
            }
            arrowView.visibility = View.VISIBLE
            nameView.text = profile.givenname + " " + profile.surname

            touchLayout.setOnClickListener(ProfileClickListener(profile))

            val size = profile.recordingList.size
            // A size of 1 gives "1 " plus the singular label, while 0 or 3 give, for example, "3 "
            // plus the plural label.
            recordingsView.text = size.toString() +  " " +  if(size==1) {App.get().getString(R.string.Profile_Detail_Main_ActiveDriver_Label_2_Recording)}else{
                App.get().getString(
                    R.string.Profile_Detail_Main_ActiveDriver_Label_1_Recordings)}

        }

        fun setActive() {
            nameView.setTextColor(App.get().getColor(R.color.porscheRed))
            checkMarkView.visibility = View.VISIBLE
        }

        fun setInactive() {
            nameView.setTextColor(App.get().getColor(R.color.porscheBlack))
            checkMarkView.visibility = View.GONE
        }
    }


    override fun getItemCount() = items.size

    /**
     * The view type is the enum ordinal, and both onCreateViewHolder and onBindViewHolder compare
     * against ordinals, so they stay consistent if the constants are reordered.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val element = items[position]

        when {
            // TEXT rows and EmptyHolder rows are not bound. An ITEM_DRIVER row with a null profile
            // is skipped, so its recycled view keeps its previous content.
            holder.itemViewType == ItemType.HEADER_MAIN_DRIVER.ordinal -> (holder as HeaderHolder).bindHeader(0)
            holder.itemViewType == ItemType.HEADER_GUEST_DRIVER.ordinal -> (holder as HeaderHolder).bindHeader(1)
            holder.itemViewType == ItemType.ADD_DRIVER.ordinal -> (holder as AddDriverHolder).setupClickListener()
            holder.itemViewType == ItemType.ITEM_DRIVER.ordinal -> {
                element.profile?.let { (holder as UserProfileHolder).bind(it) }
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == ItemType.TEXT.ordinal -> TextHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_text, parent, false))
            viewType == ItemType.HEADER_MAIN_DRIVER.ordinal ->
                HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_header, parent, false))

            viewType == ItemType.HEADER_GUEST_DRIVER.ordinal ->
                HeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_header, parent, false))

            viewType == ItemType.ADD_DRIVER.ordinal ->
                AddDriverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_profile_add_driver, parent, false))

            viewType == ItemType.ITEM_DRIVER.ordinal ->
                UserProfileHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_first_use_profile, parent, false))

            else -> EmptyHolder((LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)))
        }
    }

    /**
     * The declaration order sets the ordinals used as view types, so TEXT is 0 and ADD_DRIVER is
     * 4.
     */
    enum class ItemType {
        TEXT, HEADER_MAIN_DRIVER, HEADER_GUEST_DRIVER, ITEM_DRIVER, ADD_DRIVER
    }

    /**
     * A new item defaults to a TEXT row with no profile. The profile is only read when the type is
     * ITEM_DRIVER.
     */
    class ProfileItem {
        var type = ItemType.TEXT

        var profile: UserProfile? = null
    }
}
