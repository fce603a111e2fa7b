package de.solrovik.pdea.ui.onboarding

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData

import de.solrovik.pdea.ui.basic.display.ObservableViewModel

/**
 * View model of the recording onboarding. RecordingOnboardingFragment derives the visibility flags
 * from pageIndex; the layout binding reads them and calls nextPage, previousPage and toggleState.
 */
class RecordingOnboardingViewModel : ObservableViewModel() {

    val pageIndex = MutableLiveData<Int>(0)

    /** Back button */
    val backFlag = ObservableBoolean(false)

    /** Next button */
    val nextFlag = ObservableBoolean(true)

    /** Page dots */
    val skipFlag = ObservableBoolean(true)

    /** Done button, on the last page */
    val advancedFlag = ObservableBoolean(false)

    /** Don't-show-again container, on the second page */
    val closeFlag = ObservableBoolean(false)

    /** Skip text */
    val pageFlag = ObservableBoolean(true)

    /** Don't-show-again check box */
    val notShowAgain = ObservableBoolean(false)

    val advancedLapTimer = ObservableBoolean(false)

    private var pageCount = 0

    fun setPageCount(count: Int) {
        pageCount = count
    }

    fun nextPage() {
        val index = pageIndex.value ?: 0

        if(index < pageCount - 1) {
            pageIndex.postValue(index + 1)
        }
    }

    fun previousPage() {
        val index = pageIndex.value ?: 0

        if(index > 0) {
            pageIndex.postValue(index - 1)
        }
    }

    fun toggleState() {
        notShowAgain.set(!notShowAgain.get())
    }

    /**
     * Back to the first page, so the application-scoped model starts over next time. The
     * don't-show-again choice stays: the fragment stores it after calling this.
     */
    fun reset() {
        pageIndex.value = 0
    }
}
