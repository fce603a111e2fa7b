/*
 * Passes each activity to the given lambda when the registered application reports that the
 * activity was created. Every other lifecycle event is ignored.
 */
package app.callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleListener(private val callback: (Activity) -> Unit) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        callback(activity)
    }

    /**
     * Destroy, pause, resume, save, start and stop events do nothing here.
     */
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

}
