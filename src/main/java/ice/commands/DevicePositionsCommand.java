package ice.commands;

import ice.ClientAPI;

/**
 * Asks the server for the positions a device (or one of its parts, such as "Guide01 apert")
 * may take.
 */
public class DevicePositionsCommand extends Command {

	/**
	 * @param device the device, optionally followed by its part
	 * @param api the connection it is sent through
	 */
	public DevicePositionsCommand(String device, ClientAPI api) {
		super("device positions " + device, api);
	}

	/**
	 * @return the positions from the reply, none before a reply
	 */
	public String[] getParsedResponse() {
		if (response == null || response.trim().isEmpty()) {
			return new String[0];
		}
		return response.trim().split("\\s+");
	}
}
