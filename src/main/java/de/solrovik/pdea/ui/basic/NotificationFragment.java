package de.solrovik.pdea.ui.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * Top-of-layout notification. The title, message, flags and button must be set before the view is
 * created, because onCreateView reads them only once.
 */
public class NotificationFragment extends Fragment
{
    /** Keys of the title, message and flags in the notice's own arguments. */
    private static final String TITLE = "title", MESSAGE = "message", MESSAGE_HIDDEN = "messageHidden", RED_BACKGROUND = "redBackground";
    protected PAGTextView titleView, messageView;
    protected PAGImageButton closeButton;

    public DismissListener dismissListener;

    private int buttonTextRes;
    private OnClickListener buttonClickListener;

    /**
     * Dismisses itself through the stored manager delayMillis after onResume(). The delay is 7000 ms
     * unless a factory sets another value. A notice that Android makes anew has no stored manager
     * and dismisses itself through the manager it is in.
     */
    public static class TimedNotificationFragment extends NotificationFragment
    {
        FragmentManager manager;
        long delayMillis = 7000;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable dismiss = this::dismissDelayed;

        private void dismissDelayed()
        {
            dismiss(manager != null ? manager : getParentFragmentManager());
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // The callback runs on the main looper. Each onResume() call schedules the dismiss anew;
            // onPause() cancels it.
            handler.postDelayed(dismiss, delayMillis);
        }

        @Override
        public void onPause()
        {
            handler.removeCallbacks(dismiss);
            super.onPause();
        }

        /** Shows the notice for its whole time again from now, as when it is posted anew. */
        public void restartTime()
        {
            handler.removeCallbacks(dismiss);
            handler.postDelayed(dismiss, delayMillis);
        }
    }

    /***
     * Shows a red notification containing the specified message
     */
    public static NotificationFragment showRedResource(int titleRes, int messageRes, FragmentManager manager, int fragmentContainerResource)
    {
        return showRed(App.getInstance().getResources().getString(titleRes), App.getInstance().getString(messageRes), manager, fragmentContainerResource);
    }

    /***
     * Shows a red notification containing the specified message
     */
    public static NotificationFragment showRed(String title, String message, FragmentManager manager, int fragmentContainerResource)
    {
        // Every factory builds the timed subclass and sets its state before attachTo, because the
        // view reads that state at creation.
        NotificationFragment fragment = new TimedNotificationFragment();
        fragment.setTitle(title);
        fragment.setMessage(message);
        fragment.setRedBackground();
        ((TimedNotificationFragment) fragment).manager = manager;
        fragment.attachTo(manager, fragmentContainerResource);
        return fragment;
    }

    /***
     * Shows a notification containing the specified message
     */
    public static NotificationFragment showLongResource(int titleRes, int messageRes, FragmentManager manager, int fragmentContainerResource)
    {
        return showLong(App.getInstance().getResources().getString(titleRes), App.getInstance().getString(messageRes), manager, fragmentContainerResource);
    }

    /***
     * Shows a notification containing the specified message
     */
    public static NotificationFragment showLong(String title, String message, FragmentManager manager, int fragmentContainerResource)
    {
        // This variant uses 14000 ms instead of the default 7000 ms.
        NotificationFragment fragment = new TimedNotificationFragment();
        fragment.setTitle(title);
        fragment.setMessage(message);
        ((TimedNotificationFragment) fragment).delayMillis = 14000;
        ((TimedNotificationFragment) fragment).manager = manager;
        fragment.attachTo(manager, fragmentContainerResource);
        return fragment;
    }

    /***
     * Shows a notification containing the specified message
     */
    public static NotificationFragment showResource(int titleRes, int messageRes, FragmentManager manager, int fragmentContainerResource)
    {
        return show(App.getInstance().getResources().getString(titleRes), App.getInstance().getString(messageRes), manager, fragmentContainerResource);
    }

    /***
     * Shows a notification containing the specified message
     */
    public static NotificationFragment show(String title, String message, FragmentManager manager, int fragmentContainerResource)
    {
        NotificationFragment fragment = new TimedNotificationFragment();
        fragment.setTitle(title);
        fragment.setMessage(message);
        ((TimedNotificationFragment) fragment).manager = manager;
        fragment.attachTo(manager, fragmentContainerResource);
        return fragment;
    }

