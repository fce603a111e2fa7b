/*
 * Holds one FAQ question and answer with an id and a label, and can be written to and rebuilt from
 * an Android Parcel. The Parcel constructor reads the fields in the same order writeToParcel
 * writes them, and equality and hashing use the same four fields.
 */
package de.solrovik.pdea.ui.settings.faq

import android.os.Parcel
import android.os.Parcelable

import java.util.Objects

class FaqEntry : Parcelable {
    private var id = 0
    /**
     * label is only filled from a Parcel; the three-argument constructor leaves it empty, so
     * toString returns "" for such entries.
     */
    private var label = ""
    var question: String = ""
        private set
    var answer: String = ""
        private set

    constructor(id: Int, question: String, answer: String) {
        this.id = id
        this.question = question
        this.answer = answer
    }


    constructor(parcel: Parcel) {
        id = parcel.readInt()
        // A null string read from the parcel becomes an empty string, so the fields stay non-null.
        label = parcel.readString() ?: ""
        question = parcel.readString() ?: ""
        answer = parcel.readString() ?: ""
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj == null || javaClass != obj.javaClass) {
            return false
        }
        val faqEntry = obj as FaqEntry

        // All four fields take part in the comparison, matching hashCode, so equal entries hash
        // alike.
        return id == faqEntry.id && label == faqEntry.label
                && question == faqEntry.question
                && answer == faqEntry.answer
    }

    override fun hashCode(): Int {
        return Objects.hash(id, label, question, answer)
    }

    override fun toString(): String {
        return label
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order int, label, question, answer must stay in step with the Parcel constructor, or
     * fields are read into the wrong slots.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(label)
        dest.writeString(question)
        dest.writeString(answer)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaqEntry> = object : Parcelable.Creator<FaqEntry> {
            override fun createFromParcel(parcel: Parcel): FaqEntry {
                return FaqEntry(parcel)
            }

            override fun newArray(size: Int): Array<FaqEntry?> {
                return arrayOfNulls(size)
            }
        }

        // Version
        private val VERSION = 1
        fun getVersion(): Int {
            return VERSION
        }
    }
}
