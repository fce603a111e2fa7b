package de.dravozo.command;

import de.dravozo.DravozoConstants;
import de.dravozo.xml.XMLWriter;

import java.io.IOException;

/**
 * Base class for all commands.
 */
public abstract class Command implements DravozoConstants {

	/**
	 * The configured.
	 */
	private boolean configured;

	/**
	 * The id.
	 */
	private Integer id;

	/**
	 * The msg.
	 */
	private String msg;

	/**
	 * The status.
	 */
	protected int status;

	/**
	 * A new command starts unconfigured, with no id or message and with status 1. That is the
	 * value setResponseStatus uses for "error", so a command that never got a response does not
	 * read as successful.
	 */
	public Command() {
		setConfigured(false);
		setID(null);
		setMsg(null);
		setStatus(1);
	}

	/**
	 * Gets the ID (the command correlator) assigned to the command.
	 * 
	 * @return The id.
	 */
	public Integer getID() {
		return id;
	}

	/**
	 * Returns the command signature.
	 * 
	 * @return Signature of command received or to be send.
	 */
	public abstract String getSignature();

	/**
	 * Gets the msg.
	 * 
	 * @return Returns a String
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * Gets the status, if the command was already executed.
	 * 
	 * @return The status of the command if it was already processed.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * has a command already configured its parameters.
	 * 
	 * @return true, if the Command has already had its parameters set.
	 */
	public boolean isConfigured() {
		// Set by the configure methods of the subclasses and cleared again when a ClientCommand is
		// executed.
		return configured;
	}

	/**
	 * Sets the configured.
	 * 
	 * @param configured The configured to set
	 */
	protected void setConfigured(boolean configured) {
		this.configured = configured;
	}

	/**
	 * Sets the id.
	 * 
	 * @param id The id to set
	 */
	public void setID(Integer id) {
		this.id = id;
	}

	/**
	 * Sets the msg.
	 * 
	 * @param msg The msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status The status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Assembles and writes out the XML representation of the command.
	 * 
	 * @param xwriter The writer the XML representation is written to.
	 */
	public abstract void writeXML(XMLWriter xwriter) throws IOException;

}
