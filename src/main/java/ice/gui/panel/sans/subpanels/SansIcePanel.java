package ice.gui.panel.sans.subpanels;

import ice.ClientAPI;
import ice.Controller;
import ice.commands.DevicePositionsCommand;
import ice.data.InstalledDevice;
import ice.data.tas.bt7.Instrument;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.event.communication.InstrumentValueChangedEvent;
import ice.event.communication.InstrumentValueChangedListener;
import ice.exceptions.IcePanelException;
import ice.gui.core.IceViewPanel;
import ice.gui.panel.sans.actions.SansMoveDeviceAction;
import ice.gui.panel.sans.controls.ErrorPanel;
import ice.gui.panel.sans.controls.HelpPanel;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.buttons.F20PreviousMenuButton;
import ice.gui.panel.sans.controls.composite.SansDeviceComboBoxPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;
import ice.gui.panel.sans.events.SansPanelErrorEvent;
import ice.util.HelpPropertiesManager;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * The frame of every SANS panel: a title, an error panel, a help panel showing the hint of the
 * focused control, the lock while the instrument is busy, the errors of the devices it watches,
 * and the hint keys of its controls.
 * <p>
 * IceViewPanel runs init() and buildGUI() inside the constructor, before the fields of this class
 * would get initial values, so its fields have no initialisers: subclasses call
 * initSansIcePanel() first thing in init().
 */
public abstract class SansIcePanel extends IceViewPanel {
	private static final long serialVersionUID = 7320508075688772935L;
	private static Logger logger = Logger.getLogger("ErrorLogger.SansIcePanel");

	protected JLabel titleLbl;
	protected ErrorPanel errorPanel;
	protected HelpPanel helpPanel;
	private boolean locked;
	private DeviceValueChangedListener deviceErrorListener;

	/**
	 * @param name
	 *            the panel's name, its key in the SansPanelController
	 * @param title
	 *            the text of titleLbl
	 * @throws IcePanelException
	 *             when init or buildGUI fails
	 */
	public SansIcePanel(String name, String title) throws IcePanelException {
		super(name);
		titleLbl.setText(title);
	}

	/**
	 * Makes the title, error and help panels and starts following the instrument's state. Called
	 * by the subclasses from init().
	 */
	protected void initSansIcePanel() {
		titleLbl = new JLabel();
		titleLbl.setFont(titleLbl.getFont().deriveFont(Font.BOLD, 18f));
		errorPanel = new ErrorPanel();
		helpPanel = new HelpPanel();
		deviceErrorListener = new DeviceErrorListener();
		setFocusTraversalPolicyProvider(true);

		Instrument instrument = Controller.getReference().getInstrument();
		try {
			instrument.addPropertyChangeListener(new InstrumentValueChangedListener() {
				public void actionPerformed(InstrumentValueChangedEvent event) {
					if (event.getPropertyName().equals(Instrument.stateFieldName)) {
						updateLockState();
					}
				}
			});
		} catch (ICEListenerListExceptionBase e) {
			logger.error("SansIcePanel.initSansIcePanel " + e);
		}
		locked = instrument.getState() == Instrument.State.busy;
	}

	/**
	 * Shows an error and tells the SansPanelController's error listeners.
	 * 
	 * @param message
	 *            the error text
	 */
	public void setErrorText(String message) {
		errorPanel.setError(message);
		SansPanelController.getReference().notifyErrorListeners(new SansPanelErrorEvent(this, message));
	}

	/**
	 * Removes one error shown by setErrorText.
	 * 
	 * @param message
	 *            the text given to setErrorText
	 */
	public void clearErrors(String message) {
		errorPanel.clearError(message);
	}

	/**
	 * Removes every error shown.
	 */
	public void clearErrors() {
		errorPanel.clearErrors();
	}

	/**
	 * Called each time the panel is shown: clears the errors and the help line.
	 */
	public void restoreDefaults() {
		clearErrors();
		helpPanel.setHint("");
	}

	/**
	 * Gives the focus to the first control that can take it.
	 * 
	 * @return false when no control can take it
	 */
	public boolean requestFocusInIceWindow() {
		Component first = getFocusTraversalPolicy().getFirstComponent(this);
		return first != null && first.requestFocusInWindow();
	}

	/**
	 * @return the help panel showing the hint of the focused control
	 */
	public HelpPanel getHelpPanel() {
		return helpPanel;
	}

	/**
	 * Brings the controls up to date with the installed devices.
	 */
	public abstract void updateDeviceControls();

	/**
	 * @return true while the instrument is busy
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Called when the instrument's state changes: the panel is locked while it is busy.
	 * Subclasses extend it to enable or disable their controls.
	 */
	protected void updateLockState() {
		locked = Controller.getReference().getInstrument().getState() == Instrument.State.busy;
	}

