package de.solrovik.pdea.ui.basic.display

import androidx.databinding.h_2
import androidx.databinding.p
import androidx.lifecycle.ViewModel

open class ObservableViewModel : ViewModel(), h_2 {

    /**
     * One registry per instance. a adds to it and d removes from it.
     */
    private val callbacks: p =
        p()


    override fun a(callback: h_2.a) {
        callbacks.b(callback)
    }

    override fun d(callback: h_2.a) {
        callbacks.l(callback)
    }

}
