/*
 * Shows a title-and-message notice that slides in from the top of a given container and removes
 * itself after a delay, on a tap on its close button, or on a tap anywhere on it. The static show
 * methods build the timed subclass, store the texts and the fragment manager on it, and commit a
 * replace transaction. The view reads the stored texts when it is inflated. Every removal goes
 * through dismiss(), which commits a removal with the same slide animations and then tells an
 * optional listener.
 */
package de.solrovik.pdea.ui.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garnorex.toolkit.PAGImageButton;
import com.garnorex.toolkit.PAGTextView;
import com.garnorex.track.precision.R;

import de.solrovik.pdea.App;
import de.solrovik.pdea.ui.basic.display.ScreenUtils;
import de.solrovik.pdea.util.AppLogger;

/**
 * Notification fragment using the landscape notification layout.
 */
public class LandscapeNotificationFragment extends Fragment
{
    private String title, message;
    protected PAGTextView titleView, messageView;
    protected PAGImageButton closeButton;

    /**
     * Told after each committed removal; set only through setDismissListener.
     */
    private LandscapeDismissListener dismissListener;
    /**
     * Read only in onViewCreated, where it gates the landscape immersive mode; show() clears it,
     * so notices made there leave the window mode as it is.
     */
    private boolean autoDismissEnabled = true;

    private int buttonTextRes;
    private Button button;
    private OnClickListener buttonClickListener;

    /**
     * Dismisses itself 10000 ms after onResume() through the stored manager, whatever autoDismissEnabled
     * holds. Each onResume() call restarts the delay, and onPause() cancels it.
     */
    public static class TimedLandscapeNotificationFragment extends LandscapeNotificationFragment
    {
        /**
         * Set by show() right after construction; dismissDelayed passes it to dismiss(), which
         * does nothing while it is null.
         */
        FragmentManager manager;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable dismissRunnable = this::dismissDelayed;

        private void dismissDelayed()
        {
            dismiss(manager);
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // Removing first keeps a single pending dismissal when onResume runs again before the
            // delay has run out.
            handler.removeCallbacks(dismissRunnable);
            handler.postDelayed(dismissRunnable, 10000);
        }

        @Override
        public void onPause()
        {
            handler.removeCallbacks(dismissRunnable);
            super.onPause();
        }
    }

    /**
     * Resolves both resource ids through the application instance and returns what show() returns,
     * which is null when building or attaching fails.
     */
    public static LandscapeNotificationFragment showLandscapeResource(int titleRes, int messageRes, FragmentManager manager, int fragmentContainerResource)
    {
        return show(App.getInstance().getResources().getString(titleRes), App.getInstance().getString(messageRes), manager, fragmentContainerResource);
    }

    /***
     * Shows a notification containing the specified message
     */
    public static LandscapeNotificationFragment show(String title, String message, FragmentManager manager, int fragmentContainerResource)
    {
        try
        {
            // Built as the timed subclass because the cast below, which stores the manager,
            // depends on it.
            LandscapeNotificationFragment fragment = new TimedLandscapeNotificationFragment();
            fragment.setTitle(title);
            fragment.setMessage(message);
            fragment.disableAutoDismiss();
            ((TimedLandscapeNotificationFragment) fragment).manager = manager;
            fragment.attachTo(manager, fragmentContainerResource);
            return fragment;
        }
        catch(Exception e)
        {
            AppLogger.logException(e);
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_landscape_notification, container, false);

        titleView = view.findViewById(R.id.notificationTitle);
        messageView = view.findViewById(R.id.notificationMessage);
        closeButton = view.findViewById(R.id.notificationCloseButton);

        button = view.findViewById(R.id.btnSettings);

        // The texts come from plain fields, so setTitle and setMessage must run before the view is
        // created for them to appear.
        titleView.setText(getTitle());
        messageView.setText(getMessage());

        // The button keeps the visibility the layout gives it unless a click listener was stored.
        if(buttonClickListener != null)
        {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonTextRes);
            button.setOnClickListener(buttonClickListener);
        }

        closeButton.setOnClickListener(v -> onCloseClicked(v));
        view.setOnClickListener(v -> onBackgroundClicked(v));

        return view;
    }

    private void onCloseClicked(View sender)
    {
        dismiss(getParentFragmentManager());
    }

    private void onBackgroundClicked(View sender)
    {
        dismiss(getParentFragmentManager());
    }

    /***
     * Dismisses / removes this Notification Fragment
     */
    public void dismiss(FragmentManager manager)
    {
        // With a null manager nothing is removed and the listener is not told.
        if(manager != null)
        {
            FragmentTransaction t = manager.beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
            t.remove(this);
            t.commitAllowingStateLoss();

            // The listener runs right after the commit call, before the asynchronous removal and
            // its slide-out animation have finished.
            if(dismissListener != null) dismissListener.onDismissed(this);
        }
    }

    public LandscapeNotificationFragment()
    {

    }

    public String getMessage()
    {
        return message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(autoDismissEnabled && BaseFragment.isImmersiveModeEnabled()) ScreenUtils.DisplayUtils.applyLandscapeImmersiveMode();
    }

    void disableAutoDismiss()
    {
        this.autoDismissEnabled = false;
    }

    public String getTitle()
    {
        return title;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setDismissListener(LandscapeDismissListener listener)
    {
        this.dismissListener = listener;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Attaches this Fragment to a FragmentManager using animations
     */
    public void attachTo(FragmentManager manager, int fragmentContainer)
    {
        try
        {
            FragmentTransaction t = manager.beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
            // Replace removes any fragment already in the container, so a new notice pushes out
            // the previous one.
            t.replace(fragmentContainer, this, "notification");
            t.commitAllowingStateLoss();
        }
        catch(Exception e)
        {
            // Failures are logged and not rethrown, so show() still returns the fragment in that
            // case.
            AppLogger.logException(e);
        }
    }

    public interface LandscapeDismissListener
    {
        void onDismissed(LandscapeNotificationFragment fragment);
    }
}
