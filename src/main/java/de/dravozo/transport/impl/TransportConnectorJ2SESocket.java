package de.dravozo.transport.impl;

import android.net.Network;
import android.os.NetworkOnMainThreadException;

import de.dravozo.ContentStream;
import de.dravozo.discovery.DiscoveryListener;
import de.dravozo.transport.TransportConnection;
import de.dravozo.transport.TransportConnector;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * TransportConnector abstraction for Java SE sockets.<br><br>
 * This TransportConnector can locate, open and create services associated with
 * instances of TransportConnectionJ2SESocket.
 */
public class TransportConnectorJ2SESocket implements TransportConnector {

	private boolean discoverySupported = false;
	private DiscoveryJ2SESocket socketDiscovery = null;

	/**
	 * A DiscoveryJ2SESocket is built only to test whether construction succeeds; the instance is
	 * thrown away. Discovery support means nothing more than that.
	 */
	public TransportConnectorJ2SESocket() {
		try {
			new DiscoveryJ2SESocket();
			discoverySupported = true;
		} catch (Exception e) {
			// exception thrown...not supporting discovery.
		}
	}

	/**
	 * Cancels the discovery process.
	 */
	public void cancelDiscovery() {
		// was discovery started?
		if (socketDiscovery != null) {
			socketDiscovery.cancelDiscovery();
			// Dropping the reference makes the next discoverServices() create a new discovery
			// object.
			socketDiscovery = null;
		}
	}

	/**
	 * Discovers available services.
	 * 
	 * @param listener
	 *            to send the discovery results (services) to.
	 * @param streamSocket
	 *            Remote services using this uuid should be discovered.
	 *            This parameter may be null to indicate that all services
	 *            reachable by this transport are to be detected.
	 * @param name
	 *            Name of the service
	 * @param domain
	 *            Domain of the service
	 * @param onlyLocal
	 *            true, if only local network should be discovered, false
	 *            otherwise.
	 * @throws IOException
	 *             if error occured.
	 */
	public void discoverServices(DiscoveryListener listener, String streamSocket,
			String name, String domain, boolean onlyLocal) throws IOException {

		// Only one discovery per connector at a time. A finished one is reused by the call below.
		if (socketDiscovery != null && socketDiscovery.isPerformingDiscovery()) {
			throw new IOException("Already engaged in an active discovery");
		}

		if (socketDiscovery == null) {
			socketDiscovery = new DiscoveryJ2SESocket();
		}
		socketDiscovery.discoverServices(listener, streamSocket, name, domain, onlyLocal);
	}

