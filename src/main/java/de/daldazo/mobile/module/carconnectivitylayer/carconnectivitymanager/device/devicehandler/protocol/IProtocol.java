/*
 * Contract for a stream format: canHandle tests opening data, handleDataLoop parses until stopped,
 * and terminate, resetShouldTerminate and hasTerminated control and report that loop.
 */
package de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.device.devicehandler.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IProtocol {

	boolean canHandle(String startData);

	void handleDataLoop(InputStream istream, OutputStream ostream, Thread currentThread) throws IOException;

	void resetShouldTerminate();

	void terminate();

	boolean hasTerminated();
}
