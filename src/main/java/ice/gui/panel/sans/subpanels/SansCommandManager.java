package ice.gui.panel.sans.subpanels;

import ice.ClientAPI;
import ice.gui.panel.sans.communication.SansCommandResponseEvent;
import ice.gui.panel.sans.communication.SansCommandResponseListener;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Sends commands for the SANS panels and hands their replies back on the Swing event thread.
 */
public class SansCommandManager {

	private static Logger logger = Logger.getLogger("ErrorLogger.SansCommandManager");

	/**
	 * Sends a command at once on its own thread; the reply reaches the listener on the Swing
	 * event thread, with the tag.
	 * 
	 * @param command the command
	 * @param tag the tag the reply carries
	 * @param listener the listener of the reply
	 */
	public static void takeImmediateAction(String command, String tag, SansCommandResponseListener listener) {
		new Thread(() -> {
			try {
				String response = ClientAPI.getInstance().sendAndWait(command);
				SwingUtilities.invokeLater(() -> listener.actionPerformed(new SansCommandResponseEvent(response, tag)));
			} catch (Exception e) {
				logger.error("Error while sending " + command, e);
			}
		}, "SansCommandManager").start();
	}
}