    /**
     * Get a file identified by a URL.
     * @throws IOException
     */
    public ContentStream getFile(String url, boolean streamed) throws IOException {
        HttpURLConnection connection = null;

        try {
            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty ( "User-Agent", "jDravozo" );
            connection.setUseCaches(false);

            // Only 200 counts as success. Other 2xx codes, such as 204, also throw.
            if (connection.getResponseCode() != 200) {
                throw new IOException("Could not GET the url, HTTP error: " + connection.getResponseCode()
                    + ", message: " + connection.getResponseMessage());
            }

            InputStream in = connection.getInputStream();

            // Content-Length is known (chunked encoding not used)
            if (connection.getContentLength() >= 0) {
                final int length = connection.getContentLength();
                final byte[] buffer = new byte[1024];
                final ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
                // a single read may return fewer bytes than requested
                int remaining = length;
                while (remaining > 0) {
                    // Never asks for more than what is left. For a length of 2500, the reads are
                    // 1024, 1024, then 452. An early end of stream stops the loop, and a shorter
                    // array is returned.
                    final int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
                    if (count < 0) {
                        break;
                    }
                    bufOut.write(buffer, 0, count);
                    remaining -= count;
                }
                return new ContentStream(bufOut.toByteArray(), connection.getContentType());
            }
            // Chunked encoding used
            else {
                // if stream requested, return an event stream
                if (streamed) {
                    // Here the connection stays open, and the caller consumes and closes the
                    // returned stream.
                    return new ContentStream(in, connection.getContentType());
                }
                // else store the full inputstream in a byte array
                else {
                    final byte[] buffer = new byte[1024];
                    final ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
                    int read = 0;

                    // With no length known, reading continues until the server closes the stream.
                    while ((read = in.read(buffer)) >= 0) {
                        bufOut.write(buffer, 0, read);
                    }

                    return new ContentStream(bufOut.toByteArray(), connection.getContentType());
                }
            }
        }
        catch (MalformedURLException me) {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {}
            }
            throw new IllegalArgumentException("Not an HTTP URL. Root cause: " + me.getMessage());
        }
    }

	
	/**
	 * Returns whether this transport supports discovery.
	 * 
	 * @return true if the transport supports discovery, false otherwise.
	 */
	public boolean isDiscoverySupported() {
		return discoverySupported;
	}

	/**
	 * Opens a communication with a remote service.
	 * 
	 * @param streamSocket
	 *            Address of remote service.
	 * @param timeout
	 *            timeout in milliseconds.
	 * @return The established connection.
	 * @throws IOException
	 *             if error occured.
	 */
	public TransportConnection open(String streamSocket, int timeout, Network network) throws IOException {
		if (streamSocket == null || !streamSocket.startsWith("socket://")) {
			throw new IllegalArgumentException("Address must start with 'socket://'");
		}

		if (Utils.isIPv6(streamSocket)) {
			System.setProperty("SCOPE_ID",
					String.valueOf(Utils.getScopeId()));
			String ipv6WithScopeId = Utils.getIPv6AddressWithScopeId(streamSocket);
			if (ipv6WithScopeId != null) {
				streamSocket = ipv6WithScopeId;
			}
		}

		try {
			URI streamSocketURI = new URI(streamSocket);

			Socket socket;
			// With a positive timeout or a network, the socket is bound to the given network before
			// connecting, so the connection goes through that network; a timeout of 0 waits with no
			// limit. Otherwise the Socket constructor connects right away and blocks with no timeout.
			if (timeout > 0 || network != null) {
				socket = new Socket();
				if (network != null) {
                    network.bindSocket(socket);
				}

				// An address without a port gives getPort() == -1, and InetSocketAddress then
				// throws IllegalArgumentException.
				socket.connect(
						new InetSocketAddress(streamSocketURI.getHost(),
								streamSocketURI.getPort()), timeout);
			} else {
				socket = new Socket(streamSocketURI.getHost(),
						streamSocketURI.getPort());
				if (network != null) {
                    network.bindSocket(socket);
				}
			}
			return new TransportConnectionJ2SESocket(socket);

		} catch (UnknownHostException uhe) {
			throw new IllegalArgumentException("Unknown host: '" + streamSocket, uhe);
		} catch (URISyntaxException use) {
			throw new IllegalArgumentException("Bad address syntax: '" + streamSocket + "'!", use);
		} catch (IOException ioe) {
			throw new IOException("Socket SE transport could not connect to: '"
					+ streamSocket + "'", ioe);
		} catch (NetworkOnMainThreadException nome) {
		    throw new IOException(nome.getMessage(), nome);
        }
	}

   /**
     * Put a file identified by a URL.
     */
    public void putFile(String url, ContentStream thisStream) {
        // Every failure, including a non-200 reply, reaches the caller as an
        // IllegalArgumentException.
        try {
            final URL u = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty ( "User-Agent", "jDravozo" );
            connection.setRequestProperty ( "Content-Type", thisStream.getType() );

            // If we don't know the length of the stream, use chunked encoding
            if (thisStream.getLength() < 0) {
                connection.setRequestProperty ( "Transfer-Encoding", "chunked" );
            }
            else {
            	//HTTP POST is used
                connection.setRequestProperty ("Content-Length", String.valueOf(thisStream.getLength()));
            }

			connection.setDoInput(true);
            // post data
            connection.setDoOutput(true);

            DataOutputStream out = new DataOutputStream ( connection.getOutputStream ( ));

            try {
                // Chunked encoding (length of stream is unknown)
                if (thisStream.getLength() < 0) {
                    final byte[] buffer = new byte[1024];
                    final InputStream bufIn = thisStream.getContentStream();
                    int read = 0;

                    while ((read = bufIn.read(buffer)) >= 0) {
                        out.writeBytes(Integer.toHexString(read));
                        out.write('\r');
                        out.write('\n');
                        out.write(buffer, 0, read);
                        out.writeBytes("\r\n");
                    }
                    out.writeBytes("0\r\n\r\n");
                }
                else {
                    // With a known length, the content is sent as one byte array, matching the
                    // Content-Length header.
                    out.write(thisStream.getContent());
                }

                out.flush();
                out.close();

                // Reading the response code completes the request, so this must come after the
                // body is written and closed.
                if (connection.getResponseCode() != 200) {
                    throw new IOException("Could not POST the data at the given url, HTTP error: " + connection.getResponseCode()
                            + ", message: " + connection.getResponseMessage());
                }
            }
            catch (Exception e) {
                // Cleanup runs on any failure before the exception is rethrown.
                try {
                    out.close();
                } catch (Exception ex) {}
                if (connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception neco) {}
                }
                throw new IllegalArgumentException("Not an HTTP URL. Root cause: " + e.getMessage());
            }
        }
        catch (IOException e) {
            throw new IllegalArgumentException("Not an HTTP URL. Root cause: " + e.getMessage());
        }
    }

    public String getProtocolScheme() {
        return TransportConnection.SCHEME_SOCKET;
    }


    public boolean isContentStreamTransportSupported() {
        return true;
    }

    public String toString() {
        return "Transport adapter: de.dravozo.transport.impl.TransportConnectorJ2SESocket";
    }
}
