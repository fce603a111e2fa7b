package support.app;

import android.app.Application;

/**
 * Base of the Application class. Holds what callers ask of the application beyond the
 * platform's own members.
 */
public class BaseApplication extends Application {

    /**
     * The text of a string resource, in the current locale.
     */
    public String getStringText(int id) {
        return getString(id);
    }
}
