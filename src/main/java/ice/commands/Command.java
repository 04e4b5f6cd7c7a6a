package ice.commands;

import ice.ClientAPI;

import java.io.IOException;

/**
 * A command for the instrument server and its reply.
 */
public abstract class Command {

	protected String command;
	protected ClientAPI api;
	protected String response;

	/**
	 * @param command the command text
	 * @param api the connection it is sent through
	 */
	protected Command(String command, ClientAPI api) {
		this.command = command;
		this.api = api;
	}

	/**
	 * Sends the command and waits for its reply.
	 * 
	 * @return the reply text
	 * @throws IOException when no reply comes
	 */
	public String runSynchronous() throws IOException {
		response = api.sendAndWait(command);
		return response;
	}

	/**
	 * @return the reply text, null before a reply
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * @return the command text
	 */
	public String getCommand() {
		return command;
	}
}
