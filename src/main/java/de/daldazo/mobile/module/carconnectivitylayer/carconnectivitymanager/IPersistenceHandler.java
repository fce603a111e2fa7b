/*
 * Callback handed a DataObject; installed through CarConnectManager.setPersistenceHandler, which
 * passes it to the subscription manager.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

public interface IPersistenceHandler {

    void handlePersistence(DataObject dataModel);

}
