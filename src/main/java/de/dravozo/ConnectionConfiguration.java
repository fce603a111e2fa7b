package de.dravozo;

import android.net.Network;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Configuration object for setting up a connection. 
 *  User must either specify where to open a TCP socket, or provide an input stream
 *  and an output stream on which the DravoZo protocol can run.
 *  Most setters do not check their values for validity.
 * 
 *
 */
public class ConnectionConfiguration {

  /**
   * if address is different from "stream" then the connection will be established via TCP socket
   * using the address value.
   *
   */
  private String address;

  /**
   * InputStream of the connection
   */
  private final InputStream inputStream;
  /**
   * OutputStream of the connection
   */
  private final OutputStream outputStream;

  /**
   * use heartbeat 
   */
  private boolean useHeartbeat;
  
  /**
   * interval after which heartbeat command is issued, if necessary
   */
  private int heartbeatInterval;

  private boolean reconnectOnCloseByError;
  
  /**
   * if DravoZo connection is closed, the connection is reestablished after {@code reconnectDelay}
   * seconds, if activated 
   */
  private int reconnectDelay;
  private boolean reconnectOnCloseByBye;
  private boolean blockingConnect;
  private int connectTimeout;
  private File debugInputFile;
  private File debugOutputFile;

  /**
   * wether or not the {@code reconnect} function of the connection listener is called upon connection failure
   */
  private boolean reconnectOnConnectionFailure;

  /**
   * Defaults to true in both constructors.
   */
  private boolean asyncOnData;

  /** Wether or not document or stream returned by the connection WhenDataArrives method is immutable. */
  private boolean immutableOnData;

  /**
   * No default is set, so this stays null until setWifiNetwork is called.
   */
  private Network wifiNetwork;

  /**
   * Construct a ConnectionConfiguration to connect over TCP socket at the specified address
   * 
   * @param destinationAddress The address and port to connect to as String literal
   */
  public ConnectionConfiguration(String destinationAddress) {
    // Rejected early because the reconnect setters call address.equals and need a non-null value.
    if (destinationAddress == null)
      throw new IllegalArgumentException("The parameter address must not be null!");

    address = destinationAddress;
    reconnectOnCloseByError = false;
    // The defaults are: reconnect after 10 seconds when enabled, and heartbeat off with an
    // interval of 10. Connect is blocking with timeout 0, which the setter describes as no
    // timeout. Every reconnect flag starts false.
    reconnectDelay = 10;
    reconnectOnCloseByBye = false;
    reconnectOnConnectionFailure = false;
    useHeartbeat = false;
    heartbeatInterval = 10;
    blockingConnect = true;
    connectTimeout = 0;
    // Null in socket mode. Both stream fields are final, so the mode's streams are fixed at
    // construction.
    inputStream = null;
    outputStream = null;
    asyncOnData = true;
    immutableOnData = false;
  }

  /**
   * Constructor for a ConnectionConfiguration using streams. Reconnect options can not be enabled for it.
   */

  public ConnectionConfiguration(InputStream in, OutputStream out) {
    {

      // The exact string "stream" marks stream mode. The reconnect setters compare against it, so
      // here they never enable anything. The streams are not checked for null.
      address = "stream";
      reconnectOnCloseByError = false;
      reconnectDelay = 10;
      reconnectOnCloseByBye = false;
      reconnectOnConnectionFailure = false;
      useHeartbeat = false;
      heartbeatInterval = 10;
      blockingConnect = true;
      connectTimeout = 0;
      inputStream = in;
      outputStream = out;
      asyncOnData = true;
      immutableOnData = false;
    }
  }

