/*
 * Lists the manual device operations in a single-selection list and opens the chosen one's panel.
 * Pressing Enter anywhere in the focused window, or double-clicking the list, maps the selected
 * text back to a DeviceOptions constant. The panel then asks the shared SansPanelController to
 * switch panels. buildGUI depends on init having already created the list and the button panel,
 * and lays them out with the title and help panels. The list is disabled while the panel is
 * locked.
 */
package ice.gui.panel.sans.subpanels;

import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.buttons.ManualOpButtonControlPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Provides a listing for manual operations that can be performed for devices in
 * the Sans Ice panel.
 */
public class ManualOperationsPanel extends SansIcePanel {

	/**
	 * Each constant's display text is also its lookup key, so two constants with identical text
	 * would collide in optionMap and the later-declared one would win.
	 */
	public enum DeviceOptions {
		SAMPLE("Change/Initialize Sample POSITION/ANGLE"), BEAMSTOP(
				"Select/Move BEAMSTOP"),
		DETECTOR("Change/Initialize DETECTOR DISTANCE/OFFSET"),
		           RHEOSANS("Activate/Deactivate RHEOSANS"),
		           WAVELENGTH("Chanage/Initialize WAVELENGTH"),
		           ATTENUATION("Change/Initialize ATTENUATION"), COLLIMATION(
				"Change/Initialize COLLIMATION"), FLIPPER(
				"Activate/Change FLIPPER Power Supply"), TEMPERATURE(
				"Change/Initialize Sample TEMPERATURE"), MAGNETIC_FIELD(
				"Change/Initialize Sample Magnetic FIELD"), COUNT_RATE(
				"Monitor Count Rate/Transmission MEASUREMENT"), TIMESLICE(
				"Change/Initialize Timeslice INTERVAL");
	
		//text shown in the list for this option
		private String option;
		//mapping of the displayed text to its enum constant
		private final static Map<String, DeviceOptions> optionMap;

		static {
			// Enum constants are constructed before this static block runs, so every getValue()
			// call here already returns its text.
			optionMap = new HashMap<String, DeviceOptions>();
			for (DeviceOptions op : EnumSet.allOf(DeviceOptions.class)) {
				optionMap.put(op.getValue(), op);
			}
		}

		DeviceOptions(String option) {
			this.option = option;
		}

		public String getValue() {
			return option;
		}

		/**
		 * Returns null for text that matches no constant, including a null selection;
		 * performAction relies on this to do nothing when nothing is selected.
		 */
		public static DeviceOptions getValue(String option) {
			return optionMap.get(option);
		}
	}

	public final static String manualOperations = "Manual Operations";
	private JList manualList;
	private ManualOpButtonControlPanel buttonPanel;

	public ManualOperationsPanel() throws IcePanelException {
		super(manualOperations, manualOperations);
	}

	/**
	 * Creates the GUI
	 */
	@Override
	protected void buildGUI() {
		// WHEN_IN_FOCUSED_WINDOW fires the "show" binding even when focus is on another component
		// in the window, such as the button panel, not only on the list.
		InputMap inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "show");
		ManualOpAction showAction = new ManualOpAction();
		this.getActionMap().put("show", showAction);

		setLayout(new GridBagLayout());
		manualList.setModel(new AbstractListModel() {
			// This array sets the order the user sees, which differs from the enum's declaration
			// order (RHEOSANS sits near the end); index 0, SAMPLE, is preselected below.
			String[] strings = { DeviceOptions.SAMPLE.getValue(),
					DeviceOptions.BEAMSTOP.getValue(),
					DeviceOptions.DETECTOR.getValue(),
					DeviceOptions.WAVELENGTH.getValue(),
					DeviceOptions.ATTENUATION.getValue(),
					DeviceOptions.COLLIMATION.getValue(),
					DeviceOptions.FLIPPER.getValue(),
					DeviceOptions.TEMPERATURE.getValue(),
					DeviceOptions.MAGNETIC_FIELD.getValue(),
					DeviceOptions.COUNT_RATE.getValue(),
					DeviceOptions.RHEOSANS.getValue(),
					DeviceOptions.TIMESLICE.getValue() };

			public int getSize() {
				return strings.length;
			}

			public Object getElementAt(int i) {
				return strings[i];
			}
		});
		manualList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		manualList.setSelectedIndex(0);
		manualList.setPreferredSize(new Dimension(300, 300));
		manualList.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent evt) {
				manualListMouseClicked(evt);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.insets = new Insets(10, 0, 10, 0);
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		add(titleLbl, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(20, 0, 20, 0);
		add(manualList, gridBagConstraints);
		gridBagConstraints.fill = GridBagConstraints.CENTER;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(20, 20, 20, 20);
		add(buttonPanel, gridBagConstraints);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(helpPanel, gridBagConstraints);
		
		// This panel's and the button panel's help keys are written before this panel reads the
		// control keys back, so the read can pick up both sets.
		super.writeKeysToHelpPreferenceFile();
		buttonPanel.writeKeysToHelpPreferenceFile(this);
		this.readControlKeysFromHelpPreferenceFile(this);
	}

	/**
	 * Initialize the components
	 */
	@Override
	protected void init() {
		manualList = new JList();
		buttonPanel = new ManualOpButtonControlPanel(this);
		super.initSansIcePanel();
		writeKeysToHelpPreferenceFile();
	}

	private void manualListMouseClicked(MouseEvent evt) {
		// A single click only changes the selection; a double-click runs the same action as the
		// Enter key.
		if (evt.getClickCount() == 2) {
			performAction();
		}
	}

	/**
	 * This panel does not need to update device controls
	 */
	@Override
	public void updateDeviceControls() {
	}

	/**
	 * Request the focus in the Ice Panel.
	 */
	@Override
	public boolean requestFocusInIceWindow() {
		return manualList.requestFocusInWindow();
	}

	private class ManualOpAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent event) {
			performAction();

		}

	}

	private void performAction() {
		SansPanelController swapPanel = SansPanelController.getReference();
		// Under single selection this is the one selected display string, or null when nothing is
		// selected.
		String selection = (String) manualList.getSelectedValue();
		DeviceOptions option = DeviceOptions.getValue(selection);
		if (option == null) {
			return;
		}

		// COUNT_RATE and TIMESLICE reach the default branch and do nothing. SAMPLE only sends a
		// server query, and the controller switches panels later, when the response arrives.
		switch (option) {
		case SAMPLE:
			swapPanel.showSampleChangerOrHuberTablePanel();
			break;
		case BEAMSTOP:
			swapPanel.showBeamstopPanel();
			break;
		case DETECTOR:
			swapPanel.showDetectorPanel();
			break;
		case RHEOSANS:
			swapPanel.showRheoSANSPanel();
			break;
		case WAVELENGTH:
			swapPanel.showWavelenthPanel();
			break;
		case ATTENUATION:
			swapPanel.showAttenuationPanel();
			break;
		case COLLIMATION:
			swapPanel.showCollimationPanel();
			break;
		case FLIPPER:
			swapPanel.showFlipperPanel();
			break;
		case TEMPERATURE:
			swapPanel.showSampleTemperature();
			break;
		case MAGNETIC_FIELD:
			swapPanel.showSampleMagneticField();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void updateLockState() {
		super.updateLockState();
		// Each lock-state update sets the list's enabled state to the opposite of isLocked(), so
		// the list cannot be used while locked.
		manualList.setEnabled( ! isLocked() );
	}

}
