package de.dravozo;

import de.dravozo.command.AliveCommand;
import de.dravozo.command.AuthCommandOld;
import de.dravozo.command.CallCommand;
import de.dravozo.command.CommandProcessor;
import de.dravozo.command.DirCommand;
import de.dravozo.command.GetCommand;
import de.dravozo.command.InterfaceCommand;
import de.dravozo.command.SubscribeCommand;
import de.dravozo.command.UnsubscribeCommand;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ScheduledFuture;

/**
 * <p>
 * Diese Klasse stellt die Infrastruktur und Funktionalität für eine synchrone
 * dravozo-Verbindung zur Verfügung
 * </p>
 *
 */
public class DravozoClient {

	/**
	 * This is the shared message for the IllegalStateException that guarded methods throw when
	 * cmdProc is null.
	 */
	final protected static String CALL_AFTER_SHUTDOWN = "It is not allowed to call"
			+ " this method after calling shutdown() or when using the default constructor without prior connection.";

	/**
	 * cmdProc owns the connection, the listeners and the subscriptions. shutdown() sets it to
	 * null, and from then on every guarded method throws IllegalStateException.
	 */
	protected CommandProcessor cmdProc;

	protected ScheduledFuture scheduledFuture;

	/**
	 * <p>
	 * Erzeugt einen synchronen Client ohne Verbindungskonfiguration
	 * </p>
	 *
	 */
	protected DravozoClient() {
		// if this constructor is used no connection will be established until a
		// call to connect or authenticate
		cmdProc = new CommandProcessor(false);
	}

	/**
	 * <p>
	 * Mit diesem Konstruktor wird die Klasse mit der URL des Servers konfiguriert
	 * </p>
	 *
	 *
	 * @param url     URL des Servers
	 */
	public DravozoClient(String url) {
		// This class always passes false and runs every command through executeSync.
		// DravozoClientAsync passes true instead.
		this.cmdProc = new CommandProcessor(false);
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
	protected DravozoClient(ConnectionConfiguration configuration) {
		this.cmdProc = new CommandProcessor(false);
		cmdProc.setConnectionConfiguration(configuration);
	}

	/**
	 * <p>
	 * Diese Methode registriert ein ConnectionListener Objekt welches Events über
	 * den Verbindungsstatus entgegen nimmt.
	 * </p>
	 *
	 * @param listener listener Objekt welches Interface ConnectionListener
	 *                 implementiert unterstützt
	 *
	 * @exception IllegalStateException
	 */
	public void addConnectionListener(ConnectionListener listener) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.addConnectionListener(listener);
	}

	/**
	 * <p>
	 * Fügt einen globalen Daten Listener hinzu
	 * (Siehe {@link DravozoClient#subscribeObject(String)}
	 * </p>
	 *
	 * @param listener
	 * @see DravozoClient#subscribeObject(String)
	 * @see DravozoClient#removeDataListener(DataListener)
	 */
	public void addDataListener(DataListener listener) {
		cmdProc.addGlobalDataListener(listener);
	}

