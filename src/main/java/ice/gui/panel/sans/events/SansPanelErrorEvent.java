package ice.gui.panel.sans.events;

import java.util.EventObject;

/**
 * An error that a SANS panel shows to the user.
 */
public class SansPanelErrorEvent extends EventObject {
	private static final long serialVersionUID = 1618033988749894848L;

	private String message;

	/**
	 * @param source
	 *            the panel showing the error
	 * @param message
	 *            the error text
	 */
	public SansPanelErrorEvent(Object source, String message) {
		super(source);
		this.message = message;
	}

	/**
	 * @return the error text
	 */
	public String getMessage() {
		return message;
	}
}
