package de.solrovik.pdea.ui.onboarding

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData

import de.solrovik.pdea.App
import de.solrovik.pdea.ui.basic.display.ObservableViewModel
import de.solrovik.pdea.util.PreferenceStore

import javax.inject.Inject

class OnboardingViewModel: ObservableViewModel() {

    //region Injected members
    @Inject
    lateinit var sharedPreferencesHelper: PreferenceStore

    //endregion

    //region Fields
    /**
     * Whether the view model was already initialized
     */
    var initialized = false
        private set
    //endregion

    //region LiveData
    val pageIndex = MutableLiveData<Int>()

    val progressVisible = ObservableBoolean(false)

    val nextVisible = ObservableBoolean(false)

    val backVisible = ObservableBoolean(true)

    val nextEnabled = ObservableBoolean(false)

    val skipVisible = ObservableBoolean(true)

    val firstPage = ObservableBoolean(false)

    val notFirstPage = ObservableBoolean(false)

    val titleText = ObservableField<String>()

    val finishVisible = ObservableBoolean(false)

    val paused = ObservableBoolean(false)

    val introShown = ObservableBoolean(false)

    val expanded = ObservableBoolean(false)

    val muted = ObservableBoolean(false)
    //endregion

    //region Initialization
    init {
        // Inject dependencies
        App.instance.trackImporter.inject(this)

        // Setup process
        pageIndex.setValue(0)
    }
    //endregion

    //region ViewModel implementation
    fun togglePaused() {
        paused.set(!paused.get())
    }

    fun toggleMuted() {
        muted.set(!muted.get())
    }

    fun toggleExpanded() {
        expanded.set(!expanded.get())
    }
    //endregion

    //region Business logic
    fun markIntroSeen() {
        sharedPreferencesHelper.acceptPrivacyPolicy()
        nextPage()
    }

    /**
     * Does nothing on page 0.
     */
    fun previousPage() {
        val index = pageIndex.getValue()!!

        if(index > 0) {
            pageIndex.postValue(index - 1)
        }
    }

    /**
     * Keeps the index at 5 or below, matching the six pages of OnboardingPagerAdapter.
     */
    fun nextPage() {
        val index = pageIndex.getValue()!!

        if(index < 5) {
            pageIndex.postValue(index + 1)
        }
    }
    //endregion

    //region The names the page bindings read these by
    /** The permissions page stores paused as its don't-show-again choice. */
    fun getNotShowAgain() = paused

    fun onNotShowAgainClick() = togglePaused()

    fun getTitle() = titleText

    /** The title shows on every page but the first. */
    fun isLoading() = notFirstPage

    /** The welcome description shows on the first page only. */
    fun isVisible() = firstPage
    //endregion

}