  public String getAddress() {
    return address;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public File getDebugInputFile() {
    return debugInputFile;
  }

  public File getDebugOutputFile() {
    return debugOutputFile;
  }

  public int getHeartbeatInterval() {
    return heartbeatInterval;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public int getReconnectDelay() {
    return reconnectDelay;
  }

  public Network getWifiNetwork() {
    return wifiNetwork;
  }

  public boolean isAsyncOnData() {
    return asyncOnData;
  }

  public boolean isBlockingConnect() {
    return blockingConnect;
  }

  public boolean isImmutableOnData() {
    return immutableOnData;
  }

  public boolean isReconnectOnCloseByBye() {
    return reconnectOnCloseByBye;
  }

  public boolean isReconnectOnCloseByError() {
    return reconnectOnCloseByError;
  }

  public boolean isReconnectOnConnectionFailure() {
    return reconnectOnConnectionFailure;
  }

  public boolean isUseHeartbeat() {
    return useHeartbeat;
  }

  /**
   * @param address set the destination address for which a tcpip socket is opened in tcpip mode.
   * "stream" marks a stream based configuration
   */
  public void setAddress(String address) {
    // The reconnect setters read this value at call time. Flags already set are not reset by a
    // later change to "stream". A null address makes those setters throw NullPointerException.
    this.address = address;
  }

  public void setAsyncOnData(boolean asyncOnData) {
    this.asyncOnData = asyncOnData;
  }

  public void setBlockingConnect(boolean blocking) {
    blockingConnect = blocking;
  }

  /**
   * set the timeout after which a client connect attempt is aborted. can be 0 to disable timeout
   * @param timeout
   */
  public void setConnectTimeout(int timeout) {
    // No range check. Negative values are stored as given.
    connectTimeout = timeout;
  }

  /**
   * Use this method to create a copy of all DravoZo data travelling down the pipe  
   * @param debugInputFile
   */
  public void setDebugInputFile(File debugInputFile) {
    this.debugInputFile = debugInputFile;
  }

  /**
   * Use this method to create a copy from the outgoing data 
   * @param debugOutputFile
   */
  public void setDebugOutputFile(File debugOutputFile) {
    this.debugOutputFile = debugOutputFile;
  }

  /**
   * set the time interval after which a heartbeat command is send when calling a service command. if a command returns quickly, no
   * heartbeat is send. If heartbeat is deactivated, this value has no effect.
   * 
   * @param heartbeatInterval
   *          time interval in seconds. between 1 and 60 are acceptable values (1 <= value <= 60). attempted assignment of
   *          illegal value will result in an {@code IllegalArgumentException}.
   */
  public void setHeartbeatInterval(int heartbeatInterval) {
    // Bounds are inclusive: 1 and 60 are accepted, 0 and 61 throw. On a throw the previous value
    // is kept.
    if (heartbeatInterval < 1 || heartbeatInterval > 60) {
      throw new IllegalArgumentException("The heartbeat interval has to be between [1, 60] seconds.");
    }
    this.heartbeatInterval = heartbeatInterval;
  }

  public void setImmutableOnData(boolean immutableOnData) {
    this.immutableOnData = immutableOnData;
  }

  /**
   * set the time interval after which reconnect of connection is attempted if option is activated.
   * @param reconnectDelay
   *          the time interval in seconds
   */
  public void setReconnectDelay(int reconnectDelay) {
    // No range check. Zero or negative delays are stored as given.
    this.reconnectDelay = reconnectDelay;
  }

  /**
   * If true, a reconnect is performed when the connection is closed by BYE command.
   * 
   * @param reconnectOnCloseByBye
   */
  public void setReconnectOnCloseByBye(boolean reconnectOnCloseByBye) {
    // In stream mode the call is silently ignored and the flag keeps its current value. The same
    // rule applies to the other two reconnect setters.
    if (!address.equals("stream")) {
      this.reconnectOnCloseByBye = reconnectOnCloseByBye;
    }
  }

  /**
   * If true, a reconnect is performed when the connection is closed by Exception.
   * 
   * @param reconnectOnCloseByError
   */
  public void setReconnectOnCloseByError(boolean reconnectOnCloseByError) {
    if (!address.equals("stream")) {
      this.reconnectOnCloseByError = reconnectOnCloseByError;
    }
  }

  /**
   * whether or not the reconnect function of the connection listener is called upon connection failure
   * @param reconnectOnConnectionFailure
   */
  public void setReconnectOnConnectionFailure(boolean reconnectOnConnectionFailure) {
    if (!address.equals("stream")) {
      this.reconnectOnConnectionFailure = reconnectOnConnectionFailure;
    }
  }
  /**
   * activate heartbeat function. default is false.
   * @param useHeartbeat
   */
  public void setUseHeartbeat(boolean useHeartbeat) {
    this.useHeartbeat = useHeartbeat;
  }

  public void setWifiNetwork(Network temporaryWifiConnection) {
    this.wifiNetwork = temporaryWifiConnection;
  }

  /**
   * returns a text description of the current configuration
   */
  public String toString() {

    // Omits the reconnect flags, debug files and data options. The labels after reconnectDelay
    // have no separator, so the output reads, for example, "heartbeatInterval10".
    return "[ConnectionConfiguration to address: " + address + "\n" + "reconnectDelay: " + this.getReconnectDelay() + "\n" +
      "heartbeatInterval" + this.getHeartbeatInterval() + "\n" + "connectTimeout" + this.getConnectTimeout() + "\n" +
      "blockingConnect" + this.isBlockingConnect() + "\n" + "UseHeartbeat" + this.isUseHeartbeat() + "]";
  }
}
