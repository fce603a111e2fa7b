/*
 * Bottom sheet listing a fixed set of locales. The adapter posts a tapped locale to LanguageStore,
 * and the observer here stores it in preferences, updates the shared settings view model, posts
 * SettingsSignal, and after 200 ms applies the locale, recreates the activities and closes the
 * sheet. SettingsSignal is also posted when the fragment is destroyed.
 */
package de.solrovik.pdea.ui.settings.language

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garnorex.track.precision.R
import app.callbacks.locale.AppCallbacks
import de.solrovik.pdea.App
import de.solrovik.pdea.databinding.SettingsListBinding2
import de.solrovik.pdea.ui.basic.view.BaseBottomSheetDialog
import de.solrovik.pdea.ui.settings.SettingsSignal
import de.solrovik.pdea.ui.settings.SettingsViewModel
import java.util.ArrayList
import java.util.Locale

class LanguageFragment : BaseBottomSheetDialog() {
    private lateinit var binding: SettingsListBinding2
    private lateinit var viewModel: SettingsViewModel
    /**
     * The comparator looks only at the language code, and sortWith is stable, so locales that
     * share a language keep this insertion order. The 15 entries sort as de, en-GB, en-US, es-ES,
     * es-MX, fr-FR, fr-CA, it, ja, pt-PT, pt-BR, ru, zh-CN, zh-TW, zh-HK.
     */
    private fun getLanguages(): List<Locale> {
        val list: ArrayList<Locale> = ArrayList()
        list.add(Locale.UK)
        list.add(Locale.US)
        list.add(Locale.FRANCE)
        list.add(Locale.CANADA_FRENCH)
        list.add(Locale.ITALY)
        list.add(Locale("es", "es"))
        list.add(Locale("es", "MX"))
        list.add(Locale("pt", "pt"))
        list.add(Locale("pt", "BR"))
        list.add(Locale("ru", "RU"))
        list.add(Locale("zh", "CN"))
        list.add(Locale("zh", "TW"))
        list.add(Locale("zh", "HK"))
        list.add(Locale("ja", "JP"))
        list.add(Locale.GERMANY)
        list.sortWith(LanguageComparator)
        return list
    }

    override val behavior: BottomSheetBehavior<View> get() {
        // The parent of the binding root is the sheet container, so this is valid only after
        // onCreateView has assigned binding and attached the view.
        return BottomSheetBehavior.from(binding.root.parent as View)
    }

    override fun onDestroy() {
        super.onDestroy()
        SettingsSignal.post(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
               inflater, R.layout.fragment_language, container, false
       )
        // The view model comes from the app-wide store owner, so the description set below
        // outlives this sheet.
        viewModel = ViewModelProvider(App.get().viewModelStoreOwner).get(SettingsViewModel::class.java)
        binding.setSettings(viewModel)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The current locale is the starting selection; a row is checked only if a listed locale
        // equals it.
        binding.recyclerView.adapter = LanguageAdapter(getLanguages(), App.get().currentLocale, requireContext())
        binding.iconView.setOnClickListener { v: View? -> dismiss() }


        // Apply the chosen locale, then recreate the screens after a short delay
        LanguageStore.selectedLanguage.observe(viewLifecycleOwner, Observer { newLocale: Locale ->
            if (sharedPreferencesHelper.isHapticFeedbackEnabled) container?.performHapticFeedback(
                    HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
            )
            sharedPreferencesHelper.setLocale(newLocale)
            // The default set here is the locale that the delayed block later passes to
            // applyLocale.
            Locale.setDefault(App.get().currentLocale)
            // Shows the stored locale's language name in the settings description.
            viewModel!!.getDescription5().set(
                sharedPreferencesHelper.getLocale().displayLanguage)

            SettingsSignal.post(true)
                // Runs 200 ms later on the root view; both this activity and the main activity are
                // recreated before the sheet closes, this one last, so that it is App's current one again.
                binding.root.postDelayed({
                    AppCallbacks.applyLocale(App.get(), Locale.getDefault())
                    App.get().mainActivityRef.recreate()

                    activity?.recreate()

                    dismiss()
                }, 200)

    })


    return binding.root
}

override fun onDestroyView() {
    super.onDestroyView()

}
}
