/*
 * Checks that a locale applied through AppCallbacks stays in force for the application's
 * resources, the JVM default locale, a newly created activity and a later configuration change,
 * each of which starts out in English.
 */
package app.callbacks.locale

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppCallbacksTest {

    /**
     * Captured before the test changes it; applyLocale also sets the JVM-wide default, which would
     * otherwise leak into the tests that run after this one.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreDefault() {
        Locale.setDefault(defaultLocale)
    }

    @Test
    fun localeHoldsForTheAppNewActivitiesAndAfterConfigurationChanges() {
        val app = RuntimeEnvironment.getApplication()

        AppCallbacks.applyLocale(app, Locale.GERMANY)
        assertEquals(Locale.GERMANY, app.resources.configuration.locales[0])
        assertEquals(Locale.GERMANY, Locale.getDefault())

        // an activity starts from the system configuration, here English
        RuntimeEnvironment.setQualifiers("en")
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        assertEquals(Locale.GERMANY, activity.resources.configuration.locales[0])

        // a system change to English is answered with the stored locale again
        val english = Configuration(app.resources.configuration).apply { setLocale(Locale.ENGLISH) }
        @Suppress("DEPRECATION")
        app.resources.updateConfiguration(english, app.resources.displayMetrics)
        // Delivers the change to the application as the system would after updating the resources;
        // the check below expects the stored German locale to have been put back.
        app.onConfigurationChanged(english)
        assertEquals(Locale.GERMANY, app.resources.configuration.locales[0])
    }
}
