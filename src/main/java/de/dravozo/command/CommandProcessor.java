package de.dravozo.command;

import de.dravozo.Capabilities;
import de.dravozo.ConnectionConfiguration;
import de.dravozo.ConnectionListener;
import de.dravozo.DataListener;
import de.dravozo.DataObject;
import de.dravozo.DravozoException;
import de.dravozo.Subscription;
import de.dravozo.markup.DataObjectFactory;
import de.dravozo.markup.StatusFactory;
import de.dravozo.transport.TransportConnection;
import de.dravozo.transport.TransportConnector;
import de.dravozo.transport.TransportManager;
import de.dravozo.transport.impl.TransportConnectionStream;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLParserException;
import de.dravozo.xml.XMLWriter;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.CCLAppLogger;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils.DebugInputStream;
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.utils.DebugOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The CommandProcessor class represents the basic command processing
 * functionality of the DRAVOZO library.
 */
public final class CommandProcessor implements java.lang.Runnable {
	/**
	 * This is the internal command response timeout. If the server does not
	 * respond within the time this value is set by, it will be assumed, the
	 * command was not received by the server, or the server died or is
	 * otherwise not sending a response within given timeout. The command
	 * response timeout is used for synchronous and for asynchronous commands.
	 * In case of asynchronous commands the command listener is notified with a
	 * Exception object with a command response timeout status.
	 */
	private final static int CMD_TIMEOUT_MS = 10000;
	
	/**
	 * Event codes passed to notifyConnectionListeners(); each maps to one ConnectionListener
	 * callback.
	 */
	public static final int CONNECTION_SUCCESSFUL = 0;
	public static final int CONNECTION_CLOSED = 1;
	public static final int CONNECTION_CLOSED_BYE = 2;
	public static final int CONNECTION_CLOSEDONERROR = 3;
	public static final int CONNECTION_FAILED = 4;
	
	public static final int CONNECTION_ONRECONNECT = 5;
	public static final int CONNECTION_ONRECONNECT_SUCCESSFUL = 6;
	public static final int CONNECTION_CLOSEDONKEEPALIVE_TIMEOUT = 7;
	
	public static final int CONNECTION_DATALOSS = 8;
	
	/**
	 * The basic counter for generating unique IDs for commands. The counter is
	 * globally static for the protocol and not a per this class instance
	 * feature. Every call of {@link getUniqueID()} uses and increments it.
	 */
	private static int uniqueIDCounter = 0;
	
	/**
	 * Flag receiving <code>&lt;Init/></code> status. This is also part of the
	 * connection termination process.
	 */
	private boolean gotInitFromServer;
	
	/** Worker thread termination flag. Used for clean shutdown. */
	private boolean terminateThread = true;
	
	/** Reference to the current active {@link TransportConnection} object. */
	private TransportConnection transportConnection = null;
	
	/**
	 * Not assigned when the address is "stream".
	 */
	private TransportConnector transportConnector = null;
	
	private ConnectionConfiguration connectionConfiguration = null;
	
	/**
	 * The XML writer will be created while {@link initConnection()} was called
	 * successfully.
	 */
	private XMLWriter xmlWriter = null;
	
	/**
	 * The XML reader object will be instantiated while {@link initConnection()}
	 * was called.
	 */
	private XMLParser xmlReader = null;
	
	/** Indicating the logical connection state ({@link connect()}. */
	private boolean isInConnectedMode = false;
	
	/** Indicates whether this class is connected. */
	private boolean isConnected = false;
	
	/**
	 * This is the background worker thread. On instantiation this thread will
	 * start inbound processing of data. It is created in the
	 * {@link initConnection()} method and will be joined in the
	 * {@link disconnect()} method.
	 */
	private Thread inboundWorkerThread = null;
	
	/**
	 * The thread object that is responsible for async and protocol monitoring
	 * issues.
	 */
	private ConnectionMonitorThread monitorThread = null;
	
	/** Simply remembers the assembly state. */
	private final boolean supportAsyncCommands;
	
	/**
	 * While true, CONNECTION_CLOSEDONERROR is not forwarded to listeners. initConnection() resets
	 * it.
	 */
	private boolean byeCommandSendOrReceived;
	
	/**
	 * This hash map represents a table of all currently made requests to the
	 * back end system. The id is the key for the request.
	 */
	private final Hashtable<Integer, ClientCommand> commandTable;
	
	/** This list contains all ConnectionListeners. */
	private final Vector<ConnectionListener> connectionListeners;
	
	/**
	 * Subscription container. The key is the normalized URL the listeners listen
	 * at.
	 */
	private Map<String, List<Subscription>> subscriptions;
	
	/**
	 * This list contains all global DataListeners. These listeners listen at
	 * urls that are not in the subscription list.
	 */
	private HashSet<DataListener> globalDataListeners;
	
	/** The thread processing the data reception. */
	private DataDispatcherThread dataDispatcherThread;
	
	private boolean wasConnected; // remembers whether class was connected once
	
	/**
	 * Wraps the inbound stream; the worker flushes it to the log after each handled element.
	 */
	private LogInputStreamManager logInputStreamManager;
	
	/**
	 * Object constructor.
	 * 
	 * @param supportAsyncCommands
	 *            defines that asynchronous commands are supported or not. This
	 *            depends on the protocol profile that was used for this
	 *            instance.
	 */
	public CommandProcessor(final boolean supportAsyncCommands) {
		this.supportAsyncCommands = supportAsyncCommands;
		this.byeCommandSendOrReceived = false;
		commandTable = new Hashtable<Integer, ClientCommand>();
		connectionListeners = new Vector<ConnectionListener>();
		subscriptions = new HashMap<String, List<Subscription>>();
		globalDataListeners = new HashSet<DataListener>();
		monitorThread = null;
		dataDispatcherThread = null;
	}
	
	/**
	 * Adds a new command to the internal command table. This method also updates
	 * the send-timestamp internally on the command to be able to manage timeout
	 * situations.
	 * 
	 * @param command
	 *            the command to add
	 */
	private void addCommandToQueue(final ClientCommand command) {
		// Only async commands get a send time, because the monitor thread times them out from it.
		// Synchronous callers time out through wait(). An entry with the same ID is replaced.
		synchronized (commandTable) {
			if (command.isAsync()) {
				command.setTimeSend(System.currentTimeMillis());
			}
			commandTable.put(command.getID(), command);
		}
	}
	
	/**
	 * get a set of all DataListeners from globalDataListeners and subscriptions
	 * without any duplicates
	 * 
	 * @return a set of all DataListeners
	 */
	private HashSet<DataListener> allDataListeners() {
		// Works on a copy of the subscription lists. A listener registered globally and on several
		// urls appears once.
		HashSet<DataListener> all = new HashSet<DataListener>();
		all.addAll(globalDataListeners);
		final ArrayList<List<Subscription>> currSubscriptions = new ArrayList<List<Subscription>>(
			subscriptions.values());
		for (final List<Subscription> list: currSubscriptions) {
			for (final Subscription subscription: list) {
				all.add(subscription.getDataListener());
			}
		}
		return all;
	}
	
	private static synchronized int getUniqueID() {
		// Pre-increment, so the first ID is 1. The counter is shared by all instances and wraps to
		// negative after Integer.MAX_VALUE.
		return ++CommandProcessor.uniqueIDCounter;
	}
	