	/**
	 * Mit dieser Methode wird dem dravozo System mitgeteilt,
	 * dass diese Schnittsteller aktiv ist.
	 *
	 * @exception DravozoException
	 */
	public void alive() throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		AliveCommand aliveCmd = new AliveCommand();
		aliveCmd.configure();
		// Each call builds a fresh command, configures it and runs it synchronously on cmdProc.
		aliveCmd.executeSync(cmdProc);
	}

	/**
	 * <p>
	 * Diese Methode authentifiziert den Benutzer gegen den Server
	 * </p>
	 *
	 * @param user     Benutzername
	 * @param password Passwort des Benutzers
	 *
	 * @exception DravozoException
	 *
	 * @exception IllegalStateException
	 */
	public void authenticate(String user, String password) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		AuthCommandOld authCmd = new AuthCommandOld();
		authCmd.configure(user, password);
		authCmd.executeSync(cmdProc);
	}

	/**
	 * <p>
	 * Mit dieser Methode wird eine Funktion auf dem Server mit dem uebergebenen
	 * Parametern aufgerufen
	 * </p>
	 *
	 * @param functionUrl URL der aufzurufenden Funktion
	 * @param parameters  Parameter mit denen die Funktion gerufen wird
	 *
	 * @return DataObject Das Daten Objekt, welches vom Server uebergeben wird
	 *
	 * @exception IOException
	 *
	 * @exception DravozoException
	 *
	 * @exception IllegalStateException
	 */
	public DataObject callFunction(String functionUrl, DataObject parameters) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		CallCommand callCommand = new CallCommand();
		callCommand.configure(functionUrl, parameters);
		callCommand.executeSync(cmdProc);

		// The result is read from the command object only after executeSync has returned.
		return callCommand.getDataObject();
	}

	/**
	 * <p>
	 * Diese Methdoe verbindet den Client mit dem Server (ohne authentifizierung)
	 * </p>
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void connect() {
		// connect, disconnect and shutdown synchronize on this client, so those three never
		// interleave on the same instance.
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.connect();
	}

	/**
	 * <p>
	 * Diese Methode verbindet den Client mit der übergebenen
	 * Verbindungskonfiguration
	 * </p>
	 *
	 * @param configuration Verbindungskonfiguration
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void connect(ConnectionConfiguration configuration) {
		CCLAppLogger.d("DRAVOZO", "connect");
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.connect(configuration);
	}

	/**
	 * <p>
	 * Diese Methode trennt die Verbindung zum Server
	 * </p>
	 *
	 * @exception IllegalStateException
	 */
	synchronized public void disconnect() {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.disconnect();
	}

	/**
	 * <p>
	 * Beendet beim Aufräumen des Objekts die unterliegende Verbindung.
	 * </p>
	 *
	 * @exception Throwable
	 */
	protected void finalize() throws Throwable {
		// super.finalize() sits in finally so that it still runs if shutdown() throws.
		try {
			shutdown();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Diese Methode wird zum öffnen des InputStreams verwendet.
	 */
	public ContentStream getContentStream(String url, boolean forRead) throws IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		// cmdProc can exist while no transport is set yet. That case gets its own message,
		// separate from the shutdown message.
		if (cmdProc.getTransport() == null) {
			throw new IllegalStateException("There client is not connected to the server.");
		}
		return cmdProc.getTransport().getFile(url, forRead);
	}

	/**
	 * <p>
	 * Diese Methode liest die Verzeichnisliste vom Server
	 * </p>
	 *
	 * @param url URL des Objekts
	 *
	 * @exception DravozoException
	 *
	 * @exception IllegalStateException
	 */
	public UrlList getDir(String url) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		DirCommand dirCmd = new DirCommand();
		dirCmd.configure(url);
		dirCmd.executeSync(cmdProc);

		return dirCmd.getUrlList();
	}

	/**
	 * <p>
	 * Diese Methode liest einen Ausschnitt der Verzeichnisliste vom Server
	 * </p>
	 *
	 * @param url   URL des Objekts
	 * @param start Start des Ausschnitts
	 * @param count Umfang des Ausschnitts
	 *
	 * @exception DravozoException
	 *
	 * @exception IllegalStateException
	 */
	public UrlList getDir(String url, int start, int count) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		DirCommand dirCmd = new DirCommand();
		dirCmd.configure(url, start, count);
		dirCmd.executeSync(cmdProc);

		return dirCmd.getUrlList();
	}

	/**
	 * Diese Methode liest ein Interface auf den Server aus
	 */
	public AbstractInterface getInterface(String url) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		InterfaceCommand getCmd = new InterfaceCommand();
		getCmd.configure(url);
		getCmd.executeSync(cmdProc);

		AbstractInterface retValue = getCmd.getInterface();

		return retValue;
	}

	/**
	 * <p>
	 * Diese Methode ruft ein Objekt vom Server ab
	 * </p>
	 *
	 * @param url URL des Objekts
	 *
	 * @return DataObject vom Server erhaltene Daten
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public DataObject getObject(String url) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		GetCommand getCmd = new GetCommand();
		getCmd.configure(url);
		getCmd.executeSync(cmdProc);

		DataObject retValue = getCmd.getDataObject();

		return retValue;
	}

	/**
	 * <p>
	 * Diese Methode liest den aktuellen Zustand der Verbinung
	 * </p>
	 *
	 * @return boolean true: Verbindung besteht, false Verbindung besteht nicht
	 */
	public boolean isConnected() {
		// Unlike the other methods, this one reports false after shutdown instead of throwing.
		boolean retValue = false;

		if (cmdProc != null) {
			retValue = cmdProc.isConnected();
		}

		return retValue;
	}

	/**
	 * 
	 * <p>
	 * Diese Methode erzeugt Event objekte welche                         <br>
     * alle Listener welche sich für das event interessieren benachrichtigen  
     * </p>
	 *
	 * @exception IllegalStateException
	 */
	public void notifyConnectionListeners(int eventType, Object refObj) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.notifyConnectionListeners(eventType, refObj);
	}

	

	/**
	 * <p>
	 * Diese Methode ueberprüft alle Listener, ob sich diese fuer ein NotifyEvent
	 * interessieren und ruft ggf. dessen datachanged() Methode auf
	 * </p>
	 *
	 * @param dataObject Benutzerangemeldete DravozoObject
	 *
	 * @exception IllegalStateException
	 */
	public void notifyDataListeners(DataObject dataObject) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.notifyDataListeners(dataObject);
	}

	/**
	 * Diese Methode wird zum öffnen des OutputStreams verwendet.
	 */
	public void putContentStream(String url, ContentStream stream) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		if (cmdProc.getTransport() == null) {
			throw new IllegalStateException("There client is not connected to the server.");
		}
		cmdProc.getTransport().putFile(url, stream);
	}

	/**
	 * Diese Methode entfernt ein listener Objekt der aus der Liste der Listener,
	 * die das Event interessieren
	 *
	 * @param listener listerner Objekt welches Interface ConnectionListener
	 *                 implementiert unterstuetzt
	 *
	 * @exception IllegalStateException
	 */
	public void removeConnectionListener(ConnectionListener listener) {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}
		cmdProc.removeConnectionListener(listener);
	}

	/**
	 * Entfernt einen globalen Daten Listener
	 * (Siehe {@link DravozoClient#subscribeObject(String)}
	 *
	 * @param listener
	 * @see DravozoClient#subscribeObject(String)
	 * @see DravozoClient#addDataListener(DataListener)
	 */
	public void removeDataListener(DataListener listener) {
		cmdProc.removeGlobalDataListener(listener);
	}

	/**
	 * Diese Methode beendet die Verbindung zum Server
	 */
	synchronized public void shutdown() {
		// The null check lets shutdown() run any number of times, including again from finalize().
		// cmdProc is cleared only after its own shutdown has been called.
		if (cmdProc != null) {
			cmdProc.shutdown();
			cmdProc = null;
		}
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url       URL des Objekts
	 * @param forceFull Force full messages (even if dravozo is able to send delta messages)
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, boolean forceFull) throws DravozoException, IOException {
		// An interval of 0 is the default used by all short overloads.
		subscribeObject(url, 0, forceFull);
	}

	/**
	 * Diese Methode kuendigt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server und loescht eine vorhadene Objektverwaltung.
	 * 
	 * Bleiben weitere Listener übrig, wird mit dem neuen Intervall erneut
	 * abonniert.
	 *
	 * @param url   URL des Objekts
	 * @param force Force full messages beim erneuten Abonnieren
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void unsubscribeObject(String url, boolean force) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// removeGlobalDataListener reports what the server needs next. Null means no request is
		// sent. A negative value means no listener is left, so the object is unsubscribed. Any
		// other value is the smallest interval still wanted, and the object is subscribed again
		// with that interval.
		Integer minInterval = cmdProc.removeGlobalDataListener(url);
		// If subscription died, unsubscribe, else resubscribe with new minInterval
		if (minInterval != null) {
			if (minInterval < 0) {
				UnsubscribeCommand unsubCmd = new UnsubscribeCommand();
				unsubCmd.configure(url);
				unsubCmd.executeSync(cmdProc);
			} else {
				SubscribeCommand subscribeCmd = new SubscribeCommand();
				// The caller's force flag is passed on, so a resubscription can ask for full
				// messages.
				subscribeCmd.configure(url, minInterval, true, force);
				subscribeCmd.executeSync(cmdProc);
			}
		}
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung für ein benanntes Objekt auf
	 * dem Server. 
	 * 
	 * In dieser werden alle Daten gesammelt, die in der 
	 * Verwaltung eingetragen sind. Sie werden als DravozoObject verwaltet
	 *
	 * @param url URL des Objekts
	 *
	 * @exception DravozoException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url) throws DravozoException, IOException {
		// This subscribes every global data listener with interval 0 and no forced full messages.
		subscribeObject(url, 0);
	}

	/**
	 * Diese Methode stornoert eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server und loescht eine vorhadene Objektverwaltung.
	 *
	 * @param url URL des Objekts
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void unsubscribeObject(String url) throws DravozoException, IOException {
		// A resubscription triggered from here never forces full messages.
		unsubscribeObject(url, false);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url       URL des Objekts
	 * @param interval  Interval, nachdem Daten ausgelesen werden
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, int interval) throws DravozoException, IOException {
		subscribeObject(url, interval, false);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url       URL des Objekts
	 * @param interval  Interval, nachdem Daten ausgelesen werden
	 * @param forceFull Force full messages (even if dravozo is able to send delta messages)
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, int interval, boolean forceFull) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// The loop holds the monitor of the global listener set, so other code that locks the same
		// set cannot change it mid-iteration. The server requests for every listener are sent
		// while that lock is held. With no global listeners, nothing is subscribed.
		HashSet dataListeners = cmdProc.getGlobalDataListeners();
		synchronized (dataListeners) {
			Iterator iter = dataListeners.iterator();
			while (iter.hasNext()) {
				subscribeObject(url, interval, (DataListener) iter.next(), true, forceFull);
			}
		}
	}

	/**
	 * Diese Methode stornoert eine Objektverwaltung fuer ein benanntes Objekt auf
	 * Dem Server und loescht eine vorhadene Objektverwaltung
	 *
	 * @param url          URL des Objekts
	 * @param dataListener Datenlistener
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void unsubscribeObject(String url, DataListener dataListener) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// This works like unsubscribeObject(String, boolean), but only this one listener is
		// removed. A resubscription never forces full messages.
		Integer minInterval = cmdProc.removeDataListener(url, dataListener);
		// If subscription died, unsubscribe, else resubscribe with new minInterval
		if (minInterval != null) {
			if (minInterval < 0) {
				UnsubscribeCommand unsubCmd = new UnsubscribeCommand();
				unsubCmd.configure(url);
				unsubCmd.executeSync(cmdProc);
			} else {
				SubscribeCommand subscribeCmd = new SubscribeCommand();
				subscribeCmd.configure(url, minInterval, true, false);
				subscribeCmd.executeSync(cmdProc);
			}
		}
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url          URL des Objekts
	 * @param interval     Interval, nachdem Daten ausgelesen werden
	 * @param dataListener Datenlistener
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	public void subscribeObject(String url, int interval, DataListener dataListener)
			throws DravozoException, IOException {
		// The public per-listener variant registers with nonBlocking false and never forces full
		// messages.
		subscribeObject(url, interval, dataListener, false, false);
	}

	/**
	 * Diese Methode erstellt eine Objektverwaltung fuer ein benanntes Objekt auf
	 * dem Server In dieser werden alle daten gesammelt, die in der Verwaltung
	 * eingetragen sind, werden sie als DravozoObject verwaltet
	 *
	 * @param url          URL des Objekts
	 * @param interval     Interval, nachdem Daten ausgelesen werden
	 * @param dataListener Datenlistener
	 * @param nonBlocking  Flag, das an die Listener-Registrierung weitergegeben wird
	 * @param forceFull    Force full messages (even if dravozo is able to send delta messages)
	 *
	 * @exception DravozoException
	 *
	 * @exception IOException
	 *
	 * @exception IllegalStateException
	 */
	private void subscribeObject(String url, int interval, DataListener dataListener, boolean nonBlocking,
			boolean forceFull) throws DravozoException, IOException {
		if (cmdProc == null) {
			throw new IllegalStateException(CALL_AFTER_SHUTDOWN);
		}

		// Only subscribe on the server if registering the listener requires it
		if (cmdProc.addDataListener(dataListener, url, interval, nonBlocking)) {
			SubscribeCommand subscribeCmd = new SubscribeCommand();
			subscribeCmd.configure(url, interval, true, forceFull);
			subscribeCmd.executeSync(cmdProc);
		}
	}
}
