package ice.event;

import java.util.EventObject;

/**
 * An error for the user from any part of the client: a failure or an error reply of the server.
 */
public class IceClientErrorEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private String message;

	/**
	 * @param source where the error occurred
	 * @param e the failure
	 */
	public IceClientErrorEvent(Object source, Exception e) {
		this(source, String.valueOf(e.getCause() != null ? e.getCause() : e));
	}

	/**
	 * @param source where the error occurred
	 * @param message the text shown to the user
	 */
	public IceClientErrorEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	/**
	 * @return the text shown to the user
	 */
	public String getMessage() {
		return message;
	}
}
