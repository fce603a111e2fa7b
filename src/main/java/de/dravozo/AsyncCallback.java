package de.dravozo;

/**
 * Receives the outcome of a command that was executed asynchronously.
 */
public interface AsyncCallback {

	/**
	 * Called when the server answered the command with status ok.
	 * 
	 * @param requestId The id the command got from executeAsync.
	 * @param result The data of the answer (DataObject, UrlList, interface) or null.
	 */
	void onSuccess(int requestId, Object result);

	/**
	 * Called when the command failed or timed out.
	 * 
	 * @param requestId The id the command got from executeAsync.
	 * @param t The cause, usually a {@link DravozoException} with the status code.
	 */
	void onFailure(int requestId, Throwable t);
}
