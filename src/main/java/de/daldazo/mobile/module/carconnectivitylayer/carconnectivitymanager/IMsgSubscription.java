/*
 * Callback that receives a MsgObject; CarConnectManager registers implementations for all devices
 * or for one Device.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager;

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.message.MsgObject;

public interface IMsgSubscription {

    void handleMsgSubscription(MsgObject msgObject);

}
