/*
 * Binds one list position to a long-click listener and forwards the long click, with the clicked
 * view, to the callback.
 */
package de.solrovik.pdea.adapter.listener;

import android.view.View;

public final class PositionLongClickListener implements View.OnLongClickListener {

    public interface LongClickCallback {
        boolean onItemLongClick(int position, View itemView);
    }

    final LongClickCallback callback;

    final int position;

    public PositionLongClickListener(LongClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Android treats a true return as consuming the long click, so the callback's result
        // decides whether the event is handled further.
        return callback.onItemLongClick(position, view);
    }
}
