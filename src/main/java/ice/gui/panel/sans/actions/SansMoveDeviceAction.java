package ice.gui.panel.sans.actions;

import ice.ClientAPI;
import ice.commands.QueuedCommand;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.composite.SansDevicePropertyControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

/**
 *<p>
 *Title: SansMoveDeviceAction</p>
 *<p>
 *Description: Handle a press of the move button of the
 *SANS version of the SansDevicePropertyControl objects.
 *The constructor sets the SansDevicePropertyControl
 *you want to effect with a press of this button.</p>
 */
public class SansMoveDeviceAction
    implements ActionListener {

  private static Logger logger = Logger.getLogger("ErrorLogger");

  /**
   * Instance variable to hold the DevicePropertyControl object
   */
  SansDevicePropertyControl deviceProperty;

  /**
   * Class constructor that sets the property control
   * the action corresponds to.
   * @param prop SansDevicePropertyControl - The property control to execute
   */
  public SansMoveDeviceAction(SansDevicePropertyControl prop) {
    deviceProperty = prop;
  }

  /**
   * Implements the ActionListener actionPerformed method.
   * tries to move the DevicePropertyControl.
   * @param e ActionEvent - event from move button
   */
  public void actionPerformed(ActionEvent e) {
    // deviceProperty is passed where a SansDeviceControlPanel is expected, so the move reads and
    // clears that panel's target field.
    executeCommand(deviceProperty);
  }

  /**
   * Queues an asynchronous move command for the device to its target value.
   */
  private void executeCommand(SansDeviceControlPanel devicePanel) {
    try {
      ClientAPI messageSender = ClientAPI.getInstance();

      String value = devicePanel.getTargetValue();
      // Trimming is used only for the emptiness test. A blank or whitespace-only target sends
      // nothing and leaves the field untouched, but the untrimmed value is what gets sent.
      String trimmedValue = value.trim();
      if (trimmedValue.equals("")) {
        return;
      }

      String deviceName = devicePanel.getDeviceName();
      // The field is cleared before the command is queued, so it stays blank even if queuing
      // fails.
      devicePanel.clearTargetValue();
      QueuedCommand command;
      // Builds "move <device> <value>". For example, device "A" with target "12.5" gives "move A
      // 12.5".
      command = new QueuedCommand("move " + deviceName + " " + value,
                                  messageSender);
      command.runAsynchronous();
    } catch (Exception e) {
      logger.error("client api error", e);
    }
  }
}
