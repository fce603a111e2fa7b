package de.dravozo.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection's getProtocolScheme() returns one of the scheme constants below. After close(), the
 * socket implementation throws IOException from its getters, while the stream implementation
 * returns null.
 */
public interface TransportConnection {
  public String SCHEME_BTSPP = "btspp";
  public String SCHEME_BTSPP_PUSH = "push";
  public String SCHEME_SOCKET = "socket";
  public String SCHEME_STREAM = "stream";
  public String SCHEME_WEBSOCKET = "ws";

  /** Closes this connection. */
  public void close();

  /**
   * Returns the input stream of the connection.
   * 
   * @throws IOException
   *           , if an I/O error occured.
   */
  public InputStream getInputStream() throws IOException;

  /** Returns the local address of the connection. */
  public String getLocalAddress() throws IOException;

  /** Returns the output stream of the connection. */
  public OutputStream getOutputStream() throws IOException;

  /**
   * returns the first part of the URI (ie. 'socket://192.168.178.1:2000' =>
   * 'socket' , 'btspp://0123....EF' => 'btspp')
   * */
  public String getProtocolScheme();

  /** Returns the remote address of the connection */
  public String getRemoteAddress() throws IOException;

  /**
   * Indicates a message was sent or received via this connection. Can be empty 
   * for clients or connections which are not keep alive.
  */
  public void messageCompleted();
}
