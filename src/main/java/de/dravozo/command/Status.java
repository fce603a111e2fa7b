package de.dravozo.command;

/**
 * A connection status message sent by the server: 1 init, 2 dataloss, 3 alive, 4 bye.
 */
public class Status {

	private final int status;

	private final String msg;

	public Status(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
