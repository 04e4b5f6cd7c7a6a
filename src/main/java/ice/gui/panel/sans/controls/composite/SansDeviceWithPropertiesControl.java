package ice.gui.panel.sans.controls.composite;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.data.InstalledEnvDevice;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.gui.panel.sans.communication.FixDeviceActionListener;
import ice.gui.panel.sans.controls.JSansCheckBox;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * This class is designed to display a SANS Device name and its properties on a
 * single panel.
 * 
 */
public class SansDeviceWithPropertiesControl extends SansDeviceControlPanel
		implements DeviceListListener {
	private static final long serialVersionUID = -6948467868037495977L;
	protected JLabel deviceNameLabel;
	protected JSansCheckBox fixedCheckBox;
	protected GridBagConstraints gridBagConstraints;
	private HashMap<String, SansDevicePropertyControl> propList;
	protected static final Color deviceBackgroundColor = new Color(232, 224,
			224);

	/**
	 * Only forwards to the superclass; the fields used by buildGUI are created in init.
	 */
	public SansDeviceWithPropertiesControl(String name, String deviceName,
			boolean showFixed) {
		super(name, deviceName, showFixed);

	}

	@Override
	protected void init() {
		// The superclass setup runs first; the label uses controlName, which must already be set
		// when it is built.
		super.init();
		deviceNameLabel = new JLabel(controlName);
		fixedCheckBox = new JSansCheckBox("Fixed");

		// Toggling the box hands this control to FixDeviceActionListener, which acts on the
		// device's fixed state.
		fixedCheckBox.addActionListener(new FixDeviceActionListener(this));
		// initialize the property list
		propList = null;
		// add as device listener
		Controller controller = Controller.getReference();

		// Registers for device list changes so deviceListUpdated can disable or re-enable this
		// control as its device leaves or returns.
		controller.getDeviceListeners()
				.add(this);

	}

	protected void buildGUI() {
		// set layout
		setLayout(new GridBagLayout());

		// set border
		setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		// set panel's background color
		setBackground(deviceBackgroundColor);
		// set background for checkbox
		fixedCheckBox.setBackground(deviceBackgroundColor);

		// custom font for labels;
		deviceNameLabel.setFont(new Font("SansSerif", Font.BOLD, 11));

		// add device name label
		gridBagConstraints = new GridBagConstraints();
		// The name label spans all six grid columns, and property rows use the same width.
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 0);
		add(deviceNameLabel, gridBagConstraints);

		// add fixed checkbox
		if (showFixed) {
			fixedCheckBox.setText("Fixed");
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridx = 5;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(5, 0, 5, 5);
			add(fixedCheckBox, gridBagConstraints);
		}

		// Runs last, so a missing device disables the label and checkbox already added.
		addDeviceProperties();

	}

	public String getCurrentValue() {
		return null;
	}

	public String getTargetValue() {
		return null;
	}

	public void setCurrentValue(String value) {

	}

	public void setTargetValue(String value) {

	}

	/**
	 * This method allows one to add a property that can be used to set a value
	 * to a field of the device, such as Current value or Target value.
	 * 
	 * @param propControl
	 */
	public void addDeviceProperty(SansDevicePropertyControl propControl) {
		// The map is created lazily, so getCurrentRow reports -1 until the first property is
		// added.
		if (propList == null) {
			propList = new HashMap<String, SansDevicePropertyControl>();
		}
		// Added before the row is read, so the first property gets row 1 (size 1), below the name
		// label. A duplicate name replaces the map entry, but both controls stay on the panel and
		// the row count does not grow.
		propList.put(propControl.getPropertyName(), propControl);
		// layout the control below the rest of the devices
		int y = getCurrentRow();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = y;
		add(propControl, gridBagConstraints);

	}

	/**
	 * This method adds a default property control for the device's current
	 * value.
	 */
	public void addDeviceCurrentValueProperty() {
		if (propList == null) {
			propList = new HashMap<String, SansDevicePropertyControl>();
		}

		SansDeviceDefaultPropertyControl property = new SansDeviceDefaultPropertyControl(
				controlName);
		propList.put(property.getPropertyName(), property);
		// layout the control below the rest of the devices
		int y = getCurrentRow();
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridwidth = 6;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = y;
		add(property, gridBagConstraints);
	}

	protected JTextField instantiateDeviceField() {
		return new JTextField();
	}

	/**
	 * The row for the next property is the number of stored properties, or -1 before any is added.
	 */
	public int getCurrentRow() {
		if (propList == null) {
			return -1;
		}
		return propList
				.size();
	}

	/**
	 * Add device listeners.
	 */
	public void addDeviceProperties() {
		// add device listeners
		Controller controller = Controller.getReference();
		// Only the first device with this name is watched.
		InstalledDevice foundDevice = controller
				.getFirstDevice(deviceName);

		if (foundDevice != null) {
			try {
				foundDevice.addValueChangeListener(this);

				boolean isFixed = foundDevice.isFixed();
				// The checkbox is synced to the device's current fixed flag when listening starts.
				setFixed(isFixed);


			} catch (ICEListenerListExceptionBase e) {
				Logger errLogger = Logger.getLogger("ErrorLogger");
				errLogger.error("FlipperPanel.updateDeviceControls " + e);
			}
		} else {
			// not found, so disable it
			setEnabled(false);
		}

	}

	public void setFixed(boolean fixed) {
		super.setFixed(fixed);
		boolean checkBoxSelected = this.fixedCheckBox.isSelected();
		// The checkbox is changed only when it disagrees with the requested state.
		if (fixed != checkBoxSelected) {
			this.fixedCheckBox.setSelected(fixed);
		}
	}

	/**
	 * loops over all fellow components and sets their enabled states.
	 */
	public void setEnabled(boolean enabled) {
		// Only child components change; super.setEnabled is not called, so the panel's own flag is
		// left as it was.
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
	}

	/**
	 * Required to implement DeviceListListener interface.
	 */
	public void deviceListUpdated(DeviceListEvent dle) {
		List<InstalledDevice> installedDevices = null;
		String alias = null;
		String realName = null;
		installedDevices = dle.getDevicesRemoved();

		String devName = deviceName;

		// Removals are handled before additions, so a device removed and re-added in one event
		// ends up enabled. Only InstalledEnvDevice entries whose real name matches deviceName,
		// ignoring case, are considered.
		for (InstalledDevice removeMe : installedDevices) {
			if (removeMe instanceof InstalledEnvDevice) {
				alias = removeMe.getAlias();
				realName = removeMe.getRealName();
				if (realName != null && realName.equalsIgnoreCase(devName)) {
					setFixed(false);
					// Both this control and every child property control stop listening to the
					// removed device.
					removeMe.removeValueChangeListener(this);
					// set all the fellow controls for this device to disabled.
					setEnabled(false);
					// also stop all child property controls from
					// listening to the removed device
					Component[] components = getComponents();
					for (int i = 0; i < components.length; i++) {
						if (components[i] instanceof SansDevicePropertyControl) {
							SansDevicePropertyControl prop = (SansDevicePropertyControl) components[i];
							removeMe.removeValueChangeListener(prop);
						}
					}
				}

			}
		}

		installedDevices = dle.getDevicesAdded();

		for (InstalledDevice addMe : installedDevices) {
			if (addMe instanceof InstalledEnvDevice) {
				alias = addMe.getAlias();
				realName = addMe.getRealName();
				if (realName != null && realName.equalsIgnoreCase(devName)) {
					try {
						// If listening fails, the control is still enabled and synced below.
						addMe.addValueChangeListener(this);

					} catch (ICEListenerListExceptionBase e) {
						//if we can't listen to it, we can't get property 
					}
					setEnabled(true);
					setFixed(addMe.isFixed());
					// look through all child controls for properties
					// and activate them.
					Component[] components = getComponents();
					for (int i = 0; i < components.length; i++) {
						if (components[i] instanceof SansDevicePropertyControl) {
							SansDevicePropertyControl prop = (SansDevicePropertyControl) components[i];
							try {
								addMe.addValueChangeListener(prop);
								// Each child property is attached to the new device and then
								// rebuilds its own device bindings.
								prop.addDeviceProperties();
							} catch (ICEListenerListExceptionBase e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		}

	}

	public void readHintsFromPreferenceFile() {
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof SansDevicePropertyControl) {
				SansDevicePropertyControl prop = (SansDevicePropertyControl) components[i];
				prop.readButtonHintsFromPreferenceFile();
			}
		}
	}
}
