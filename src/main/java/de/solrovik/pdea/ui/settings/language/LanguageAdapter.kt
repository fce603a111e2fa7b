/*
 * Shows locales in a RecyclerView, with a checkmark and red label on the selected one and a black
 * label on the rest. Tapping a row makes that locale the selection, rebinds every row and posts
 * the locale through LanguageStore so that an observer can apply it. The selection lives in the
 * adapter and is shared by all view holders because the holder is an inner class.
 */
package de.solrovik.pdea.ui.settings.language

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
import java.util.Locale

class LanguageAdapter(
    private val languages: List<Locale>,
    selectedLanguage: Locale,
    private val context: Context
) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {
    private var selectedLanguage: Locale
    private val initialLanguage: Locale

    inner class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val label: PAGTextView
        private val touchLayout: ImageView
        private val checkmark: ImageView

        /**
         * Shows the checkmark at once, then notifyDataSetChanged rebinds every row so that the
         * previously checked row loses its checkmark and red colour.
         */
        private fun selectLanguage(locale: Locale) {
            checkmark.visibility = View.VISIBLE
            AppLogger.logInfo("${locale.displayName} was checked")
            selectedLanguage = locale
            notifyDataSetChanged()
            // Posting the locale is the only link to the code that applies it; without this call
            // the list changes but the app language does not.
            LanguageStore.setLanguage(locale)
        }

        fun bind(language: Locale) {
            label.text = language.displayName
            // Locale equality compares language, country and variant, so en_GB and en_US are
            // separate rows and only an exact match is checked.
            if (language == selectedLanguage) {
                AppLogger.logInfo("Selected language: ${selectedLanguage.displayName}")
                checkmark.visibility = View.VISIBLE

                label.setTextColor(App.get().getColor(R.color.porscheRed))

            } else {
                checkmark.visibility = View.INVISIBLE
                label.setTextColor(App.get().getColor(R.color.porscheBlack))
            }
            // The listener is set again on each bind because holders are recycled, and an old
            // listener would select the locale of a previous position.
            touchLayout.setOnClickListener { selectLanguage(language) }
        }

        init {
            label = view.findViewById(R.id.label)
            touchLayout = view.findViewById(R.id.touchLayout)
            checkmark = view.findViewById(R.id.checkmark)
        }
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(languages[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_list_language, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    /**
     * Kotlin runs this after the property declarations, so the uninitialised vals and vars get
     * their values from the constructor argument here.
     */
    init {
        initialLanguage = selectedLanguage
        this.selectedLanguage = selectedLanguage
    }
}