	/**
	 * Shows in the error panel when the installed device of that name (or alias) breaks, and
	 * removes the error when it works again.
	 * 
	 * @param deviceName
	 *            the device's name or alias
	 */
	public void listenForDeviceErrors(String deviceName) {
		InstalledDevice device = Controller.getReference().getFirstDevice(deviceName);
		if (device != null) {
			try {
				device.addValueChangeListener(deviceErrorListener);
			} catch (ICEListenerListExceptionBase e) {
				logger.error("SansIcePanel.listenForDeviceErrors " + e);
			}
		}
	}

	/**
	 * Stops showing the errors of a device, and removes its error (also when the device was
	 * removed already; then deviceName must be its real name).
	 * 
	 * @param deviceName
	 *            the device's name or alias
	 */
	public void stopListeningForDeviceErrors(String deviceName) {
		InstalledDevice device = Controller.getReference().getFirstDevice(deviceName);
		if (device != null) {
			device.removeValueChangeListener(deviceErrorListener);
			deviceName = device.getRealName();
		}
		clearErrors(deviceErrorMessage(deviceName));
	}

	/**
	 * When SansPanelController.writeHelpKeys is set, writes to the help file the hint key of each
	 * control and device button of this panel that has none yet, in the form their
	 * readHintsFromPreferenceFile methods read.
	 */
	public void writeKeysToHelpPreferenceFile() {
		if (SansPanelController.writeHelpKeys) {
			writeHintKeys(this);
		}
	}

	/**
	 * Reads the hints of the controls within panel: a defined hint becomes the control's tooltip
	 * and shows in the help panel while the control has the focus; the device buttons show theirs
	 * as tooltips.
	 * 
	 * @param panel
	 *            the container whose controls are read
	 */
	public void readControlKeysFromHelpPreferenceFile(Container panel) {
		for (Component comp : panel.getComponents()) {
			if (comp instanceof SansDeviceControlPanel) {
				SansDeviceControlPanel control = (SansDeviceControlPanel) comp;
				control.readHintsFromPreferenceFile();
				String hint = control.getHint();
				if (hint != null && !hint.equals("")) {
					control.setToolTipText(hint);
					for (Component child : control.getComponents()) {
						if (child instanceof JComponent && !(child instanceof SansButton)) {
							((JComponent) child).setToolTipText(hint);
						}
					}
				}
			} else if (comp instanceof Container) {
				readControlKeysFromHelpPreferenceFile((Container) comp);
			}
		}
	}

	/**
	 * The real name of the installed device of that name or alias, or the name itself when none is
	 * installed. A property control follows only the value changes of the device of its real name.
	 */
	private static String realName(String deviceName) {
		InstalledDevice device = Controller.getReference().getFirstDevice(deviceName);
		return (device == null) ? deviceName : device.getRealName();
	}

	/**
	 * Makes a control for one device whose decimal target is moved to by its Update button.
	 */
	protected static SansDeviceWithPropertiesControl moveControl(String deviceName) {
		SansDeviceWithPropertiesControl control = new SansDeviceWithPropertiesControl(deviceName, deviceName, true);
		SansDeviceFTFPropertyControl prop = new SansDeviceFTFPropertyControl(realName(deviceName));
		prop.addActionListener(new SansMoveDeviceAction(prop));
		control.addDeviceProperty(prop);
		return control;
	}

	/**
	 * Makes a control for one device whose target is picked from the positions the server allows.
	 * When the server cannot be asked, the target list holds only the blank entry.
	 */
	protected static SansDeviceWithPropertiesControl positionsControl(String deviceName) {
		SansDeviceWithPropertiesControl control = new SansDeviceWithPropertiesControl(deviceName, deviceName, true);
		SansDeviceComboBoxPropertyControl prop = new SansDeviceComboBoxPropertyControl(realName(deviceName));
		prop.addActionListener(new SansMoveDeviceAction(prop));

		// The target combo box is the only one in the control; its ON/OFF items give way to the
		// positions.
		for (Component child : prop.getComponents()) {
			if (child instanceof JComboBox) {
				JComboBox box = (JComboBox) child;
				box.removeAllItems();
				box.addItem("");
				try {
					DevicePositionsCommand command = new DevicePositionsCommand(deviceName, ClientAPI.getInstance());
					command.runSynchronous();
					prop.addItems(command.getParsedResponse(), box);
				} catch (Exception e) {
					logger.error("Cannot get the positions of " + deviceName, e);
				}
			}
		}
		control.addDeviceProperty(prop);
		return control;
	}

