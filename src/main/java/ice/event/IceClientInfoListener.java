package ice.event;

/**
 * Receives the client's messages for the user.
 */
public interface IceClientInfoListener {

	/**
	 * @param event the message
	 */
	public void infoOccurred(IceClientInfoEvent event);
}
