package de.dravozo.command;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.input.TeeInputStream;

/**
 * Wraps an InputStream so that, when FINEST logging is enabled, all read bytes
 * are copied into a buffer. The buffer is written to the logger on
 * {@link #flushToLogger()}, with a separate log entry after the first ">" as
 * long as the text still contains "Match".
 */
public class LogInputStreamManager {

	/***/
	private static Logger logger = null;

	/***/
	private InputStream inputStream;

	/***/
	private ByteArrayOutputStream loggingByteArrayOutputStream;

	/***/
	public LogInputStreamManager(InputStream vanillaInputStream) {
		// The logger field is static and is looked up again by every constructor call.
		logger = Logger.getLogger(LogInputStreamManager.class.getName());
		this.inputStream = vanillaInputStream;

		// The level is checked only here: the stream is wrapped and the buffer created only if
		// FINEST is enabled at construction.
		if (logger.isLoggable(Level.FINEST)) {
			// initialize the byte buffer
			loggingByteArrayOutputStream = new ByteArrayOutputStream();

			// wrap the inputStream
			this.inputStream = new TeeInputStream(vanillaInputStream,
				loggingByteArrayOutputStream);
		}
	}

	/***/
	private void logHelper(String inputString) {
		/*
		 * If the string contains "Match" and a ">", the part up to and including
		 * the first ">" is logged and the remaining string is handled
		 * recursively. Otherwise the whole string is logged.
		 */

		if (inputString == null) {
			throw new IllegalArgumentException("Paramter string must not "
				+ "be null!");
		}

		int indexOfCloseTag;
		String sub_string;
		String remaining_string;

		// find the index of the tag of the close tag
		if (inputString.contains("Match") && inputString.contains(">")) {
			// Splits after the first ">" while the text still contains "Match" anywhere. For
			// example, "<a><Match/><b>" is logged as "<a>", "<Match/>" and "<b>", since "<b>" no
			// longer contains "Match".
			indexOfCloseTag = inputString.indexOf(">") + 1;
			sub_string = inputString.substring(0, indexOfCloseTag);
			logger.log(Level.FINEST, sub_string);

			// recursively call helper
			remaining_string = inputString.substring(indexOfCloseTag);
			logHelper(remaining_string);
		} else {
			logger.log(Level.FINEST, inputString);
		}
	}

	/**
	 * Finally, we actually write from the buffer to the logfile.
	 */
	public void flushToLogger() {
		if (logger.isLoggable(Level.FINEST) && loggingByteArrayOutputStream != null) {
			logHelper(loggingByteArrayOutputStream.toString());
			// Clears the buffer so the next flush logs only bytes read after this one.
			loggingByteArrayOutputStream.reset();
		}
	}

	/**
	 * Returns the input stream to read from, wrapped for logging if FINEST
	 * logging was enabled on construction.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

}
