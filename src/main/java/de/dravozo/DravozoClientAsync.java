package de.dravozo;

import de.dravozo.command.CallCommand;
import de.dravozo.command.CommandProcessor;
import de.dravozo.command.DirCommand;
import de.dravozo.command.GetCommand;
import de.dravozo.command.InterfaceCommand;
import de.dravozo.command.SubscribeCommand;
import de.dravozo.command.UnsubscribeCommand;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Diese Klasse stellt die Infrastruktur und die Funktionalität für eine
 * asynchrone dravozo-Verbindung zur Verfügung
 * </p>
 * 
 */
public class DravozoClientAsync extends DravozoClient implements AsyncCallback {

	/**
	 * The implicit super() already created a synchronous processor, which is replaced here.
	 * Passing true selects asynchronous execution for every command.
	 */
	protected DravozoClientAsync() {
		// if this constructor is used no connection will be established until a
		// call to connect or authenticate
		cmdProc = new CommandProcessor(true);
	}

	/**
	 * <p>
	 * Mit diesem Konstruktor wird die Klasse mit der URL des Servers konfiguriert
	 * </p>
	 *
	 *
	 * @param url         URL des Servers
	 */
	public DravozoClientAsync(String url) {
		// The implicit super() has already created a CommandProcessor(false). This line replaces
		// it with the asynchronous processor.
		this.cmdProc = new CommandProcessor(true);
		cmdProc.setConnectionConfiguration(new ConnectionConfiguration(url));
	}

	/**
	 * <p>
	 * Mit diesem Konstruktor wird die Klasse mit der übergebenen
	 * Verbindungskonfiguration konfiguriert
	 * </p>
	 *
	 * @param configuration Verbindungskonfiguration
	 */
	protected DravozoClientAsync(ConnectionConfiguration configuration) {
		this.cmdProc = new CommandProcessor(true);
		cmdProc.setConnectionConfiguration(configuration);
	}

