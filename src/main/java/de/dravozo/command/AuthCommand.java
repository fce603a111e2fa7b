package de.dravozo.command;

import de.dravozo.AsyncCallback;
import de.dravozo.DravozoException;
import de.dravozo.extra.MD5;
import de.dravozo.extra.SHA256;
import de.dravozo.xml.Base64;
import de.dravozo.xml.XMLParser;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Command to authenticate yourself.
 * <p>
 * How to use this command:<br/>
 * <code>
 * AuthCommand authCommand = new AuthCommand();<br/>
 * authCommand.configure("username", "password");<br/>
 * authCommand.executeSync(connection);<br/>
 * </code>
 *
 * @see de.dravozo.Connection
 *
 */
public final class AuthCommand extends ClientCommand {

	/**
	 * HASH_AUTO requests SHA-256 but falls back to MD5 when the challenge names no hash.
	 */
	public static final int HASH_AUTO = 0;
	public static final int HASH_MD5 = 1;
	public static final int HASH_SHA256 = 2;

	private static final int PHASE_CHALLENGE = 0;

	private static final int PHASE_RESPONSE = 1;

	private byte[] cnonce;
	private byte[] digest;
	private byte[] nonce;

	/** Password. */
	private String password;
	/** Current phase of authentication (challenge or respone). */
	private int phase;
	/** Username. */
	private String username;
	/** Hash algorithm. */
	private int hashAlgo;

	/**
	 * Configures the command for usage. Will use HASH_AUTO as default.
	 *
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 */
	public void configure(final String username, final String password) {
		this.configure(username, password, HASH_AUTO);
	}

	/**
	 * Configures the command for usage.
	 *
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 * @param hashAlgorithm
	 *            The Hash Algorithm to use. One of AuthCommand.HASH_AUTO,
	 *            AuthCommand.HASH_SHA256, or AuthCommand.HASH_MD5.
	 */
	public void configure(final String username, final String password, final int hashAlgorithm) {
		this.username = username;
		this.password = password;
		this.phase = AuthCommand.PHASE_CHALLENGE;
		this.hashAlgo = hashAlgorithm;
		this.setConfigured(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int executeAsync(final CommandProcessor proc) {
		// Authentication needs two ordered round trips inside executeSync, so asynchronous
		// execution is rejected.
		throw new RuntimeException("Command does not support async operation");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeSync(final CommandProcessor proc) throws DravozoException, IOException {
		// This first round sends the challenge request; extractDataFromEnvelopeBody then stores
		// the server nonce and the chosen hash.
		super.executeSync(proc);

		// The phase must switch before the second send so that writeXML emits the response instead
		// of another challenge request.
		this.phase = AuthCommand.PHASE_RESPONSE;
		this.setConfigured(true);

		final SecureRandom rand = new SecureRandom();
		// A fresh 16-byte client nonce is generated on every execution.
		this.cnonce = new byte[16];
		rand.nextBytes(this.cnonce);

		// After the challenge, hashAlgo is SHA-256 or MD5; any value other than SHA-256 uses MD5.
		if (this.hashAlgo == HASH_SHA256) {
			this.digest = SHA256.calculateDigest(this.username, this.password, this.nonce, this.cnonce);
		} else {
			this.digest = MD5.calculateDigest(this.username, this.password, this.nonce, this.cnonce);
		}

		// Execute command again for response phase
		super.executeSync(proc);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void extractDataFromEnvelopeBody(final XMLParser xmlp) {
		// Only the challenge reply carries data; the body of the response-phase reply is not read.
		if (this.phase == AuthCommand.PHASE_CHALLENGE) {
			xmlp.nextTag();
			if (!xmlp.isStartTagEventAndNameEquals("Challenge")) {
				throw new IllegalArgumentException("Opening tag for <Challenge> expected");
			}

			// "usingHash" is not mandatory. Default is MD5.
			if (xmlp.isAttributeThere("usingHash")) {
				// Any usingHash value other than "sha256" selects MD5, even if SHA-256 was
				// requested.
				if (xmlp.getAttribute("usingHash").equals("sha256")) {
					this.hashAlgo = AuthCommand.HASH_SHA256;
				} else {
					this.hashAlgo = AuthCommand.HASH_MD5;
				}
			} else if (this.hashAlgo == HASH_AUTO) {
				this.hashAlgo = AuthCommand.HASH_MD5;
			}

			if (!xmlp.isAttributeThere("nonce")) {
				throw new IllegalArgumentException("Mandatory attribute 'nonce' is missing.");
			}
			this.nonce = Base64.base64ToByteArray(xmlp.getAttribute("nonce"));

			xmlp.nextTag();
			if (!xmlp.isEndTagEventAndNameEquals("Challenge")) {
				throw new IllegalArgumentException("Closing tag for <Challenge> expected");
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSignature() {
		return "Authenticate";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AsyncCallback getCallback() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeXML(final XMLWriter writer) throws IOException {
		if (this.phase == AuthCommand.PHASE_CHALLENGE) {
			writer.appendOpenElement("Authenticate");
			writer.appendAttribute("phase", "challenge");

			// MD5 requests send no useHash attribute.
			if (this.hashAlgo == HASH_SHA256 || this.hashAlgo == HASH_AUTO) {
				writer.appendAttribute("useHash", "sha256");
			}

			writer.appendCloseElement();
		} else {
			writer.appendOpenElement("Authenticate");
			writer.appendAttribute("phase", "response");
			// The password itself is never sent, only the client nonce, the digest and the user
			// name.
			writer.appendAttribute("cnonce", Base64.byteArrayToBase64(this.cnonce));
			writer.appendAttribute("digest", Base64.byteArrayToBase64(this.digest));
			writer.appendAttribute("user", this.username);

			writer.appendCloseElement();
		}
	}
}
