package ice.commands;

import ice.ClientAPI;

import org.apache.log4j.Logger;

/**
 * A command sent at once on its own thread, without waiting for the send queue.
 */
public class ImmediateCommand extends Command {

	private static Logger logger = Logger.getLogger("ErrorLogger.ImmediateCommand");

	/**
	 * @param command the command text
	 * @param api the connection it is sent through
	 */
	public ImmediateCommand(String command, ClientAPI api) {
		super(command, api);
	}

	/**
	 * Sends the command on a new thread and returns at once.
	 */
	public void runAsynchronous() {
		new Thread(() -> {
			try {
				runSynchronous();
			} catch (Exception e) {
				logger.error("Error while sending " + command, e);
			}
		}, "ImmediateCommand").start();
	}
}
