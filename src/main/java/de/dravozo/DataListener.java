package de.dravozo;

/**
 * Receives the data objects of subscriptions and the errors of the data flow, besides the
 * connection events of a {@link ConnectionListener}.
 */
public interface DataListener extends ConnectionListener {

	/**
	 * Called for every data object received for a subscribed url.
	 * 
	 * @param dataObject the received data
	 */
	void onData(DataObject dataObject);

	/**
	 * Called when an error occurred while processing data or commands.
	 * 
	 * @param e the error, an {@link DravozoException} where the server reported a status
	 */
	void onDataError(Exception e);
}
