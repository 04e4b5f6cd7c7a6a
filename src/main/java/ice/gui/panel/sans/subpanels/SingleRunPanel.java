/*
 * Sends a single measurement built from the run properties fields straight to the server as a
 * queued "scan run" command, without writing it to a run buffer. The panel reuses
 * RunPropertiesPanel's fields and assigns its own button panel with a start button and a
 * previous-menu button. The start button calls startRun, and the other button returns to the
 * startup panel.
 */
package ice.gui.panel.sans.subpanels;

import ice.ClientAPI;
import ice.commands.QueuedCommand;
import ice.exceptions.IcePanelException;
import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.controls.buttons.PropertiesButtonControlPanel;
import ice.gui.panel.sans.subpanels.autodata.RunPropertiesPanel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Runs one measurement with the properties shown, without keeping it in a run buffer.
 */
public class SingleRunPanel extends RunPropertiesPanel {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger("ErrorLogger.SingleRunPanel");

	public static final String title = "SINGLE RUN";

	public SingleRunPanel() throws IcePanelException {
		super(title);
	}

	@Override
	protected void init() {
		// super.init() runs first so the properties fields exist, and then buttonPanel is assigned
		// the start/back panel.
		super.init();
		buttonPanel = new SingleRunButtonControlPanel(this);
	}

	/**
	 * Sends the run shown to the server as a queued command.
	 */
	public void startRun() {
		// Errors from an earlier attempt are cleared, so the panel shows only a failure of this
		// attempt.
		errorPanel.clearErrors();
		try {
			String command = "scan run " + getScanDescription();
			new QueuedCommand(command, ClientAPI.getInstance()).runAsynchronous();
		} catch (IOException e) {
			logger.error("Cannot start the run", e);
			errorPanel.setError("Cannot start the run: " + e.getMessage());
		} catch (NumberFormatException e) {
			logger.error(e);
			// The message always names tempHoldTime's control, whichever value failed to parse.
			errorPanel.setError("Invalid Number Format for: " + tempHoldTime.getControlName());
		}
	}

	/**
	 * The start button, which is blocked while a field is out of range, and the previous-menu
	 * button.
	 */
	private static class SingleRunButtonControlPanel extends PropertiesButtonControlPanel implements ActionListener {

		private static final long serialVersionUID = 1L;
		private static final String start = "F17: Start Run";
		private static final String back = "F20: Previous Menu";

		private SingleRunPanel runPanel;
		private KeyResponseButton startBtn;
		private KeyResponseButton backBtn;

		SingleRunButtonControlPanel(SingleRunPanel parentPanel) {
			super(parentPanel);
		}

		@Override
		protected void init(GenericIcePanel panel) {
			super.init(panel);
			runPanel = (SingleRunPanel) panel;
			startBtn = new KeyResponseButton(start, start, 120);
			backBtn = new KeyResponseButton(back, back, 120);
			startBtn.addActionListener(this);
			backBtn.addActionListener(this);
			addToClearsErrors(startBtn);
			addToClearsErrors(backBtn);
			addNavigationButton(startBtn);
		}

		@Override
		protected void buildGUI() {
			setLayout(new GridBagLayout());
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridx = 0;
			add(startBtn, gridBagConstraints);
			gridBagConstraints.gridx = 1;
			add(backBtn, gridBagConstraints);
			// Hint keys are written for the buttons before the hints are read, the same order
			// SansIcePanel.stack uses.
			writeKeysToHelpPreferenceFile(runPanel);
			readButtonHintsFromPreferenceFile();
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// An action command equal to the start label runs the measurement. Any other command
			// can only come from the back button, the one other button this listener is attached
			// to, and it shows the startup panel.
			if (event.getActionCommand().equals(start)) {
				runPanel.startRun();
			} else {
				SansPanelController.getReference().showStartupPanel();
			}
		}
	}
}
