/*
 * Ties each holder's lifecycle to window attachment. Attaching moves the holder to RESUMED and
 * detaching moves it to DESTROYED, each after the default adapter handling.
 */
package de.solrovik.pdea.ui.start.profile

import androidx.recyclerview.widget.RecyclerView

abstract class LifecycleAdapter<T: LifecycleViewHolder> : RecyclerView.Adapter<T>() {
    override fun onViewAttachedToWindow(holder: T) {
        super.onViewAttachedToWindow(holder)
        holder.startLifecycle()
    }

    override fun onViewDetachedFromWindow(holder: T) {
        super.onViewDetachedFromWindow(holder)
        holder.destroyLifecycle()
    }
}
