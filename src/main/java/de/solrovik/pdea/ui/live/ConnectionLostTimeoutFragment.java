/*
 * Shows a connection-lost panel that states how many whole minutes have passed since a start time
 * and counts down 60 seconds to deleting the stint. newInstance stores the start time in a static
 * field shared by all instances and commits the fragment into the given container. onViewCreated
 * then binds the title and buttons, fills their text and starts the countdown. Button clicks and
 * the end of the countdown are passed to a ConnectionLostListener, supplied through setListener.
 */
package de.solrovik.pdea.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garnorex.toolkit.PAGButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.TimeFormatter;
import de.solrovik.pdea.util.AppLogger;

public class ConnectionLostTimeoutFragment extends Fragment {

    //region Fields (7)

    protected PAGTextView titleView;
    private PAGButton deleteButton;
    private PAGButton saveButton;
    /**
     * Seconds left before the delete; the countdown lowers it by one per second, so it reaches 0
     * about 60 seconds after the view is created.
     */
    private long remainingSeconds = 60;
    /**
     * Static, so each newInstance call overwrites the start time that every instance's title text
     * reads.
     */
    private static long startTimeMillis;
    private ConnectionLostListener listener;
    private View closeButton;

    //endregion Fields

    //region Event Handlers (3)

    private void onDeleteClick(View view) {

        // The listener is read into a local once so the check and the call see the same value;
        // with no listener set, the click does nothing.
        ConnectionLostListener l = listener;
        if (l != null)
            l.onDelete();
    }

    private void onSaveClick(View view) {

        ConnectionLostListener l = listener;
        if (l != null)
            l.onSave();
    }

    private void onCloseClick(View view) {

        ConnectionLostListener l = listener;
        if (l != null)
            l.onClose();
    }

    //endregion Event Handlers

    /**
     * Dismiss the fragment.
     */
    public void dismiss(androidx.fragment.app.FragmentManager fragmentManager) {

        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(this);
            // commitAllowingStateLoss lets the removal go through even after the host has saved
            // its state, at the cost of losing the change if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static ConnectionLostTimeoutFragment newInstance(androidx.fragment.app.FragmentManager fragmentManager, int layout, long startTime) {
        // Set before show so that the title computed in onViewCreated uses this start time.
        startTimeMillis = startTime;
        ConnectionLostTimeoutFragment notificationFragment = new ConnectionLostTimeoutFragment();
        notificationFragment.show(fragmentManager, layout);
        return notificationFragment;
    }

    /**
     * Show the dialog
     */
    public void show(androidx.fragment.app.FragmentManager fragmentManager, int layout) {
        AppLogger.logDebug("show");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(layout, this, "notification");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vehicle_connection_lost_notification_after_two_minutes, container, false);
        return rootView;
    }

    //region Inner Types (1)

    public interface ConnectionLostListener {

        void onSave();

        void onClose();

        void onDelete();
    }

    //endregion Inner Types

    private void countDownToDelete(final View view) {
        // Each run updates the title and button, lowers remainingSeconds, then reposts itself one
        // second later until the count reaches 0, where it calls onDelete instead of reposting.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Elapsed time is shown in whole minutes by integer division: 150000 ms since the
                // start gives 2.
                titleView.setText(App.getInstance().getString(R.string.LiveView_ConnectionLost_Modal_TimeOut_Label_NoVehicleConnection, TimeFormatter.Formats.integerFormat.format((System.currentTimeMillis() - startTimeMillis) / (60 * 1000))));
                remainingSeconds = remainingSeconds - 1;
                deleteButton.setText(App.getInstance().getString(R.string.LiveView_ConnectionLost_Modal_TimeOut_Button_2_DeleteStint, TimeFormatter.Formats.integerFormat.format(remainingSeconds)));

                if (remainingSeconds == 0)
                    listener.onDelete();
                else
                    view.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void setListener(ConnectionLostListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        this.titleView = view.findViewById(R.id.title);
        this.deleteButton = view.findViewById(R.id.btnDelete);
        this.saveButton = view.findViewById(R.id.btnSave);
        this.closeButton = view.findViewById(R.id.btnClose);

        // Title and button are filled now so they show values before the first tick one second
        // later; the button starts at 60.
        titleView.setText(App.getInstance().getString(R.string.LiveView_ConnectionLost_Modal_TimeOut_Label_NoVehicleConnection, TimeFormatter.Formats.integerFormat.format((System.currentTimeMillis() - startTimeMillis) / (60 * 1000))));
        deleteButton.setText(App.getInstance().getString(R.string.LiveView_ConnectionLost_Modal_TimeOut_Button_2_DeleteStint, TimeFormatter.Formats.integerFormat.format(remainingSeconds)));

        deleteButton.setOnClickListener(this::onDeleteClick);
        saveButton.setOnClickListener(this::onSaveClick);
        closeButton.setOnClickListener(this::onCloseClick);

        countDownToDelete(view);

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }
}
