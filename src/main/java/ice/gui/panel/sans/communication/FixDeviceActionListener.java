package ice.gui.panel.sans.communication;

import ice.ClientAPI;
import ice.Controller;
import ice.commands.QueuedCommand;
import ice.data.InstalledDevice;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

/**
 * Listens to a control's Fixed box: ticking it asks the server to fix the control's device,
 * clearing it to unfix it. The box keeps showing the device's known state; the fixed flag the
 * server then pushes updates the box and the fields through the device's listeners.
 */
public class FixDeviceActionListener implements ActionListener {

	private static Logger logger = Logger.getLogger("ErrorLogger.FixDeviceActionListener");

	private SansDeviceControlPanel control;

	/**
	 * @param control the control whose device the box fixes
	 */
	public FixDeviceActionListener(SansDeviceControlPanel control) {
		this.control = control;
	}

	/**
	 * Sends {@code device fix <name>} or {@code device unfix <name>} as a queued command.
	 */
	public void actionPerformed(ActionEvent e) {
		AbstractButton box = (AbstractButton) e.getSource();
		boolean fix = box.isSelected();
		// Until the server answers, the box shows the state the device is known to have.
		box.setSelected(control.isFixed());

		String name = control.getDeviceName();
		InstalledDevice device = Controller.getReference().getFirstDevice(name);
		if (device != null) {
			name = device.getRealName();
		}
		String command = (fix ? "device fix " : "device unfix ") + name;
		try {
			new QueuedCommand(command, ClientAPI.getInstance()).runAsynchronous();
		} catch (IOException ex) {
			logger.error("Cannot send " + command, ex);
		}
	}
}