	/**
	 * Common internal connection initialization stuff. Used by both
	 * {@link connect(ConnectionConfiguration)} and
	 * {@link connect()}.
	 */
	private void initConnection() {
		gotInitFromServer = false;
		byeCommandSendOrReceived = false;
		
		DebugInputStream dis;
		DebugOutputStream dos;
		
		try {
			// The address "stream" uses the streams from the configuration directly. Any other
			// address is opened through the connector TransportManager returns for its protocol
			// scheme.
			if (connectionConfiguration.getAddress().equals("stream")) {
				transportConnection =
					new TransportConnectionStream(connectionConfiguration.getInputStream(), connectionConfiguration.getOutputStream());
			} else {
				
				transportConnector =
					TransportManager.getTransportConnector(TransportManager.extractProtocolScheme(connectionConfiguration.getAddress()));
				transportConnection =
					transportConnector.open(connectionConfiguration.getAddress(), connectionConfiguration.getConnectTimeout(), connectionConfiguration.getWifiNetwork());
			}
		} catch (final Exception e) {
			// For CONNECTION_FAILED, each listener notification also calls terminateConnection(),
			// and the monitor may schedule a reconnect.
			notifyConnectionListeners(CONNECTION_FAILED, e);
			return;
		}
		// Debug dumping is used only when both debug files are set. Input always goes through
		// LogInputStreamManager, which the worker flushes to the log after each handled element.
		try {
			// activate debug mode if demanded
			if ((connectionConfiguration.getDebugOutputFile() != null) &&
				(connectionConfiguration.getDebugInputFile() != null)) {
				// use the in-/output dumping classes to write data
				// to file while in testing and debugging mode
				dis =
					new DebugInputStream(transportConnection.getInputStream(), connectionConfiguration.getDebugInputFile());
				dos =
					new DebugOutputStream(transportConnection.getOutputStream(), connectionConfiguration.getDebugOutputFile());
			} else {
				dis = null;
				dos = null;
			}
			// create input stream and attach to reader
			// create output stream and attach to writer
			if (dis == null || dos == null) {
				// regular case
				xmlReader = new XMLParser();
				logInputStreamManager = new LogInputStreamManager(transportConnection.getInputStream());
				
				xmlReader.setInput(logInputStreamManager.getInputStream());
				xmlWriter = new XMLWriter(transportConnection.getOutputStream(), transportConnection);
			} else {
				// debug mode
				xmlReader = new XMLParser();
				logInputStreamManager = new LogInputStreamManager(dis);
				xmlReader.setInput(logInputStreamManager.getInputStream());
				xmlWriter = new XMLWriter(dos, transportConnection);
			}
			// create protocol reader thread
			inboundWorkerThread =
				new Thread(this, "de.dravozo.command.CommandProcessor: Inbound worker thread for: " +
					connectionConfiguration.getAddress());
			// The worker's run() clears terminateThread, and the wait loop below relies on that.
			inboundWorkerThread.start();
			
		} catch (final Exception e) {
			terminateConnection();
			notifyConnectionListeners(CONNECTION_FAILED, e);
			return;
		}
		
		// wait on connection for initialization
		int retryCount = 0;
		// Polls every 100 ms for the <Init/> status set by the worker, at most 100 times, which is
		// about 10 s. terminateThread starts true and is only cleared when run() begins. If it is
		// still set after about 1 s, the worker has not started or has already ended, and waiting
		// stops.
		while (!gotInitFromServer && retryCount < 100) {
			retryCount++;
			try {
				Thread.sleep(100);
			} catch (final InterruptedException e) {
				// nothing to do here
			}
			if ((retryCount > 10) && terminateThread) {
				break;
			}
		}
		
		// test if connection was established
		if (!gotInitFromServer) {
			// If terminateThread is set, the worker has stopped or never ran, and the method
			// returns without a notification.
			if (!terminateThread) {
				terminateConnection();
				notifyConnectionListeners(CONNECTION_FAILED,
					new IOException("Got no status <Init/> within timeout."));
			}
			return;
		}
		
		// Do initial protocol exchange with protocol command
		final ProtocolCommand protocolCommand = new ProtocolCommand();
		protocolCommand.configure(1, true);
		try {
			protocolCommand.executeSync(this);
		} catch (final DravozoException ee) {
			if (!terminateThread) {
				terminateConnection();
				notifyConnectionListeners(CONNECTION_FAILED, ee);
			}
			return;
		} catch (final java.io.IOException ie) {
			if (!terminateThread) {
				terminateConnection();
				notifyConnectionListeners(CONNECTION_FAILED, ie);
			}
			return;
		}
		// A stopped worker ends the attempt without notification. A null capabilities result with
		// a running worker closes the connection and reports CONNECTION_FAILED. Both leave
		// isConnected false.
		if (terminateThread
			|| protocolCommand.getCapabilities() == null) {
			if (!terminateThread) {
				terminateConnection();
				notifyConnectionListeners(CONNECTION_FAILED,
					new IOException("Got no capabilities from protocol exchange."));
			}
			return;
		}
		
		// else everything is fine, we're connected
		isConnected = true;
		// The writer receives the server's version before any listener is notified, so requests
		// sent from the callbacks below are written after it is set.
		xmlWriter.setProtocolMajorVersion(
			protocolCommand.getCapabilities().getProtocolMajorVersion());
		xmlWriter.setProtocolMinorVersion(
			protocolCommand.getCapabilities().getProtocolMinorVersion());
		// wasConnected is only ever set to true, so every successful connection after the first
		// one of this instance is reported as CONNECTION_ONRECONNECT_SUCCESSFUL. The monitor sends
		// its first heartbeat command for both events.
		if (!wasConnected) {
			notifyConnectionListeners(CONNECTION_SUCCESSFUL,
				protocolCommand.getCapabilities());
		} else {
			notifyConnectionListeners(CONNECTION_ONRECONNECT_SUCCESSFUL,
				protocolCommand.getCapabilities());
		}
		wasConnected = true;
	}
	
	/**
	 * Returns, if this instance {@link connect()}ed to the
	 * back end system and is logical in connected mode.
	 * It may happen that {@link connect()} was called successfully but
	 * the class can be in disconnected state at the same time while trying to
	 * reconnect.
	 * 
	 * @return Value if this instance of class is in connected mode or not.
	 */
	private boolean isInConnectedMode() {
		return isInConnectedMode;
	}
	
	/**
	 * Notifies listener(s) that there will be never a response on them and
	 * therefore their time out. If a waiter is a synchronous listener it will
	 * release by calling notify() in it. Asynchronous commands are left
	 * untouched.
	 */
	private void notifyAllCommandsInQueue() {
		synchronized (commandTable) {
			for (final Enumeration<ClientCommand> e = commandTable.elements(); e.hasMoreElements();) {
				final ClientCommand cm = e.nextElement();
				try {
					if (!cm.isAsync()) {
						synchronized (cm) {
							cm.notify();
						}
					}
				} catch (final Exception ee) {
					// nothing to do here
				}
			}
		}
	}
	