	/**
	 * This overrides the synchronous version and always returns null. The answer arrives later in
	 * onSuccess of this client and goes from there to the data listeners.
	 */
	public DataObject callFunction(String url, DataObject parameter) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		CallCommand command = new CallCommand();
		command.configure(url, parameter, this);
		command.executeAsync(cmdProc);
		return null;
	}

	/**
	 * <p>
	 * Mit dieser Methode wird eine Funktion auf dem Server mit den uebergebenen
	 * Parametern aufgerufen
	 * </p>
	 *
	 * @param url      URL der aufzurufenden Funktion
	 * @param callback Empfaenger der Daten
	 * @param object   Parameter mit denen die Funktion gerufen wird
	 */
	public int callFunctionAsync(String url, DataObject object, AsyncCallback callback) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		CallCommand command = new CallCommand();
		command.configure(url, object, callback);
		// The int from executeAsync is returned to the caller unchanged.
		return command.executeAsync(cmdProc);
	}

	/**
	 * <p>
	 * Mit dieser Methode wird eine Funktion auf dem Server mit den uebergebenen
	 * Parametern aufgerufen; das Ergebnis geht an diesen Client
	 * </p>
	 *
	 * @param url    URL der aufzurufenden Funktion
	 * @param object Parameter mit denen die Funktion gerufen wird
	 */
	public int callFunctionAsync(String url, DataObject object) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		CallCommand command = new CallCommand();
		command.configure(url, object, this);
		// The result goes to this client's onSuccess, which forwards DataObjects to the data
		// listeners.
		return command.executeAsync(cmdProc);
	}

	/**
	 * <p>
	 * Diese Methode liest die Verzeichnisliste vom Server
	 * </p>
	 *
	 * @param url      URL des Objekts
	 * @param callback Empfaenger der Daten
	 *
	 * @exception IllegalStateException
	 */

	public int getDir(String url, AsyncCallback callback) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		DirCommand dirCmd = new DirCommand();
		dirCmd.configure(url, callback);
		return dirCmd.executeAsync(cmdProc);
	}

	/**
	 * Diese Methode liest ein Interface auf den Server aus
	 * 
	 * @param callback
	 */
	public int getInterface(String url, AsyncCallback callback) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		InterfaceCommand getCmd = new InterfaceCommand();
		getCmd.configure(url, callback);
		return getCmd.executeAsync(cmdProc);
	}

	/**
	 * <p>
	 * Diese Methode ruft ein Objekt vom Server ab
	 * </p>
	 *
	 * @param url      URL des Objekts
	 * @param callback
	 *
	 * @exception IllegalStateException
	 */
	public int getObject(String url, AsyncCallback callback) throws IOException {

		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		GetCommand getCmd = new GetCommand();
		getCmd.configure(url, callback);
		return getCmd.executeAsync(cmdProc);
	}

	/**
	 * <p>
	 * Diese Methode erzeugt Ereignisobjekte, welche alle Listener, die Interesse am
	 * Ereignis haben, benachrichtigen
	 * </p>
	 *
	 * @param e Exception
	 *
	 * @exception IllegalStateException
	 */
	public void notifyError(Exception e) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.notifyError(e);
	}

	/**
	 * <p>
	 * Diese Methode erzeugt Ereignisobjekte, welche alle Listener, die Interesse am
	 * Ereignis haben, informieren.
	 * </p>
	 * 
	 * @param requestId Kennung der Anfrage
	 * @param t         Fehler, der in der Bearbeitung aufgetreten ist
	 */
	public void onFailure(int requestId, Throwable t) {
		// Only Exception instances are expected here. For any other Throwable the cast throws
		// ClassCastException.
		notifyError((Exception) t);
	}

	/**
	 * <p>
	 * Leitet empfangene Datenobjekte an die Daten Listener weiter.
	 * </p>
	 * 
	 * @param requestId Kennung der Anfrage
	 * @param obj       Objekt, welches das Callbackargument ist
	 */
	public void onSuccess(int requestId, Object obj) {
		// Only DataObject results are forwarded. Any other callback argument is dropped without
		// notice.
		if (obj instanceof DataObject) {
			notifyDataListeners((DataObject) obj);
		}
	}

	/**
	 * Restores all known subscriptions, each with the smallest interval of its listeners.
	 */
	public void resubscribe() throws IOException {
		// For each subscribed path, the smallest interval among its Subscription entries is sent.
		// For example, intervals 1000 and 250 give 250. Paths with a null or empty list are
		// skipped, so the Integer.MAX_VALUE seed is never sent.
		Iterator subscriptionsIt = cmdProc.getSubscriptions().keySet().iterator();
		while (subscriptionsIt.hasNext()) {
			SubscribeCommand subscribeCmd = new SubscribeCommand();
			String path = (String) subscriptionsIt.next();
			List subscriptionListeners = (List) cmdProc.getSubscriptions().get(path);
			int minInterval = Integer.MAX_VALUE;
			if (subscriptionListeners != null && subscriptionListeners.size() > 0) {
				Iterator subscriptionsListenersIt = subscriptionListeners.iterator();
				while (subscriptionsListenersIt.hasNext()) {
					Subscription subscription = (Subscription) subscriptionsListenersIt.next();
					minInterval = Math.min(subscription.getInterval(), minInterval);
				}
				// Resubscribe per object
				subscribeCmd.configure(path, minInterval, true, false, null);
				subscribeCmd.executeAsync(cmdProc);
			}
		}
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url URL des Objekts
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void subscribeObject(String url) throws IOException {
		subscribeObject(url, 0);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server. In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url       String
	 * @param forceFull boolean
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, boolean forceFull) throws IOException {
		subscribeObject(url, 0, forceFull);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung für ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen. Sie werden als DravozoObject verwaltet
	 *
	 * @param url      URL des Objekts
	 * @param interval Interval, nachdem Daten ausgelesen werden
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void subscribeObject(String url, int interval) throws IOException {
		subscribeObject(url, interval, false);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung für ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung eingetragen 
	 * und sie werden als DravozoObject verwaltet
	 *
	 * @param url       URL des Objekts
	 * @param interval  Interval, nachdem Daten ausgelesen werden
	 * @param forceFull Force the fullmode
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, int interval, boolean forceFull) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		HashSet dataListeners = cmdProc.getGlobalDataListeners();
		synchronized (dataListeners) {
			Iterator iter = dataListeners.iterator();
			while (iter.hasNext()) {
				subscribeObject(url, interval, (DataListener) iter.next(), true, forceFull);
			}
		}
	}

	synchronized public void unsubscribeObject(String url) throws IOException {
		unsubscribeObject(url, false);
	}

	public void unsubscribeObject(String url, boolean forceFull) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// This has the same null, negative and minimum-interval rules as the synchronous version.
		// Commands are queued with a null callback and the method does not wait for the answer.
		Integer minInterval = cmdProc.removeGlobalDataListener(url);
		if (minInterval != null) {
			if (minInterval < 0) {
				UnsubscribeCommand unsubCmd = new UnsubscribeCommand();
				unsubCmd.configure(url, null);
				unsubCmd.executeAsync(cmdProc);
			} else {
				SubscribeCommand subscribeCmd = new SubscribeCommand();
				subscribeCmd.configure(url, minInterval.intValue(), true, forceFull, null);
				subscribeCmd.executeAsync(cmdProc);
			}
		}
	}

	/**
	 * Diese Methode stornoert eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server und loescht eine vorhandene Objektverwaltung
	 *
	 * @param url      URL des Objekts
	 * @param listener Datenlistener
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void unsubscribeObject(String url, DataListener listener) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		Integer minInterval = cmdProc.removeDataListener(url, listener);
		// If subscription died, unsubscribe, else resubscribe with new minInterval
		if (minInterval != null) {
			if (minInterval < 0) {
				UnsubscribeCommand unsubCmd = new UnsubscribeCommand();
				unsubCmd.configure(url, null);
				unsubCmd.executeAsync(cmdProc);
			} else {
				SubscribeCommand subscribeCmd = new SubscribeCommand();
				subscribeCmd.configure(url, minInterval, true, false, null);
				subscribeCmd.executeAsync(cmdProc);
			}
		}
	}

	synchronized public void subscribeObject(String url, int interval, DataListener listener) throws IOException {
		subscribeObject(url, interval, listener, false, false);
	}

	/**
	 * The protected overload lets subclasses choose nonBlocking, while forceFull stays false.
	 */
	synchronized protected void subscribeObject(String url, int interval, DataListener listener, boolean nonBlocking)
			throws IOException {
		subscribeObject(url, interval, listener, nonBlocking, false);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fur ein benanntes Objekt auf
	 * dem Server In dieser werden alle Daten gesammelt, die in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url         URL des Objekts
	 * @param interval    Interval, nachdem Daten ausgelesen werden
	 * @param listener    Datenlistener
	 * @param nonBlocking Flag, das an die Listener-Registrierung weitergegeben wird
	 * @param forceFull   Force full messages
	 *
	 * @exception IllegalStateException
	 */
	synchronized protected void subscribeObject(String url, int interval, DataListener listener, boolean nonBlocking,
			boolean forceFull) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// The listener is registered first. The subscribe request is only queued, so a server
		// error reaches the client through the asynchronous path, not as a thrown DravozoException.
		if (cmdProc.addDataListener(listener, url, interval, nonBlocking)) {
			SubscribeCommand subscribeCmd = new SubscribeCommand();
			subscribeCmd.configure(url, interval, true, forceFull, null);
			subscribeCmd.executeAsync(cmdProc);
		}
	}
}
