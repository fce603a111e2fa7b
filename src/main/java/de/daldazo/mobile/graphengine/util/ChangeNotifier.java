/*
 * Exposes Observable's protected setChanged so outside code can flag changes.
 */
package de.daldazo.mobile.graphengine.util;

import java.util.Observable;

public class ChangeNotifier extends Observable {
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