	/**
	 * Notifies the asynchronous command listener in case of finished
	 * asynchronous command. Therefore this method is only called while handling
	 * incoming command responses among other situations. In particular, this
	 * method is called only for asynchronous commands.
	 * 
	 * @param command
	 *            the asynchronous command for call back
	 */
	private void notifyAsyncCommandListener(final ClientCommand command) {
		try {
			// Without a callback, the result is dropped. Subscribe and Unsubscribe report null on
			// success, and command types not listed get no success call.
			if (command.getCallback() != null) {
				// status 0: ok
				if (command.getStatus() == 0) {
					if (command instanceof SubscribeCommand) {
						command.getCallback().onSuccess(command.getID(), null);
					} else if (command instanceof UnsubscribeCommand) {
						command.getCallback().onSuccess(command.getID(), null);
					} else if (command instanceof CallCommand) {
						final CallCommand cc = (CallCommand) command;
						command.getCallback().onSuccess(command.getID(), cc.getDataObject());
					} else if (command instanceof DirCommand) {
						final DirCommand dc = (DirCommand) command;
						command.getCallback().onSuccess(command.getID(), dc.getUrlList());
					} else if (command instanceof GetCommand) {
						final GetCommand gc = (GetCommand) command;
						command.getCallback().onSuccess(command.getID(), gc.getDataObject());
					} else if (command instanceof InterfaceCommand) {
						final InterfaceCommand ic = (InterfaceCommand) command;
						command.getCallback().onSuccess(command.getID(), ic.getInterface());
					}
				} else {
					DravozoException ee = null;
					if (command.getMsg() != null &&
						command.getMsg().length() != 0) {
						ee =
							new DravozoException(command.getStatus(), command.getMsg());
					} else {
						ee = new DravozoException(command.getStatus());
					}
					command.getCallback().onFailure(command.getID(), ee);
				}
			}
		} catch (final Exception e) {
			// Callback exceptions are logged here and never reach the worker or monitor thread.
			CCLAppLogger.e(
				"DRAVOZO", "de.dravozo.command.CommandProcessor: Got back Exception from " +
					"listener (async command notification). Root" +
					" cause: " + e.getMessage());
			CCLAppLogger.e("DRAVOZO", e.getMessage(), e);
		}
	}
	
	/** Removes all connection listeners from the object. */
	private void removeAllConnectionListeners() {
		synchronized (connectionListeners) {
			if (!connectionListeners.isEmpty()) {
				connectionListeners.removeAllElements();
			}
		}
	}
	
