/*
 * Edits one run buffer. The four buttons share one listener, actionPerformed, which compares the
 * event's action command with the button labels. Save sends "scan set <buffer> <description>" to
 * the server and waits for the reply; a reply starting with "ERROR", an IOException or a
 * NumberFormatException is logged and shown on the run panel. Previous and next save first and
 * move only when the save succeeds and the target number lies between 1 and the server's buffer
 * count.
 */
package ice.gui.panel.sans.controls.buttons;

import ice.ClientAPI;
import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.gui.panel.sans.subpanels.autodata.RunPropertiesPanel;
import ice.gui.panel.sans.subpanels.autodata.SansTableModel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * The buttons of the run buffer editor: save the buffer, save and move to the previous or next
 * buffer, and go back to the buffer table.
 */
public class RunPropertiesButtonControlPanel extends PropertiesButtonControlPanel implements ActionListener {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger("ErrorLogger.RunPropertiesButtonControlPanel");

	private static final String save = "F17: Save Run Buffer";
	private static final String previous = "F18: Previous Run Buffer";
	private static final String next = "F19: Next Run Buffer";
	private static final String back = "F20: Run Buffer List";

	private RunPropertiesPanel runPanel;
	private KeyResponseButton saveBtn;
	private KeyResponseButton previousBtn;
	private KeyResponseButton nextBtn;
	private KeyResponseButton backBtn;

	public RunPropertiesButtonControlPanel(RunPropertiesPanel parentPanel) {
		super(parentPanel);
	}

	@Override
	protected void init(GenericIcePanel panel) {
		super.init(panel);
		// The parent is kept as a RunPropertiesPanel for the buffer number, scan description and
		// error line that saving and moving need, so the panel given must be one.
		this.runPanel = (RunPropertiesPanel) panel;

		saveBtn = new KeyResponseButton(save, save, 120);
		previousBtn = new KeyResponseButton(previous, previous, 120);
		nextBtn = new KeyResponseButton(next, next, 120);
		backBtn = new KeyResponseButton(back, back, 120);
		for (KeyResponseButton button : new KeyResponseButton[] { saveBtn, previousBtn, nextBtn, backBtn }) {
			button.addActionListener(this);
			addToClearsErrors(button);
		}
		// Only save, previous and next are navigation buttons; back is left out, so it stays
		// enabled while a field is out of range.
		addNavigationButton(saveBtn);
		addNavigationButton(previousBtn);
		addNavigationButton(nextBtn);
	}

	@Override
	protected void buildGUI() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
		this.add(saveBtn, gridBagConstraints);
		gridBagConstraints.gridx = 1;
		this.add(previousBtn, gridBagConstraints);
		gridBagConstraints.gridx = 2;
		this.add(nextBtn, gridBagConstraints);
		gridBagConstraints.gridx = 3;
		this.add(backBtn, gridBagConstraints);

		this.readButtonHintsFromPreferenceFile();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		if (command.equals(save)) {
			saveBuffer();
		} else if (command.equals(previous)) {
			moveToBuffer(-1);
		} else if (command.equals(next)) {
			moveToBuffer(1);
		} else if (command.equals(back)) {
			SansPanelController.getReference().showAutoDataCollectionPanel();
		}
	}

	/**
	 * Writes the edited buffer back to the server.
	 * 
	 * @return whether the server took it
	 */
	public boolean saveBuffer() {
		try {
			// Example: buffer "3" with description "x" gives "scan set 3 x". A
			// NumberFormatException thrown while building this command is reported like a failed
			// send.
			String command = "scan set " + runPanel.getBufferNumber() + " " + runPanel.getScanDescription();
			String reply = ClientAPI.getInstance().sendAndWait(command);
			// Only a reply starting with "ERROR" counts as refused; any other reply is taken as
			// success.
			if (reply.startsWith("ERROR")) {
				reportError(reply);
				return false;
			}
			return true;
		} catch (IOException e) {
			reportError("Cannot save run buffer " + runPanel.getBufferNumber() + ": " + e.getMessage());
		} catch (NumberFormatException e) {
			reportError("Invalid number in run buffer " + runPanel.getBufferNumber() + ": " + e.getMessage());
		}
		// Reached only after one of the caught exceptions.
		return false;
	}

	/**
	 * Saves the buffer, then shows the one step buffers away if there is one.
	 */
	private void moveToBuffer(int step) {
		if (!saveBuffer()) {
			return;
		}
		try {
			// Example: on buffer 3, previous gives 2 and next gives 4; on buffer 1, previous gives
			// 0, which fails the range check, so the saved buffer stays shown.
			int buffer = Integer.parseInt(runPanel.getBufferNumber()) + step;
			if (buffer >= 1 && buffer <= SansTableModel.readBufferCount()) {
				SansTableModel.loadBuffer(runPanel, buffer);
			}
		} catch (IOException e) {
			reportError("Cannot read the run buffers: " + e.getMessage());
		}
	}

	/**
	 * Every error goes both to the log and to the run panel's error line.
	 */
	private void reportError(String message) {
		logger.error(message);
		runPanel.setErrorText(message);
	}
}
