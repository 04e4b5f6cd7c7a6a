/*
 * Turns a click on a SansDeviceAddRemoveButton into one queued, asynchronously run command for
 * each device name the button holds. The button's action command picks the verb: "Activate" adds
 * the device under ENV and "Deactivate" destroys it.
 */
package ice.gui.panel.sans.controls.basic;

import ice.ClientAPI;
import ice.commands.QueuedCommand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SansDeviceAddRemoveAction implements ActionListener {

	private static Logger logger = Logger.getLogger("ErrorLogger." + SansDeviceAddRemoveAction.class.getSimpleName());

	private SansDeviceAddRemoveButton addRemoveButton;
	
	
	public SansDeviceAddRemoveAction(SansDeviceAddRemoveButton button) {
		addRemoveButton = button;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		
		executeCommand();
	}

	private void executeCommand() {
		
		ArrayList<String> deviceNames = addRemoveButton.getDeviceNames();
				
		for(String deviceName : deviceNames) {
			
			try {
				ClientAPI messageSender = ClientAPI.getInstance();
				String actionType = addRemoveButton.getActionCommand();
				
				// The action command is reread for every device, but nothing changes it inside
				// this loop, so all names in one click get the same verb.
				String message = "";
				if (actionType.equals(SansDeviceAddRemoveButton.add)) {
					message = "device add ENV " + deviceName;
				} else if (actionType.equals(SansDeviceAddRemoveButton.remove)) {
					message = "device destroy " + deviceName;
				}
				
				// An empty message means the command matched neither constant, so nothing is
				// queued.
				if (!message.isEmpty()) {		// for error check
					QueuedCommand command = new QueuedCommand(message, messageSender);
					command.runAsynchronous();
				}
				
			} catch (Exception e) {
				// A failure for one device is logged, and the loop goes on to the next name.
				logger.error("client api error", e);
			}
		}
	}

}