	/**
	 * Sends the commands request out on the connection. On an IOException the
	 * connection is terminated (if connected) and the error rethrown.
	 * 
	 * @param command
	 *            the command to send
	 * @throws IOException
	 *             connection disrupted, server sent BYE regularly or got other
	 *             exceptions.
	 */
	private synchronized void sendCommandRequest(final ClientCommand command) throws IOException {
		// If the connection was torn down after the caller's check, nothing is written and no
		// error is raised. The queued command then ends through its timeout with status 7, either
		// in the synchronous caller or in the monitor.
		if (!terminateThread) {
			try {
				synchronized (xmlWriter) {
					xmlWriter.appendOpenElement("Req");
					xmlWriter.appendAttribute("id", command.getID().toString());
					command.writeXML(xmlWriter);
					xmlWriter.appendCloseElement();
					xmlWriter.flush();
				}
			} catch (final IOException ie) {
				CCLAppLogger.e("DRAVOZO", ie.getMessage(), ie);
				// This is only reported while still connected, so one broken connection yields one
				// CONNECTION_CLOSEDONERROR. The exception is always rethrown to the caller.
				if (isConnected()) {
					terminateConnection();
					notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IOException(
						"IO error while sending protocol data. Root" +
							" cause: " + ie.getMessage()));
				}
				throw ie;
			}
		}
	}
	
	/**
	 * Take command from internal queue. This and
	 * {@link addCommandToQueue(ClientCommand)} are most important operations in
	 * this application logic. These methods are used by the sender class to
	 * fill the queue when dispatching commands and both methods are used by the
	 * listener class to extract a command from the queue or to decide, that
	 * this is an unsolicited response.
	 * 
	 * @param id
	 *            the {@link ClientCommand#getID()} of the command to look up.
	 * @return a command object or <code>null</code> if not in queue
	 */
	private ClientCommand takeCommandFromQueue(final Integer id) {
		// Lookup and removal happen under one lock on commandTable. So the worker, a timing-out
		// synchronous caller and the monitor thread never claim the same command twice; whoever
		// removes it first owns the result.
		synchronized (commandTable) {
			final ClientCommand command = commandTable.get(id);
			commandTable.remove(id);
			return command;
		}
	}
	
	/**
	 * Closes the writer and the transport connection and releases all waiting
	 * synchronous commands.
	 */
	private void terminateConnection() {
		CCLAppLogger.d("DRAVOZO", "terminateConnection");
		
		// disable thread shutdown errors
		isConnected = false;
		// The flags are changed before anything is closed. With terminateThread set, the worker
		// treats the read error caused by closing the transport as expected and reports nothing.
		// New execute calls then fail with IOException instead of writing to a closing writer.
		terminateThread = true;
		// Woken synchronous callers are still in commandTable, so they end with status 7 without
		// waiting out the full timeout. Asynchronous commands are left to the monitor's timeout.
		notifyAllCommandsInQueue();
		
		if (xmlWriter != null) {
			try {
				xmlWriter.close();
				xmlWriter = null;
			} catch (final Exception e) {
				// nothing to do
			}
		}
		
		if (transportConnection != null) {
			try {
				transportConnection.close();
				transportConnection = null;
			} catch (final Exception e) {
				// nothing to do here
			}
		}
	}
	
	/**
	 * add a new ConnectionListener to the internal list. This list is for
	 * processing connection specific information like loss of connection,
	 * reconnection, etc. If the listener is already in list it is removed
	 * before the add process will be executed. That makes it more robust.
	 * 
	 * @param listener
	 *            the listener for connection specific information.
	 */
	public void addConnectionListener(final ConnectionListener listener) {
		synchronized (connectionListeners) {
			// Removing first keeps each listener once and moves a re-added one to the end of the
			// notification order.
			connectionListeners.removeElement(listener);
			connectionListeners.addElement(listener);
		}
	}
	
	/**
	 * adds the data listener to the subscription.
	 * 
	 * @param dataListener
	 *            the listener to add
	 * @param url
	 *            the url of the endpoint you want to listen
	 * @param newlyAdded
	 *            the subscription update interval
	 * @param global
	 *            if this is a global listener which is not bound to a
	 *            particular subscription
	 * @return <code>true</code>, if the subscription update interval has
	 *         changed; otherwise <code>false</code>
	 */
	public synchronized boolean addDataListener(final DataListener dataListener, final String url,
		final int newlyAdded, final boolean global) {
		// Subscriptions are matched by listener identity. The result tells whether the url's
		// effective interval may have changed. It is true when no existing subscription, the
		// listener's own previous one included, has an interval less than or equal to the new one,
		// or when fewer than two entries remain after adding. Example: with 500 and 1000 present,
		// adding 200 gives true and adding 700 gives false. The first subscription for a url
		// always gives true.
		final List<Subscription> allSubscriptions = subscriptions.get(url);
		
		List<Subscription> currSubs;
		if (allSubscriptions == null) {
			currSubs = new ArrayList<Subscription>();
			subscriptions.put(url, currSubs);
		} else {
			currSubs = allSubscriptions;
		}
		Subscription fpsub = null;
		boolean previousIntervalLess = false;
		for (final Subscription s: currSubs) {
			if (s.getInterval() <= newlyAdded) {
				previousIntervalLess = true;
			}
			if (s.getDataListener() == dataListener) {
				if (s.isGlobal() != global) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING,
						"Mixing global DataListeners with subscription-bound " +
							"DataListener is unrecommended.");
				}
				fpsub = s;
			}
		}
		// only create a new subscription if it is not already there...
		if (fpsub == null) {
			currSubs.add(new Subscription(url, newlyAdded, dataListener, global));
		} else {
			// ...else only update the interval
			fpsub.setInterval(newlyAdded);
		}
		// as we got the first subscription for this url, the interval changes
		return (!previousIntervalLess || (currSubs.size() < 2));
	}
	
	/**
	 * Set global data listener. This listener listens to all urls data objects
	 * that are incoming on the connection but have no explicit url subscription
	 * listeners. This is the common replacement for pollers. By default no
	 * global data listener is hooked up. It adds a global subscription to all
	 * existing normal url subscriptions, so they don't break with their
	 * interval.
	 * 
	 * @param dataListener
	 *            the data listener to dispatch data on
	 */
	public synchronized void addGlobalDataListener(final DataListener dataListener) {
		// A listener already present is ignored, so its global subscriptions are not duplicated.
		if (!globalDataListeners.contains(dataListener)) {
			globalDataListeners.add(dataListener);
			createGlobalSubscriptions(dataListener);
		}
	}
	
	/**
	 * Based on the configuration that was added with a before hand called
	 * method {@link setConnectionConfiguration(ConnectionConfiguration)} this
	 * method opens the connection to the back end system. It instantiates the
	 * connection, notifies the connection listeners and initiates the protocol
	 * exchange.
	 */
	public synchronized void connect() {
		// first, we need something that we can use for connecting...
		if (connectionConfiguration == null) {
			throw new IllegalStateException("No connection configuration set");
		}
		
		// A running connection is closed first. monitorThread exists only after
		// setConnectionConfiguration() and is cleared by shutdown().
		if (isInConnectedMode()) {
			disconnect();
		}
		isInConnectedMode = true;
		
		// Blocking mode runs the whole handshake on the caller's thread while holding this
		// object's lock. Otherwise the monitor thread starts it, woken at once.
		if (connectionConfiguration.isBlockingConnect()) {
			initConnection();
		} else {
			monitorThread.connect();
		}
	}
	
	/**
	 * initializes all global subscriptions for a new connection
	 * 
	 * @param dataListener
	 *            the listener for these data objects
	 */
	public synchronized void createGlobalSubscriptions(final DataListener dataListener) {
		// Only urls that already carry a global subscription get one for the new listener, using
		// the interval of the first global subscription found. Other urls are left alone. The list
		// is iterated through a copy because it is extended inside the loop, and break adds at
		// most one subscription per url.
		for (final String url: subscriptions.keySet()) {
			final List<Subscription> allSubscriptions = subscriptions.get(url);
			
			final List<Subscription> newSubs = new ArrayList<Subscription>(allSubscriptions);
			for (final Subscription s: newSubs) {
				if (s.isGlobal()) {
					allSubscriptions.add(new Subscription(s.getUrl(), s.getInterval(), dataListener, true));
					break;
				}
			}
		}
	}
	
	/**
	 * This call will assure properly closing the protocol connection to the
	 * back end system and freeing all associated resources. It will send a
	 * <code>&lt;Bye/></code> to the server and terminate the connection.
	 * The call should be balanced by a call to
	 * {@link connect()}. The class is ready for reconnecting
	 * by recalling {@link connect()} only.
	 */
	public void disconnect() {
		CCLAppLogger.d("DRAVOZO", "disconnect");
		// Cleared first so the monitor thread, which only reconnects while in connected mode, does
		// not reconnect during or after this call.
		isInConnectedMode = false;
		if (isConnected()) {
			// try to send a bye command and ignore errors
			final ByeCommand command = new ByeCommand();
			command.configure();
			
			try {
				// Set before sending, so the error events caused by the connection closing after
				// the bye are not forwarded to onConnectionClosedOnError.
				this.byeCommandSendOrReceived = true;
				command.executeSync(this);
			} catch (final Exception e) {
				// if timeout disconnect anyway
			} finally {
				terminateConnection();
				notifyConnectionListeners(CONNECTION_CLOSED, null);
			}
		} else {
			terminateConnection();
		}
		// wait for the termination of the inbound worker thread
		if (inboundWorkerThread != null) {
			try {
				inboundWorkerThread.join();
				inboundWorkerThread = null;
			} catch (final Exception e) {
				// nothing to do here
			}
		}
	}
	
	/**
	 * Executes a asynchronous protocol command (request/response). For sending
	 * the command configured an instance of {@link ClientCommand} must be
	 * provided. A return value is an <code>int</code> which contains the unique
	 * command identifier (id) that is used for state reference to the command
	 * and for calling back the responsible listener that informs for state
	 * changes of the command. All command timeouts are handled internally. The
	 * timeout value is set by {@link #CMD_TIMEOUT_MS}. In case of that event the
	 * responsible listener will be notified with a Exception object and a
	 * response timeout status. The connection is not influenced from that.
	 * 
	 * @param command
	 *            an asynchronous command to send
	 * @return the unique id of the sent command
	 * @throws IOException
	 *             connection disrupted by any reason. See cause.
	 */
	public int executeAsyncCommandRequest(final ClientCommand command) throws IOException {
		// The monitor only times out async commands when the instance was built with this support.
		if (!supportAsyncCommands) {
			throw new RuntimeException("Async command support not enabled while instanciation " +
				"of this class.");
		}
		// if terminateThread is set then connection to server is torn down
		if (terminateThread) {
			throw new IOException("Connection to the server already terminated.");
		}
		
		command.setID(new Integer(getUniqueID()));
		// The worker synchronizes on the command before calling its callback, so a response cannot
		// be dispatched before sending has returned.
		synchronized (command) {
			addCommandToQueue(command);
			sendCommandRequest(command);
		}
		
		return command.getID();
	}
	
	/**
	 * Executes a synchronous protocol command (request/response). The method is
	 * blocking. After an appropriate response is received from back end system
	 * the internal state of given {@link ClientCommand} object reflects this
	 * response as if it was created by itself.
	 * 
	 * The call waits up to CMD_TIMEOUT_MS for the response. While the server
	 * reports the command as still being processed, it waits again. If no
	 * response arrived, the command is taken from the internal queue and
	 * flagged with a response timeout status.
	 * 
	 * @param command
	 *            a synchronous command to send
	 * @throws DravozoException
	 *             the command failed or timed out (see
	 *             {@link ClientCommand#getStatus()})
	 * @throws IOException
	 *             connection disrupted by any reason. See cause.
	 */
	public void executeSyncCommandRequest(final ClientCommand command) throws DravozoException,
		IOException {
		// if terminateThread is set then connection to server is torn down
		if (terminateThread) {
			throw new IOException("Connection to the server already terminated");
		}
		
		command.setID(new Integer(getUniqueID()));
		// The command's monitor is held from queueing through sending until wait() releases it.
		// The worker takes the command from the table and then notifies under the same monitor, so
		// a fast response cannot be notified before this thread waits. Without this, the notify
		// would be lost and the call would run into the timeout.
		synchronized (command) {
			addCommandToQueue(command);
			sendCommandRequest(command);
			// calling thread is waiting for notify() that comes from the main
			// worker loop or for the timeout
			try {
				command.wait(CMD_TIMEOUT_MS);
			} catch (final Exception e) {
				CCLAppLogger.e("DRAVOZO", e.getMessage(), e);
				// ignore errors from interrupt / notify here
			}
		}
		
		// status 12: command is still being processed by the server
		while (command.getStatus() == 12) {
			command.setStatus(1);
			synchronized (command) {
				try {
					command.wait(CMD_TIMEOUT_MS);
				} catch (final InterruptedException e) {
					// ignore errors from interrupt / notify here
				}
			}
		}
		// check if command was timeouted after whether response was received
		// for internal state in Class I take the command from queue that was
		// timed out
		if (takeCommandFromQueue(command.getID()) != null) {
			// command is still in queue and internal timeout was reached
			// stop here
			command.setMsg("No response within command timeout received (cmd: " +
				command.getSignature() + ", id: " + command.getID() + ")");
			command.setStatus(7);
		}
		
		if (command.getStatus() != 0) {
			if (command.getMsg() != null && command.getMsg().length() != 0) {
				throw new DravozoException(command.getStatus(), command.getMsg());
			} else {
				throw new DravozoException(command.getStatus());
			}
		}
	}
	
	/**
	 * Returns the global data listeners
	 * 
	 * @return global data listeners
	 */
	public HashSet<DataListener> getGlobalDataListeners() {
		// Returns the internal set itself, so changes by the caller affect dispatch directly.
		return globalDataListeners;
	}
	
	/**
	 * Returns the current subscription for all urls. The url normalization must
	 * done before.
	 * 
	 * @return the subscriptions
	 */
	public Map<String, List<Subscription>> getSubscriptions() {
		// Returns the internal map itself, so changes by the caller affect dispatch directly.
		return subscriptions;
	}
	
	public TransportConnector getTransport() {
		return this.transportConnector;
	}
	
	/**
	 * Returns whether there is a connection to the server.
	 * 
	 * @return if there is a connection to server
	 */
	public boolean isConnected() {
		return isConnected;
	}
	
	/**
	 * Notifies all connection listeners of the given event, one of the
	 * CONNECTION_* constants.
	 * 
	 * @param event
	 *            the id of the event to notify to the listeners
	 * @param payload
	 *            the event specific data
	 */
	public void notifyConnectionListeners(final int event, final Object payload) {
		// Listeners are called on a copy of the list, but with connectionListeners locked, so
		// adding or removing a listener from another thread waits for the whole round. A throwing
		// listener is logged, and the others are still called.
		synchronized (connectionListeners) {
			final List<ConnectionListener> currList =
				new ArrayList<ConnectionListener>(connectionListeners);
			
			for (final ConnectionListener listener: currList) {
				try {
					switch (event) {
					case CONNECTION_SUCCESSFUL:
						listener.onConnectionSuccessful((de.dravozo.Capabilities) payload);
						break;
					case CONNECTION_FAILED:
						terminateConnection();
						listener.onConnectionFailed((java.lang.Exception) payload);
						break;
					case CONNECTION_CLOSED_BYE:
						String msg = null;
						if ((payload != null) && (payload instanceof Status)) {
							msg = ((Status) payload).getMsg();
						}
						listener.onConnectionClosed(true, msg);
						break;
					case CONNECTION_CLOSED:
						if (isConnected()) {
							terminateConnection();
						}
						listener.onConnectionClosed(false, null);
						break;
					case CONNECTION_CLOSEDONERROR:
						if (isConnected()) {
							terminateConnection();
						}
						// Suppressed after a bye was sent or received, so an orderly close is not
						// reported as an error. Keepalive timeouts below are always forwarded.
						if (!byeCommandSendOrReceived) {
							listener.onConnectionClosedOnError((java.lang.Exception) payload);
						}
						break;
					case CONNECTION_ONRECONNECT:
						listener.onReconnect();
						break;
					case CONNECTION_ONRECONNECT_SUCCESSFUL:
						listener.onReconnectSuccessful((de.dravozo.Capabilities) payload);
						break;
					case CONNECTION_CLOSEDONKEEPALIVE_TIMEOUT:
						if (isConnected()) {
							terminateConnection();
						}
						listener.onConnectionClosedOnError((java.lang.Exception) payload);
						break;
					case CONNECTION_DATALOSS:
						listener.onDataloss();
						break;
					}
				} catch (final Exception e) {
					System.err.println("de.dravozo.command.CommandProcessor: Got back " +
						"exception from ConnectionListener.on....(). " +
						"Event number: " + event + ". Root cause: " +
						e.getMessage());
					CCLAppLogger.e("DRAVOZO", e.getMessage(), e);
				}
			}
		}
	}
	
	/** A copy, taken under the lock, of the subscriptions to url, or null when it has none. */
	private synchronized List<Subscription> copyOfSubscriptions(final String url) {
		final List<Subscription> found = subscriptions.get(url);
		return (found == null) ? null : new ArrayList<Subscription>(found);
	}

	/**
	 * Notifies all listeners with the <code>DataObject</code> that were
	 * subscribed to this URL.
	 * 
	 * @param dataObject
	 *            the data object to dispatch to listeners
	 */
	public void notifyDataListeners(final DataObject dataObject) {
		try {
			final Date time = new Date();
			// Objects for subscribed urls go only to the subscriptions whose needsUpdate() is
			// true. All other urls go to every global listener. One timestamp is shared by all
			// subscribers of this object.
			final List<Subscription> currList = copyOfSubscriptions(dataObject.getUrl());
			if (currList != null) {
				for (final Subscription sub: currList) {
					if (sub.needsUpdate()) {
						try {
							// The update time is set before onData(), so a listener that throws
							// still counts as updated.
							sub.setLastUpdate(time);
							sub.getDataListener().onData(dataObject);
						} catch (final Exception e) {
							CCLAppLogger.e(
								"DRAVOZO", "CommandProcessor: Got back " +
									"exception from DataListener.onData(). " +
									"Root cause: " +
									e.getMessage() + ", url: " +
									dataObject.getUrl());
							CCLAppLogger.e("DRAVOZO", e.getMessage(), e);
						}
					}
				}
			} else {
				// Exceptions from a global listener are not caught per listener. They end this
				// loop and reach notifyError(), which reports them to all data listeners.
				final List<DataListener> gotListeners;
				synchronized (this) {
					gotListeners = new ArrayList<DataListener>(globalDataListeners);
				}
				// There could be a global listener that was added because of
				// actual
				// subscriptions on other URLs. See addGlobalDataListener().
				// That's why we have
				// to check for this.
				for (final DataListener l: gotListeners) {
					boolean gotListener = false;
					final List<Subscription> urlSubscriptions = copyOfSubscriptions(dataObject.getUrl());
					if (urlSubscriptions != null) {
						for (final Subscription s: urlSubscriptions) {
							if (s.getDataListener().equals(l)) {
								gotListener = true;
								break;
							}
						}
					}
					if (!gotListener) {
						l.onData(dataObject);
					}
				}
			}
		} catch (final Exception e) {
			// Normally, exceptions in notify.. should not occur
			notifyError(e);
		}
	}
	
	/**
	 * Notifies all data listeners of an error.
	 * 
	 * @param error
	 *            the error to dispatch to listeners
	 */
	public void notifyError(final Exception error) {
		// An DravozoException carried as the cause is passed on unwrapped; other errors go as given.
		// Each listener gets the error once, even with several subscriptions, since
		// allDataListeners() returns a set.
		for (final DataListener d: allDataListeners()) {
			try {
				d.onDataError(error.getCause() instanceof DravozoException ?
					(DravozoException) error.getCause() : error);
			} catch (final Exception e) {
				CCLAppLogger.e("DRAVOZO",
					"de.dravozo.command.CommandProcessor: Got back exception " +
						"from DataListener.onDataError(). Root cause: " + e);
				CCLAppLogger.e("DRAVOZO", e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Remove connection listener from internal list, if it is there.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeConnectionListener(final ConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.removeElement(listener);
		}
	}
	
	/**
	 * removes the given DataListener.
	 * 
	 * @param url
	 *            affected url of the destroyed listener
	 * @param listener
	 *            the listener itself to remove
	 * @return the newly reordered interval, if changes in subscription list
	 *         occurs after removal; otherwise <code>null</code>. If the
	 *         interval has to be deleted <code>-1</code> is returned.
	 */
	public synchronized Integer removeDataListener(final String url, final DataListener listener) {
		// Returns -1 when the url has no subscriptions left, and drops the url from the map.
		// Returns null when the listener had none here, or when the removed interval was not below
		// the rest. Otherwise it returns the new minimum. Example: with 200 (removed), 500 and
		// 1000, it returns 500; removing 1000 instead returns null. All subscriptions of the
		// listener for this url are removed, and forRemove keeps the interval of the last one.
		final List<Subscription> currentSubs = subscriptions.get(url);
		if (currentSubs == null) {
			return null;
		}
		Integer forRemove = null;
		Integer minInterval = null;
		
		final Iterator<Subscription> it = currentSubs.iterator();
		while (it.hasNext()) {
			final Subscription s = it.next();
			if (s.getDataListener() == listener) {
				forRemove = s.getInterval();
				it.remove();
			} else {
				if ((minInterval == null) ||
					(minInterval.intValue() > s.getInterval())) {
					minInterval = s.getInterval();
				}
			}
		}
		if (currentSubs.size() == 0) {
			subscriptions.remove(url);
			// should be removed anyway
			return new Integer(-1);
		}
		if ((forRemove == null)) {
			// listener not found
			return null;
		}
		if (minInterval == null) {
			// currentSub.size() > 0 but there are no more intervals? impossible
			return new Integer(-1);
		}
		if (minInterval.intValue() > forRemove.intValue()) {
			return minInterval;
		}
		return null;
	}
	
	/**
	 * Remove the global subscriptions of the given data listener. The call to
	 * this method does not automatically unsubscribe from the back end system.
	 * The application have this to do itself.
	 * 
	 * @param dataListener
	 *            the data listener to remove
	 */
	public synchronized void removeGlobalDataListener(final DataListener dataListener) {
		final Iterator<String> uIt = subscriptions.keySet().iterator();
		while (uIt.hasNext()) {
			final String url = uIt.next();
			final List<Subscription> allSubscriptions = subscriptions.get(url);
			final Iterator<Subscription> sIt = allSubscriptions.iterator();
			while (sIt.hasNext()) {
				final Subscription s = sIt.next();
				if ((s.getDataListener() == dataListener) && s.isGlobal()) {
					sIt.remove();
				} else if ((s.getDataListener() == dataListener) && !s.isGlobal()) {
					Logger.getLogger(getClass().getSimpleName()).log(Level.WARNING,
						"It is not possible to unsubscribe an url-bound data listener: " +
							s.getUrl());
				}
			}
			if (allSubscriptions.isEmpty()) {
				uIt.remove();
			}
		}
	}
	
	/**
	 * This is the methods that is the main worker thread. It is responsible
	 * handling the incoming communication as well as the internal
	 * command queue.
	 */
	@Override
	public void run() {
		// initConnection() takes the clearing of this flag as a sign that the worker is running.
		terminateThread = false;
		
		while (!terminateThread) {
			try {
				if (xmlReader.next() == XMLParser.END_DOCUMENT) {
					logInputStreamManager.flushToLogger();
					
					// End of document means the stream ended. terminateConnection() sets
					// terminateThread, so the continue below ends the loop.
					if (!terminateThread) {
						terminateConnection();
						notifyConnectionListeners(
							CONNECTION_CLOSEDONERROR,
							new IOException("Unexcpected END_DOCUMENT event in protocol input stream."));
					}
					continue;
				}
				if (xmlReader.isStartTagEvent()) {
					final String tag = xmlReader.getName();
					
					// dispatch incoming data
					if (tag.equals("Dat")) {
						// With a dispatcher thread, the object is queued and delivered on that
						// thread. lock() for immutable data is applied on both paths.
						final DataObject data =
							DataObjectFactory.createDataObject(xmlReader);
						if (connectionConfiguration.isImmutableOnData()) {
							data.lock();
						}
						if (dataDispatcherThread != null) {
							dataDispatcherThread.addDataObject(data);
						} else {
							notifyDataListeners(data);
						}
						logInputStreamManager.flushToLogger();
					} else
					// handle responses
					if (tag.equals("Rsp")) {
						// -1 is kept when the id is missing or not a number. getUniqueID() does
						// not produce -1 before wrapping, so such a response is treated as
						// unknown.
						int responseid = -1;
						try {
							responseid = Integer.parseInt(xmlReader.getAttribute("id"));
						} catch (final NumberFormatException e) {
							// keep -1
						}
						final String responsestatus = xmlReader.getAttribute("status");
						final String msg = xmlReader.getAttribute("msg");
						final ClientCommand command =
							takeCommandFromQueue(new Integer(responseid));
						if (command != null) {
							// set identified entries of command from
							// response
							command.setMsg(msg);
							try {
								command.setResponseStatus(responsestatus);
							} catch (final IllegalArgumentException e) {
								command.setStatus(1);
								command.setMsg(
									"Unknown status attribute value in protocol response: " +
										responsestatus);
							}
							
							// The body is only read for successful responses. A failing body parse
							// turns the command into a failure but keeps the connection.
							if (command.getStatus() == 0) {
								// let the command object read the response
								// body
								// data
								try {
									command.extractDataFromEnvelopeBody(xmlReader);
								} catch (final IllegalArgumentException ie1) {
									command.setStatus(1);
									command.setMsg(
										"Illegal values, arguments or protocol " +
											"structure in response. Root cause " +
											ie1.getMessage());
								} catch (final XMLParserException xe) {
									command.setStatus(1);
									command.setMsg("XML parsing error on connection. Root" +
										" cause: " + xe.getMessage());
								}
							}
							logInputStreamManager.flushToLogger();
							
							// status 12: still being processed, keep it queued
							if (command.getStatus() == 12) {
								addCommandToQueue(command);
							}
							
							// distribute this to correct caller
							try {
								synchronized (command) {
									// Synchronous callers are woken. Async callbacks run on this
									// worker thread, so a slow callback delays all further input.
									if (!command.isAsync()) {
										command.notify();
									} else if (command.getStatus() != 12) {
										notifyAsyncCommandListener(command);
									}
								}
							} catch (final Exception e) {
								// nothing to do here
							}
						} else {
							logInputStreamManager.flushToLogger();
							// Unknown response arrived
						}
						// handle connection status msgs
					} else if (tag.equals("Status")) {
						final Status status = StatusFactory.createStatus(xmlReader);
						logInputStreamManager.flushToLogger();
						
						switch (status.getStatus()) {
						case 1: // initial
							// Read by the polling loop in initConnection().
							gotInitFromServer = true;
							break;
						case 2: // data error in previous subscription(s)
							notifyConnectionListeners(CONNECTION_DATALOSS, null);
							break;
						case 3: // heartbeat
							if (monitorThread != null) {
								monitorThread.onHeartbeat();
							}
							break;
						case 4: // bye
							// terminate connection
							this.byeCommandSendOrReceived = true;
							if (isConnected()) {
								terminateConnection();
							}
							// The Status object is passed along so listeners get its message. The
							// monitor reconnects only if isReconnectOnCloseByBye is set.
							notifyConnectionListeners(CONNECTION_CLOSED_BYE, status);
						}
					} else if(tag.equals("DravozoConnectionFailed")) {
						System.out.println("CommandProcessor: received Android Auto connection failed!");
						// Status 14 is reported as CONNECTION_FAILED, and each listener
						// notification also calls terminateConnection().
						notifyConnectionListeners(CONNECTION_FAILED, new DravozoException(14, "Could not establish connection to Android Auto!"));
					}
				}
			} catch (final IOException ie) {
				// Errors are only reported while the thread was not told to stop. When
				// terminateConnection() caused the failure by closing the streams, the loop just
				// ends.
				if (!terminateThread) {
					terminateConnection();
					notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IOException(
						"Connection termination without <Bye/>. Root" +
							" cause: " + ie.getMessage()));
				}
			} catch (final de.dravozo.xml.XMLParserException e) {
				if (!terminateThread) {
					terminateConnection();
					notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new DravozoException(
						1,
						"XML parsing error on the connection. Root cause: " +
							e.getMessage()));
				}
			} catch (final IllegalArgumentException ie) {
				if (!terminateThread) {
					terminateConnection();
					notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new IllegalArgumentException(
						"Illegal values in protocol data received. Root" +
							" cause: " + ie.getMessage()));
				}
			} catch (final Exception e) {
				if (!terminateThread) {
					terminateConnection();
					notifyConnectionListeners(CONNECTION_CLOSEDONERROR, new DravozoException(
						1,
						"Got unexpected Exception in main worker thread. Root cause: " +
							e.getMessage()));
				}
			}
		}
	}
	
	/**
	 * Sets the connection configuration.
	 * 
	 * @param connectionConfiguration
	 *            to get configured
	 */
	public synchronized void setConnectionConfiguration(final ConnectionConfiguration connectionConfiguration) {
		if (connectionConfiguration == null) {
			throw new IllegalArgumentException("The parameter configuration must not be null!");
		}
		if (isInConnectedMode()) {
			throw new IllegalStateException(
				"Must be disconnected to set new connection configuration.");
		}
		// just store the configuration data here
		this.connectionConfiguration = connectionConfiguration;
		
		// bring background threads in correct state:
		if (monitorThread != null) {
			monitorThread.close();
			monitorThread = null;
		}
		// Both helper threads read connectionConfiguration in their constructors for their thread
		// names, so they are created only after the field is assigned. Each configuration gets a
		// fresh monitor that registers itself as a connection listener; the closed one
		// unregisters.
		monitorThread = new ConnectionMonitorThread(this, supportAsyncCommands);
		
		if (dataDispatcherThread != null) {
			dataDispatcherThread.close();
			dataDispatcherThread = null;
		}
		if (this.connectionConfiguration.isAsyncOnData()) {
			dataDispatcherThread = new DataDispatcherThread(this);
		}
	}
	
	/** Shutdown everything. Also terminates all threads. */
	public void shutdown() {
		// The helper threads stop first, so the monitor cannot reconnect during disconnect(). Data
		// objects still queued in the dispatcher are not delivered. A non-blocking connect()
		// afterwards needs a configuration set again to recreate monitorThread.
		if (monitorThread != null) {
			monitorThread.close();
			monitorThread = null;
		}
		if (dataDispatcherThread != null) {
			dataDispatcherThread.close();
			dataDispatcherThread = null;
		}
		disconnect();
		subscriptions.clear();
		removeAllConnectionListeners();
	}
	
	/**
	 * This method will first disconnect when not already disconnected, then
	 * bring internal state in connection state mode and connect to server.
	 * 
	 * @param configuration
	 *            connection configuration to use
	 */
	public synchronized void connect(final ConnectionConfiguration configuration) {
		// Must come before setConnectionConfiguration(), which throws IllegalStateException while
		// in connected mode.
		if (isInConnectedMode()) {
			disconnect();
		}
		
		setConnectionConfiguration(configuration);
		isInConnectedMode = true;
		
		if (configuration.isBlockingConnect()) {
			initConnection();
		} else {
			monitorThread.connect();
		}
	}
	
	/**
	 * remove all global DataListener of the given urls and recalculate the
	 * update interval.
	 * 
	 * @param url
	 *            the url to change update interval
	 * @return the new update interval; <code>null</code> if there is no change
	 *         on the interval; <code>-1</code> if the interval has to be deleted
	 */
	public synchronized Integer removeGlobalDataListener(final String url) {
		// Drops every global subscription of the url. Example: global 100 with url-bound 300 and
		// 600 returns 300. Global 400 with 300 and 600 returns null, as 300 still sets the pace.
		// It also returns null when the url had no global subscription, and -1 when nothing is
		// left.
		final List<Subscription> allSubscriptions = subscriptions.get(url);
		if (allSubscriptions == null) {
			return null;
		}
		
		Integer minInterval = null;
		Integer globalInterval = null;
		
		final Iterator<Subscription> it = allSubscriptions.iterator();
		while (it.hasNext()) {
			final Subscription s = it.next();
			if (s.isGlobal()) {
				globalInterval = s.getInterval();
				it.remove();
			} else {
				// if no minInterval or minInterval bigger than next sub
				if ((minInterval == null) || minInterval.intValue() > s.getInterval()) {
					minInterval = s.getInterval();
				}
			}
		}
		if (allSubscriptions.size() == 0) {
			subscriptions.remove(url);
			// should be removed anyway
			return new Integer(-1);
		}
		if ((minInterval == null)) { // can not happen
			// there was only global DataListener and these are now removed.
			return new Integer(-1);
		}
		// if the remaining minimum is not smaller than the removed global
		// interval, the interval changes
		if ((globalInterval != null) && (minInterval.intValue() >= globalInterval.intValue())) {
			return minInterval;
		}
		return null;
	}
	
	/**
	 * class to keep connection alive and to check for timeout ASYNC commands.
	 * The monitor is useful for reconnecting in case of unpredictable
	 * connection failure. To adjust the reconnect delay look at
	 * {@link ConnectionConfiguration} This is sort of a lifeline.
	 */
	private class ConnectionMonitorThread implements Runnable, ConnectionListener {
		/** Worker thread object. */
		private Thread t;
		
		/** Indicated if reconnect is currently waiting for execution. */
		private boolean reconnectActive;
		
		/** timestamp when the reconnect should be triggered. */
		private long reconnectTime;
		
		/** Timestamp of last received heartbeat command. */
		private long lastHeartbeatTime;
		
		/** Thread termination flag. */
		private boolean terminateThread;
		
		/**
		 * Signaling for performing an immediate connection initiation. Reset in
		 * thread doing so.
		 */
		private boolean connectNow;
		
		/**
		 * Mutex object for waiting for newly scheduled events like immediate
		 * connection.
		 */
		private final Object waiter;
		
		/** This command processor. */
		private final CommandProcessor commandProcessor;
		
		/** Remember whether to monitor asynvhronous timeouts. */
		private final boolean monitorAsyncTimeouts;
		
		/**
		 * Object constructor. Registers as connection listener and starts the
		 * monitor thread.
		 * 
		 * @param cp
		 *            the command processor to monitor
		 * @param monitorAsyncTimeouts
		 *            whether to monitor async timeouts or not.
		 */
		public ConnectionMonitorThread(final CommandProcessor cp, final boolean monitorAsyncTimeouts) {
			// Registers as a listener before starting its thread, so no reconnect trigger is
			// missed.
			commandProcessor = cp;
			commandProcessor.addConnectionListener(this);
			this.monitorAsyncTimeouts = monitorAsyncTimeouts;
			reconnectActive = false;
			reconnectTime = 0;
			lastHeartbeatTime = System.currentTimeMillis();
			terminateThread = false;
			connectNow = false;
			waiter = new Object();
			t = new Thread(this, "de.dravozo.command.CommandProcessor." +
				"ConnectionMonitorThread: Connection monitor thread for: " +
				connectionConfiguration.getAddress());
			t.start();
		}
		
		/** Set the time for triggering re-connect. */
		private void triggerReconnect() {
			// The delay is in seconds: a delay of 5 schedules the attempt 5000 ms from now. The
			// run loop checks it about once per second.
			reconnectTime = System.currentTimeMillis() + (connectionConfiguration.getReconnectDelay() * 1000L);
			reconnectActive = true;
		}
		
		/** Terminate thread. */
		public synchronized void close() {
			commandProcessor.removeConnectionListener(this);
			if (!terminateThread) {
				terminateThread = true;
				// there are situations where the thread is locked for some time
				// if quickly
				// shut down afterwards... this is a nice solution for this
				// problem.
				try {
					// interrupt() cuts the wait of up to 1 s short, so join() returns quickly.
					t.interrupt();
					t.join();
					t = null;
				} catch (final Exception e) {
					// nothing to do here
				}
			}
		}
		
		/** Connect asynchronouysly to server. */
		public void connect() {
			// Only sets the flag and wakes the loop; the connection is made on the monitor thread.
			connectNow = true;
			synchronized (waiter) {
				waiter.notify();
			}
		}
		
		/**
		 * Triggers reconnect if the corresponding flag is set in connection
		 * configuration.
		 */
		@Override
		public void onConnectionClosed(final boolean closedByBye, final String reason) {
			if (closedByBye) {
				if (connectionConfiguration.isReconnectOnCloseByBye()) {
					triggerReconnect();
				}
			}
		}
		
		/**
		 * Triggers reconnect if the corresponding flag is set in connection
		 * configuration.
		 */
		@Override
		public void onConnectionClosedOnError(final Exception e) {
			if (connectionConfiguration.isReconnectOnCloseByError()) {
				triggerReconnect();
			}
		}
		
		/**
		 * Triggers reconnect if the corresponding flag is set in connection
		 * configuration.
		 */
		@Override
		public void onConnectionFailed(final Exception e) {
			if (connectionConfiguration.isReconnectOnConnectionFailure()) {
				triggerReconnect();
			}
		}
		
		/**
		 * If heartbeat is set, then the given time in milliseconds will be the
		 * reset timeout and trigger a keepalive command to the server.
		 */
		@Override
		public void onConnectionSuccessful(final Capabilities capabilities) {
			// if we have heartbeat after connection success send first heartbeat
			// command
			if (connectionConfiguration.isUseHeartbeat()) {
				// This runs on the thread that completed initConnection(). If the heartbeat
				// command fails, heartbeat is switched off in the shared configuration, also for
				// later connections.
				final HeartbeatCommand keepAliveCommand = new HeartbeatCommand();
				keepAliveCommand.configure(connectionConfiguration.getHeartbeatInterval());
				try {
					keepAliveCommand.executeSync(commandProcessor);
					lastHeartbeatTime = System.currentTimeMillis();
				} catch (final Exception e) {
					// seems there is no heartbeat, anyway
					// deactivate heartbeat
					connectionConfiguration.setUseHeartbeat(false);
				}
			}
		}
		
		/** Updates the internal heartbeat timestamp. */
		public void onHeartbeat() {
			lastHeartbeatTime = System.currentTimeMillis();
		}
		
		/**
		 * Does nothing.
		 */
		@Override
		public void onDataloss() {}
		
		/**
		 * Does nothing.
		 */
		@Override
		public void onReconnect() {}
		
		/**
		 * Handled like a first successful connection.
		 */
		@Override
		public void onReconnectSuccessful(final Capabilities capabilities) {
			onConnectionSuccessful(capabilities);
		}
		
		/** The thread worker management. */
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			final Vector timedOutCommands = new Vector();
			
			while (!terminateThread) {
				// waits for a time
				try {
					try {
						synchronized (waiter) {
							// Wakes at least once per second, or at once after connect().
							waiter.wait(1000);
						}
					} catch (final InterruptedException ie) {
						// nothing to do here
					}
					final long currentTime = System.currentTimeMillis();
					if (monitorAsyncTimeouts) {
						// take the timed out commands out the
						// "active command list"
						synchronized (commandTable) {
							timedOutCommands.removeAllElements();
							
							for (final Enumeration<ClientCommand> e = commandTable.elements(); e.hasMoreElements() &&
								!terminateThread;) {
								final ClientCommand cmd = e.nextElement();
								// A command sent at 0 ms times out on the first pass after 10000
								// ms, so between 10 and about 11 s in practice. Removal happens
								// under the lock the worker uses to claim responses, so a command
								// is either answered or timed out, never both.
								if (cmd.isAsync() &&
									(terminateThread || ((cmd.getTimeSend() + CMD_TIMEOUT_MS) < currentTime))) {
									commandTable.remove(cmd.getID());
									cmd.setMsg("No response within command timeout received");
									// status 7: response timeout
									cmd.setStatus(7);
									timedOutCommands.addElement(cmd);
								}
							}
						}
						// now notify callbacks
						for (int i = 0; i < timedOutCommands.size(); i++) {
							notifyAsyncCommandListener((ClientCommand) timedOutCommands.elementAt(i));
						}
					}
					// now check on reconnect if trigger has elapsed and do
					// connect if so
					if (connectNow) {
						connectNow = false;
						// initConnection() runs on this thread. Timeout and heartbeat checks pause
						// for the whole attempt, which takes up to about 10 s for <Init/> plus the
						// protocol exchange.
						commandProcessor.initConnection();
					}
					if (reconnectActive && (currentTime > reconnectTime)) {
						reconnectActive = false;
						// Only reconnects while a connection is still wanted and none is up.
						if (commandProcessor.isInConnectedMode() && !commandProcessor.isConnected()) {
							notifyConnectionListeners(CONNECTION_ONRECONNECT, null);
							commandProcessor.initConnection();
						}
					}
					// The interval is doubled and turned into milliseconds: an interval of 5
					// allows 10000 ms without a heartbeat.
					if (connectionConfiguration.isUseHeartbeat() && commandProcessor.isConnected() &&
						(currentTime > (lastHeartbeatTime +
							connectionConfiguration.getHeartbeatInterval() * 2000L))) {
						// no heartbeat within two times timeslot seen on
						// connection
						// terminate the connection, but keep the connection to
						// protocol alive
						// in case we need it again
						commandProcessor.terminateConnection();
						// and throw an exception in all listeners.
						commandProcessor.notifyConnectionListeners(CONNECTION_CLOSEDONERROR,
							new DravozoException(1,
								"Did not receive an <Status/> heartbeat within the double timeout."));
					}
				} catch (final Exception e) {
					// It should be not possible, that this exception occurs. If
					// it does, we
					// do nothing, as it holds the monitor thread. Just report.
					CCLAppLogger.e(
						"DRAVOZO", "de.dravozo.command.CommandProcessor." +
							"ConnectionMonitorThread: Got unexpected exception " +
							"in run(). Root cause: " +
							e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Delivers data objects in arrival order on its own thread, so slow data listeners do not hold
	 * up the inbound worker.
	 */
	private class DataDispatcherThread implements Runnable {
		private final CommandProcessor commandProcessor;
		private boolean terminateThread;
		
		private final Vector<DataObject> dataQueue;
		
		/** Worker thread object. */
		private Thread t;
		
		public DataDispatcherThread(final CommandProcessor cp) {
			commandProcessor = cp;
			terminateThread = false;
			dataQueue = new Vector<DataObject>();
			
			t = new Thread(this, "de.dravozo.command.CommandProcessor." +
				"DataDispatcherThread: data dispatcher thread for: " +
				connectionConfiguration.getAddress());
			t.start();
		}
		
		/**
		 * @param dataObject
		 *            to add
		 */
		public void addDataObject(final DataObject dataObject) {
			synchronized (dataQueue) {
				dataQueue.addElement(dataObject);
				dataQueue.notify();
			}
		}
		
		public synchronized void close() {
			if (!terminateThread) {
				synchronized (dataQueue) {
					dataQueue.notify();
				}
				terminateThread = true;
				try {
					t.interrupt();
					t.join();
					t = null;
				} catch (final Exception e) {
					// nothing to do here
				}
			}
		}
		
		@Override
		public void run() {
			while (!terminateThread) {
				try {
					try {
						synchronized (dataQueue) {
							// The 100 ms timeout lets the loop see terminateThread even without a
							// notify.
							dataQueue.wait(100);
						}
					} catch (final InterruptedException ie) {
						// nothing to do here
					}
					// Objects still queued when terminateThread is set are dropped.
					while (!terminateThread && !dataQueue.isEmpty()) {
						final DataObject dataObject = dataQueue.elementAt(0);
						dataQueue.removeElementAt(0);
						commandProcessor.notifyDataListeners(dataObject);
					}
				} catch (final Exception e) {
					CCLAppLogger.e("DRAVOZO",
						"de.dravozo.command.CommandProcessor.DataDispatcherThread: Got unexpected exception in run(). Root cause: " +
							e.getMessage(), e);
				}
			}
		}
	}
}
