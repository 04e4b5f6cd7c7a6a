package ice.event;

/**
 * Receives the client's errors for the user.
 */
public interface IceClientErrorListener {

	/**
	 * @param event the error
	 */
	public void errorOccurred(IceClientErrorEvent event);
}