    /**
     * Shows a notification containing only the specified title, with the message hidden
     */
    public static NotificationFragment showPersistent(String title, FragmentManager manager, int fragmentContainerResource)
    {
        // Only the title is shown. The fragment is still the timed subclass with the default 7000
        // ms delay.
        NotificationFragment fragment = new TimedNotificationFragment();
        fragment.setTitle(title);
        fragment.hideMessage();
        ((TimedNotificationFragment) fragment).manager = manager;
        fragment.attachTo(manager, fragmentContainerResource);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        titleView = view.findViewById(R.id.notificationTitle);
        messageView = view.findViewById(R.id.notificationMessage);

        // Only takes effect if hideMessage() ran before the view was created.
        if(texts().getBoolean(MESSAGE_HIDDEN)) messageView.setVisibility(View.GONE);

        closeButton = view.findViewById(R.id.notificationCloseButton);

        Button button = view.findViewById(R.id.btnSettings);

        titleView.setText(getTitle());
        messageView.setText(getMessage());

        if(texts().getBoolean(RED_BACKGROUND))
        {
            view.findViewById(R.id.background).setBackgroundColor(App.getColorById(R.color.porscheRed));
        }

        /*
         * Checks if the window is laid out without limits (behind the status bar), more specifically:
         * If FLAG_LAYOUT_NO_LIMITS is set and the parent container's Y is 0
         * then this is a fullscreen fragment that needs a statusbar top margin.
         */
        boolean hasTranslucentStatus = ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0);
        // A null container leaves parentLocation at {0, 0}, so the status bar margin is applied in
        // that case too.
        if(hasTranslucentStatus)
        {
            int[] parentLocation = new int[2];
            if(container != null) container.getLocationInWindow(parentLocation);

            if(parentLocation[1] == 0) // The container's Y is 0 (which indicates that it's a big layer behind the statusbar).
            {
                // The cast assumes the title's layout params support margins; other params throw
                // ClassCastException. The margin equals the status bar height, so the title starts
                // below it.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                p.setMargins(0, ScreenUtils.helper.getStatusBarHeight(getActivity()), 0, 0);
                titleView.setLayoutParams(p);
            }
        }

        // buttonTextRes is read only when a listener is set. Without a listener the button keeps
        // the visibility given in the layout.
        if(buttonClickListener != null)
        {
            button.setVisibility(View.VISIBLE);
            button.setText(buttonTextRes);
            button.setOnClickListener(buttonClickListener);
        }

        // Tapping either the close button or anywhere on the notification dismisses it.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
        view.setOnClickListener(v -> onBackgroundClicked(v));

        return view;
    }

    /**
     * Must be called before the view is created; later calls do not reach the shown button.
     */
    public void setButton(int textResource, OnClickListener onClickListener)
    {
        this.buttonTextRes = textResource;
        this.buttonClickListener = onClickListener;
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
        // With a null manager, nothing is removed and the listener is not called.
        if(manager != null)
        {
            try
            {
                FragmentTransaction t = manager.beginTransaction();
                t.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
                t.remove(this);
                t.commitAllowingStateLoss();

                // The listener runs only if the transaction calls returned without throwing. An
                // exception is logged and skips the callback.
                if(dismissListener != null) dismissListener.onDismissed(this);
            }
            catch(Exception e)
            {
                AppLogger.logException(e);
            }
        }
    }

    public NotificationFragment()
    {

    }

    public String getMessage()
    {
        return texts().getString(MESSAGE);
    }

    /** The notice's own title, message and flags, kept with it when Android makes it anew. */
    private Bundle texts()
    {
        if (getArguments() == null) setArguments(new Bundle());
        return getArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        if(BaseFragment.isImmersiveModeEnabled()) ScreenUtils.DisplayUtils.applyImmersiveMode();
    }

    public String getTitle()
    {
        return texts().getString(TITLE);
    }

    public void hideMessage()
    {
        texts().putBoolean(MESSAGE_HIDDEN, true);
    }

    public void setMessage(String message)
    {
        texts().putString(MESSAGE, message);
    }

    public void setDismissListener(DismissListener listener)
    {
        this.dismissListener = listener;
    }

    public void setTitle(String title)
    {
        texts().putString(TITLE, title);
    }

    /**
     * Attaches this Fragment to a FragmentManager using animations, once the transactions already
     * committed have run, and only while a screen the manager shows holds the container: a tab
     * changed meanwhile has taken the container away with its screen.
     */
    public void attachTo(FragmentManager manager, int fragmentContainer)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (manager.isDestroyed() || !showsContainer(manager, fragmentContainer))
            {
                // Not shown counts as dismissed, so the screen that asked may show its next one.
                if (dismissListener != null) dismissListener.onDismissed(this);
                return;
            }
            FragmentTransaction t = manager.beginTransaction();
            t.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top);
            t.replace(fragmentContainer, this, "notification");
            t.commitAllowingStateLoss();
        });
    }

    private static boolean showsContainer(FragmentManager manager, int fragmentContainer)
    {
        for (Fragment shown : manager.getFragments())
        {
            if (shown.isAdded() && shown.getView() != null && shown.getView().findViewById(fragmentContainer) != null) return true;
        }
        return false;
    }

    public interface DismissListener
    {
        void onDismissed(NotificationFragment fragment);
    }

    public void setRedBackground()
    {
        texts().putBoolean(RED_BACKGROUND, true);
    }
}
