package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.data.tas.bt7.Instrument;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.event.communication.InstrumentValueChangedEvent;
import ice.event.communication.InstrumentValueChangedListener;
import ice.exceptions.IcePanelException;
import ice.gui.core.IceViewPanel;
import ice.gui.panel.sans.controls.ErrorPanel;
import ice.gui.panel.sans.controls.HelpPanel;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;
import ice.gui.panel.sans.events.SansPanelErrorEvent;
import ice.util.HelpPropertiesManager;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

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
		if (!SansPanelController.writeHelpKeys) {
			return;
		}
		ArrayList<String> keys = new ArrayList<String>();
		collectHintKeys(this, keys);
		for (String key : keys) {
			if (HelpPropertiesManager.getPreferenceString(key).equals(HelpPropertiesManager.UNDEFINED)) {
				try {
					HelpPropertiesManager.initPreferenceString(key);
				} catch (IOException e) {
					logger.error("Cannot write the help key " + key, e);
				}
			}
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

	private void collectHintKeys(Container container, ArrayList<String> keys) {
		for (Component comp : container.getComponents()) {
			if (comp instanceof SansButton) {
				Component owner = SwingUtilities.getAncestorOfClass(SansDeviceWithPropertiesControl.class, comp);
				Component panel = SwingUtilities.getAncestorOfClass(SansIcePanel.class, comp);
				if (owner != null) {
					keys.add(panel.getClass().getName() + "." + owner.getClass().getSimpleName() + "."
							+ ((SansDeviceWithPropertiesControl) owner).getDeviceName() + "."
							+ comp.getClass().getSimpleName() + "." + stripped(((SansButton) comp).getText())
							+ ".hint");
				}
			} else if (comp instanceof SansDeviceControlPanel && !(comp instanceof SansDeviceWithPropertiesControl)
					&& !(container instanceof SansDeviceControlPanel)) {
				SansDeviceControlPanel control = (SansDeviceControlPanel) comp;
				keys.add(container.getClass().getName() + "." + control.getClass().getSimpleName() + "."
						+ stripped(control.getControlName()) + ".hint");
			}
			if (comp instanceof Container) {
				collectHintKeys((Container) comp, keys);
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
