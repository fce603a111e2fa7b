/*
 * Receives activity results and sim-connection requests. SimConnectionHandler implements both.
 */
package de.solrovik.pdea.export;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultHandler {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestSimConnection(Activity activity);
}
