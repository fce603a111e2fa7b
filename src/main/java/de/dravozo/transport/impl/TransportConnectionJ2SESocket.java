package de.dravozo.transport.impl;

import de.dravozo.transport.TransportConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * TransportConnection implementation of the Java SE socket transport.
 */
public class TransportConnectionJ2SESocket implements TransportConnection {

  private Socket socket;

  public TransportConnectionJ2SESocket(Socket s) {
    // A null socket makes the object act as if it were already closed.
    socket = s;
  }

  public void close() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
      // nop
      }
      // Clearing the field makes a repeated close a no-op.
      socket = null;
    }
  }

  public InputStream getInputStream() throws IOException {
    if (socket == null) {
      throw new IOException("Connection already closed.");
    }
    return socket.getInputStream();
  }

  public String getLocalAddress() throws IOException {
    if (socket == null) {
      throw new IOException("The socket is already closed");
    }
    return "socket://"+socket.getLocalAddress().getHostAddress();
  }

  public synchronized OutputStream getOutputStream() throws IOException {
    if (socket == null) {
      throw new IOException("Connection already closed.");
    }
    return socket.getOutputStream();
  }

  public String getRemoteAddress() throws IOException {
    if (socket == null) {
      throw new IOException("The socket is already closed");
    }
    return "socket://"+socket.getInetAddress().getHostAddress();
  }

  public String getProtocolScheme() {
    return TransportConnection.SCHEME_SOCKET;
  }

  public String toString() {
    return "Transport adapter: de.dravozo.transport.impl.TransportConnectionJ2SESocket";
  }

  @Override
  public void messageCompleted() {
    // this is a client connection. For clients, each message is treated as completed.
  }
}
