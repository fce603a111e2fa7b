/*
 * Callback that receives a DataObject; CarConnectManager registers implementations globally or per
 * data object URL.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.DataObject;

public interface IDataSubscription {

    void handleDataSubscription(DataObject datamodel);

}
