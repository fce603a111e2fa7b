/*
 * Shows one long toast at a time from shared static state. A countdown timer tracks the toast's
 * remaining time: a new message cuts short a toast with under 3000 ms left, and otherwise waits
 * until then.
 */
package de.solrovik.pdea.ui.basic;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import de.solrovik.pdea.App;

public class ToastHelper
{
    private static Toast toast;
    private static CountDownTimer timer;
    private static long remainingMillis;
    private static String lastMessage;

    /**
     * Only a toast with under 3000 ms left is cut short; toast and timer are set together in one
     * posted runnable, so both are non-null here.
     */
    public static void cancel()
    {
        if(toast != null && remainingMillis < 3000)
        {
            toast.cancel();
            timer.cancel();
            lastMessage = null;
        }
    }

    public static void show(String message)
    {
        // Check if the same last message was passed to this method, if yes return.
        if(lastMessage != null && lastMessage.equals(message)) return;
        cancel();

        lastMessage = message; // Update last message

        if(remainingMillis >= 3000)
        {
            // Re-attempt the showing of the toast after the remaining time of the current toast has elapsed.
            new Handler(Looper.getMainLooper()).postDelayed(() -> show(message), remainingMillis);
            return;
        }

        // Set before the runnable runs, so a second call arriving meanwhile sees 5000 and waits
        // instead of cancelling a toast not yet built.
        remainingMillis = 5000;
        new Handler(Looper.getMainLooper()).post(() ->
        {
            toast = Toast.makeText(App.getInstance(),message,Toast.LENGTH_LONG);

            timer = new CountDownTimer(5000, 200)
            {
                @Override
                public void onFinish()
                {
                    if(toast != null) toast.cancel();
                    toast = null;
                    remainingMillis = 0;
                    lastMessage = null;
                }
                @Override
                public void onTick(long millisUntilFinished)
                {
                    // Updated every 200 ms, so show() and cancel() judge the remaining time to
                    // within one tick.
                    remainingMillis = millisUntilFinished;
                }
            };

            toast.show();
            timer.start();
        });

    }
}
