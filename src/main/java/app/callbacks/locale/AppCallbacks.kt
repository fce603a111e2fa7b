package app.callbacks.locale

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import app.callbacks.ActivityLifecycleListener
import app.callbacks.ConfigurationListener
import java.util.Locale

/**
 * Keeps the app on one locale: applied to the application at once, to every activity as it is
 * created, and again to the application after each configuration change.
 */
object AppCallbacks {

    private var locale: Locale? = null
    private var application: Application? = null

    @JvmStatic
    fun applyLocale(context: Context, locale: Locale) {
        val app = context.applicationContext as Application
        // the listeners are registered with the application's first call only; later calls change the locale
        if (application !== app) {
            application = app
            app.registerActivityLifecycleCallbacks(ActivityLifecycleListener { update(it) })
            app.registerComponentCallbacks(ConfigurationListener { update(app) })
        }
        this.locale = locale
        update(app)
    }

    private fun update(context: Context) {
        val locale = locale ?: return
        // a configuration change sets the default back to the phone's; the dates and language names read it
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