	/**
	 * Lays out a device panel from top to bottom: its title, its error panel, the given controls
	 * (each at its own width), a button panel holding the previous-menu button and its help
	 * panel. Then reads the hints of the controls and of the button.
	 */
	protected void stack(Component... controls) {
		SansButtonPanelControl buttonPanel = new SansButtonPanelControl(this);
		buttonPanel.setLayout(new GridBagLayout());
		F20PreviousMenuButton previousMenuButton = new F20PreviousMenuButton();
		previousMenuButton.setToolTipText("<html>F20: Go to previous panel.</html>");
		buttonPanel.add(previousMenuButton, new GridBagConstraints());

		setLayout(new GridBagLayout());
		setBorder(new LineBorder(new Color(153, 153, 255), 1, true));

		GridBagConstraints mainBagConstraints = new GridBagConstraints();
		mainBagConstraints.anchor = GridBagConstraints.CENTER;
		mainBagConstraints.insets = new Insets(10, 0, 10, 0);
		mainBagConstraints.gridx = 0;
		int y = 0;
		mainBagConstraints.gridy = y++;
		add(titleLbl, mainBagConstraints);

		mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainBagConstraints.gridy = y++;
		add(errorPanel, mainBagConstraints);

		mainBagConstraints.fill = GridBagConstraints.NONE;
		for (Component control : controls) {
			mainBagConstraints.gridy = y++;
			add(control, mainBagConstraints);
		}

		mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		mainBagConstraints.gridy = y++;
		add(buttonPanel, mainBagConstraints);
		mainBagConstraints.gridy = y++;
		add(helpPanel, mainBagConstraints);

		// Hints are read only after every control has been added to the panel.
		writeKeysToHelpPreferenceFile();
		buttonPanel.writeKeysToHelpPreferenceFile(this);
		buttonPanel.readButtonHintsFromPreferenceFile();
		readControlKeysFromHelpPreferenceFile(this);
	}

	/**
	 * Sets the range of each decimal target from its installed device's limits. Devices that are
	 * not installed, or have no limits, keep the range they had.
	 */
	protected static void applyLimits(SansDeviceWithPropertiesControl... controls) {
		Controller controller = Controller.getReference();
		for (SansDeviceWithPropertiesControl control : controls) {
			for (Component child : control.getComponents()) {
				if (!(child instanceof SansDeviceFTFPropertyControl)) {
					continue;
				}
				SansDeviceFTFPropertyControl prop = (SansDeviceFTFPropertyControl) child;
				InstalledDevice device = controller.getFirstDevice(prop.getDeviceName());
				if (device != null && device.getLowerLimit() != null && device.getUpperLimit() != null) {
					prop.setTargetMinMax(device.getLowerLimit(), device.getUpperLimit());
				}
			}
		}
	}

	private void writeHintKeys(Container container) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof SansButton) {
				// The button writes its key in the form it reads, unless it has a hint already.
				SansButton button = (SansButton) comp;
				button.readButtonHintsFromPreferenceFile();
				if (button.getToolTipText() == null) {
					button.writeKeysToHelpPreferenceFile(HelpPropertiesManager.UNDEFINED);
				}
			} else if (comp instanceof SansDeviceControlPanel && !(comp instanceof SansDeviceWithPropertiesControl)
					&& !(container instanceof SansDeviceControlPanel)) {
				SansDeviceControlPanel control = (SansDeviceControlPanel) comp;
				SansButtonPanelControl.initUndefinedHintKey(container.getClass().getName() + "."
						+ control.getClass().getSimpleName() + "." + stripped(control.getControlName()) + ".hint");
			}
			if (comp instanceof Container) {
				writeHintKeys((Container) comp);
			}
		}
	}

	private static String stripped(String text) {
		return text.replace(" ", "").replace(":", "");
	}

	private static String deviceErrorMessage(String deviceName) {
		return "Device " + deviceName + " is not responding: IceServer has lost communication with it.";
	}

	/**
	 * Shows the broken state of the devices named to listenForDeviceErrors.
	 */
	private class DeviceErrorListener implements DeviceValueChangedListener {
		public void actionPerformed(DeviceValueChangedEvent event) {
			String field = event.getPropertyName();
			String message = deviceErrorMessage(((InstalledDevice) event.getSource()).getRealName());
			if (field.equals(InstalledDevice.justBrokeFieldName) || field.equals(InstalledDevice.brokenFieldName)) {
				setErrorText(message);
			} else if (field.equals(InstalledDevice.justFixedFieldName)
					|| field.equals(InstalledDevice.workingFieldName)) {
				clearErrors(message);
			}
		}
	}
}
