/*
 * Shows one support contact as a list, with one row per phone number and then a single email row
 * at the end. Tapping a row passes the row's text and type to a listener that is set from outside.
 */
package de.solrovik.pdea.ui.settings.contact

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garnorex.toolkit.PAGTextView
import com.garnorex.track.precision.R

import de.solrovik.pdea.App
import de.solrovik.pdea.util.AppLogger
import de.solrovik.pdea.ui.settings.support.contact.Contact

class ContactAdapter(private val contact: Contact, private val context: Context) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    /**
     * This is set after the adapter is built. While it is null, tapping a row does nothing.
     */
    var listener : OnContactClickListener? = null
    override fun onBindViewHolder(p0: ContactViewHolder, p1: Int) {
        // The last position is always the email row. With two phone numbers, positions 0 and 1
        // bind those numbers and position 2 binds the email.
        if(p1 == itemCount -1)
            p0.bind(contact.email, "email")
        else
            p0.bind(contact.phoneNumbers!![p1].number, contact.phoneNumbers!![p1].type!!)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ContactViewHolder {
        return ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_contact, p0, false))
    }

    override fun getItemCount(): Int {
        // There is one row per phone number plus one email row, so an empty number list still
        // gives a single row.
        return contact.phoneNumbers!!.size + 1
    }

    inner class ContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(contact: String?, type : String) {
            AppLogger.logDebug("label: $contact $type")
            // The type string picks the icon and caption. "email" gets the mail icon, "landline"
            // is labelled subject to charge, and any other phone type is labelled free of charge.
            if(type == "email") {
                itemView.findViewById<ImageView>(de.solrovik.pdea.R.id.icon).setImageResource(R.drawable.support_email_black_24)
                itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.description).text = App.get().getStringById(R.string.Settings_Detail_ContactUs_Label_Email)
            }

            else {
                itemView.findViewById<ImageView>(de.solrovik.pdea.R.id.icon).setImageResource(R.drawable.call_black_24)
                if (type == "landline")
                    itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.description).text = App.get().getStringById(R.string.Settings_Detail_ContactUs_Label_SubjectToCharge)
                else
                    itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.description).text = App.get().getStringById(R.string.Settings_Detail_ContactUs_Label_FreeOfCharge)
            }

            itemView.findViewById<PAGTextView>(de.solrovik.pdea.R.id.headline).text = contact

            // The listener is read when the row is tapped, not when it is bound, so a listener set
            // after binding still receives clicks.
            itemView.setOnClickListener {
                listener?.onContactClick(contact!!, type)
            }
        }
    }

    interface OnContactClickListener {
        fun onContactClick(contact: String, contactType : String)
    }
}
