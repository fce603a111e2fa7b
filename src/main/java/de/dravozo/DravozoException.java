package de.dravozo;

/**
 * <p>This class represents an exception in an dravozo context. E.g. if a bad request is sent to the server by the client
 * the exception contains the dravozo-Status-Code as defined in the DravoZo Protocol Specification.</p>
 *
 */
public class DravozoException extends Exception implements DravozoConstants {

	/**
	 * The value is fixed so that serialized instances stay readable. Changing it breaks
	 * deserialization of older data.
	 */
	private static final long serialVersionUID = 7629324607473271191L;

	/**
	 * The dravozo status code, which can be retrieved via {@link #getErrorCode()}
	 */
	final private int errorCode;

	/**
	 * Create new Exception. Use {@link #DravozoException(int)} instead, as this constructor would lead to a 1 as callback. 
	 */
	public DravozoException() {
		super("Use getErrorCode() to determ the root cause of the exception");
		// The default constructor always reports code 1, which getMessage() shows as "error".
		this.errorCode = 1;
	}
	
	/**
	 * @return the DravoZo processor error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Replace the default Message. Additionally the Error code is added.
	 * 
	 * @see java.lang.Throwable#getMessage()
	 * @see #getErrorCodeAsString(int) for possible error codes
	 */
	public String getMessage() {
		String message = "Dravozo error code: "+getErrorCodeAsString(errorCode); 
		// Debug text is appended only when the superclass message is non-null and non-empty.
		// DravozoException(7) calls super(), so its message is just "Dravozo error code: timeout".
		if((super.getMessage()!=null) && (super.getMessage().length()>0)) {
			return message+". Debug info: "+super.getMessage();
		} else {
			return message;
		}
	}

	/**
	 * Create new Exception with specific error code. 
	 * 
	 * @param errorCode the status code
	 * 
	 * @see DravozoConstants for possible values
	 */
	public DravozoException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	/**
	 * Create new exception with specified error code and Message
	 * 
	 * @param errorCode the status code
	 * @param debugMessage the debug message
	 */
	public DravozoException(int errorCode, String debugMessage) {
		super(debugMessage);
		this.errorCode = errorCode;
	}
	
	/**
	 * Get the textual description of the error
	 * 
	 * @param errorCode the error code
	 * @return the error code as String.
	 */
	private String getErrorCodeAsString(int errorCode) {
		switch (errorCode) {
		case 1:
			return "error";
		case 2:
			return "notImplemented";
		case 3:
			return "subscriptionLimitReached";
		case 4:
			return "noMatchingUrl";
		case 5:
			return "versionNotSupported";
		case 6:
			return "authenticationFailed";
		case 7:
			return "timeout";
		case 8:
			return "syntaxError";
		case 9:
			return "internalError";
		case 10:
			return "accessViolation";
		case 11:
			return "invalidParameter";
		case 12:
			return "processing";
		case 13:
			return "keep alive timeout";
		// Codes outside 1 to 13 all map to this text, so the numeric code is lost in getMessage().
		default:
			return "unknown status code";
		}
	}
}
