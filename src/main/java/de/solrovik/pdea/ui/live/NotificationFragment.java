package de.solrovik.pdea.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

/**
 * Notification panel with a title, a message, a close button and a configurable settings button.
 * Title and message must be set before the view is built.
 */
public class NotificationFragment extends Fragment {

    /**
     * -1 means the layout's own text for the settings button is kept.
     */
    private int settingsTextRes = -1;
    /**
     * Keys of the title and message in the panel's own arguments, kept with it when Android makes
     * it anew.
     */
    private static final String TITLE = "title", MESSAGE = "message";
    protected PAGTextView messageView;
    protected PAGTextView titleView;
    private DismissListener dismissListener;
    private Button settingsButton;
    private View closeButton;
    private View.OnClickListener settingsClickListener;

    //region Event Handlers (1)

    private void onCloseClick(View view) {
        // Closing goes through dismiss, so the dismiss listener is notified.
        dismiss(getParentFragmentManager());
    }

    //endregion Event Handlers

    /**
     * Dismiss the fragment.
     */
    public void dismiss(androidx.fragment.app.FragmentManager fragmentManager) {

        // With a null manager nothing is removed and the listener is not called.
        if (fragmentManager != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Same animation pair as show, set on the transaction before the fragment is passed to
            // it.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();

            // The listener is called after the transaction step, and only when a manager was
            // given.
            DismissListener listener = dismissListener;
            if (listener != null)
                listener.onDismiss(this);
        }
    }

    /**
     * Create a new instance of the {@link NotificationFragment}
     * @param title
     *            title of the dialog
     * @param message
     *            message in the dialog
     * @return a new instance of {@link NotificationFragment}
     */
    public static NotificationFragment newInstance(String title, String message, androidx.fragment.app.FragmentManager fragmentManager, int layout) {

        // Returns the empty subclass. Title and message are set before show so that onCreateView can read
        // them.
        NotificationFragment.NotificationFragmentImpl notificationFragment = new NotificationFragment.NotificationFragmentImpl();
        notificationFragment.setTitle(title);
        notificationFragment.setMessage(message);
        notificationFragment.show(fragmentManager, layout);
        return notificationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_vehicle_connection_lost_notification, container, false);
        titleView = rootView.findViewById(R.id.notificationTitle);
        messageView = rootView.findViewById(R.id.notificationMessage);
        settingsButton = rootView.findViewById(R.id.btnSettings);
        closeButton = rootView.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this::onCloseClick);

        // Reads the stored title and message, so setTitle or setMessage calls made after this point
        // do not update the view.
        titleView.setText(getTitle());
        messageView.setText(getMessage());
        // The settings button is made visible every time, even when no text or listener has been
        // set.
        settingsButton.setVisibility(View.VISIBLE);
        if(settingsTextRes != -1)
            settingsButton.setText(settingsTextRes);
        // The listener stored by setSettingsButton is attached only here, when the view is built.
        settingsButton.setOnClickListener(settingsClickListener);

        return rootView;
    }

    public void setSettingsButton(int r, View.OnClickListener onClickListener) {
        // Stored for onCreateView in case the view does not exist yet.
        settingsTextRes = r;
        settingsClickListener = onClickListener;
        // If the view already exists, the text is applied at once. The click listener still waits
        // for onCreateView.
        if (settingsButton != null)
            settingsButton.setText(r);
    }

    /**
     * Return the message that is displayed in the dialog.
     * @return the dialog message. Return <code>null</code>, if there is not
     *         message.
     */
    public String getMessage() {
        return texts().getString(MESSAGE);
    }

    /**
     * Return the title that is displayed in the dialog.
     * @return the dialog title. Return <code>null</code>, if there is not
     *         title.
     */
    public String getTitle() {
        return texts().getString(TITLE);
    }

    private Bundle texts() {
        if (getArguments() == null)
            setArguments(new Bundle());
        return getArguments();
    }

    /**
     * Set the message that is displayed in the dialog.
     * @param message the dialog message
     */
    public void setMessage(String message) {
        texts().putString(MESSAGE, message);
    }

    /**
     * Set the title that is displayed in the dialog.
     * @param title the dialog title
     */
    public void setTitle(String title) {
        texts().putString(TITLE, title);
    }

    /**
     * Show the dialog
     */
    public void show(androidx.fragment.app.FragmentManager fragmentManager, int layout) {

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
        transaction.replace(layout, this, "notification");
        transaction.commitAllowingStateLoss();
    }

    public interface DismissListener {

        void onDismiss(NotificationFragment fragment);
    }

    //region Inner Types (1)

    /**
     * Implementation class for {@link NotificationFragment}
     */
    public static class NotificationFragmentImpl extends NotificationFragment {
        // no-op
    }

    //endregion Inner Types
}
