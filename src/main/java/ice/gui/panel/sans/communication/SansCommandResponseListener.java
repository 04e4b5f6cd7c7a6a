package ice.gui.panel.sans.communication;

/**
 * Receives the server's reply to a command sent through SansCommandManager.
 */
public interface SansCommandResponseListener {

	/**
	 * @param event the reply, on the Swing event thread
	 */
	public void actionPerformed(SansCommandResponseEvent event);
}
