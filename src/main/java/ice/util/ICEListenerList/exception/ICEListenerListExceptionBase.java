package ice.util.ICEListenerList.exception;

/**
 * Thrown when a listener cannot be added to a listener list: it is null or already listed.
 */
public class ICEListenerListExceptionBase extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what was wrong with the listener
	 */
	public ICEListenerListExceptionBase(String message) {
		super(message);
	}
}
