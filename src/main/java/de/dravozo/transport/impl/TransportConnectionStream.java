/*
 * Pairs a caller-supplied input and output stream as a connection with the "stream" scheme. close
 * closes each non-null stream, ignores failures, and clears it. After that, the getters return
 * null instead of throwing.
 */
package de.dravozo.transport.impl;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * TransportConnection implementation of the generic stream transport.
 */
public class TransportConnectionStream implements TransportConnection {

  private InputStream in = null;
  private OutputStream out = null;

  public TransportConnectionStream(InputStream in, OutputStream out) {
    this.in = in;
    this.out = out;
  }

  public void close() {
    if (in != null) {
      try {
        in.close();
      } catch (Exception e) {
        // nop
      }
      in = null;
    }
    // The output is closed even if closing the input failed, since each close has its own catch.
    if (out != null) {
      try {
        out.close();
      } catch (Exception e) {
        // nop
      }
      out = null;
    }
  }

  /**
   * No closed check here, unlike the socket connection: after close this returns null.
   */
  public InputStream getInputStream() {
    return in;
  }

  public OutputStream getOutputStream() {
    return out;
  }

  /**
   * Always throws, so a working instance comes only from the two-stream constructor, and
   * reflective no-arg creation fails.
   */
  public TransportConnectionStream() throws IOException {
    throw new IOException("Stream transport: Must be created via the " +
        "constructur that passes the in- and output stream");
  }

  public String getLocalAddress() {
    return "socket://127.0.0.1";
  }

  public String getProtocolScheme() {
    return TransportConnection.SCHEME_STREAM;
  }

  public String getRemoteAddress() {
    // No peer address is known for plain streams.
    return null;
  }

  @Override
  public void messageCompleted() {
    // this is a client connection. For clients, each message is treated as completed.
  }
}
