package de.dravozo.extra;

/**
 * SHA-256 digest of the authentication response of the old authentication command.
 */
public final class SHA256Digest {

	private final String user;
	private final String password;
	private final byte[] nonce;
	private final byte[] cnonce;

	public SHA256Digest(String user, String password, byte[] nonce, byte[] cnonce) {
		this.user = user;
		this.password = password;
		this.nonce = nonce;
		this.cnonce = cnonce;
	}

	public byte[] calculate() {
		return SHA256.calculateDigest(user, password, nonce, cnonce);
	}
}
