package ice.exceptions;

/**
 * Thrown when an ice panel cannot be built. The exception that stopped the panel is the cause.
 */
public class IcePanelException extends Exception {
	private static final long serialVersionUID = 2718281828459045235L;

	/**
	 * @param message
	 *            what failed
	 * @param cause
	 *            the exception thrown while the panel was built
	 */
	public IcePanelException(String message, Throwable cause) {
		super(message, cause);
	}
}
