package ice.event;

import java.util.EventObject;

/**
 * A message for the user from any part of the client.
 */
public class IceClientInfoEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private String message;

	/**
	 * @param source what the message is about
	 * @param message the text shown to the user
	 */
	public IceClientInfoEvent(Object source, String message) {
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
