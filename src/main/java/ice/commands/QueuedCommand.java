package ice.commands;

import ice.ClientAPI;
import ice.Controller;

/**
 * A command sent through the controller's send queue, after the commands queued before it.
 */
public class QueuedCommand extends Command {

	/**
	 * @param command the command text
	 * @param api the connection it is sent through
	 */
	public QueuedCommand(String command, ClientAPI api) {
		super(command, api);
	}

	/**
	 * Queues the command and returns at once.
	 */
	public void runAsynchronous() {
		Controller.getReference().getSendManager().queue(this);
	}
}
