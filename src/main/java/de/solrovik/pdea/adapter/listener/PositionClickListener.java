/*
 * Binds one list position to a click listener, so the callback learns which item was clicked as
 * well as the view that was clicked.
 */
package de.solrovik.pdea.adapter.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public interface ClickCallback {
        void onItemClick(int position, View itemView);
    }

    final ClickCallback callback;

    final int position;

    public PositionClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The view passed on is the one this listener is attached to. The position is the value
        // given at construction.
        callback.onItemClick(position, view);
    }
}
