/*
 * The base scan device control: a name label, a value text field and a units label laid out in one
 * row and kept in step with the device's reported state. init creates the components with their
 * defaults: saved to the scan, editable, scan name equal to the device name, type motor.
 * Subclasses change the value widget through instantiateDeviceValueTextField or by overriding init
 * and buildGUI. As a DeviceValueChangedListener, it mirrors the device's current value while the
 * device is fixed and restores the scan value when the device is released. The disabled, fixed and
 * neverEdit flags all drive the field, and neverEdit takes precedence for editability but not for
 * background color.
 */
package ice.gui.panel.sans.controls;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.events.SansInputControlFocusListener;
import ice.gui.panel.sans.swing.SansDeviceNameLabel;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class SansScanDeviceControlPanel extends SansDeviceControlPanel implements DeviceValueChangedListener {

	protected SansDeviceNameLabel deviceNameLabel;
	protected JTextField deviceValueTextField;
	protected JLabel unitsLabel;
	protected InstalledDevice.Type deviceType;
	/**
	 * Name under which this control's value goes into a scan; it starts as deviceName but can be
	 * set apart from it, as the guide control does.
	 */
	protected String scanName;
	protected final Color defaultColorDisabled = Color.LIGHT_GRAY;
	protected final Color defaultColorFixed = new Color(246, 168, 182);
	/**
	 * Read by callers through isSaveToScan; true by default.
	 */
	protected boolean saveToScan;
	/**
	 * While true, setDisabled and setFixed leave the field's editability and focusability
	 * unchanged.
	 */
	protected boolean neverEdit;

	public SansScanDeviceControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	public SansScanDeviceControlPanel(String name, String deviceName,
			String units) {
		super(name, deviceName, units);
	}

	public SansScanDeviceControlPanel(String name, String deviceName,
			SansScan.DeviceType type) {
		super(name, deviceName, type);
	}

	
	public SansScanDeviceControlPanel(String labelName, String deviceName, String propertyName, String units) {
		super(labelName, deviceName, propertyName, units);
	}

	@Override
	protected void init() {
		super.init();
		this.deviceNameLabel = new SansDeviceNameLabel();
		// Created through a factory method so that subclasses can supply a formatted field without
		// overriding init.
		this.deviceValueTextField = instantiateDeviceValueTextField();
		this.unitsLabel = new JLabel();
		this.saveToScan = true; // default
		this.neverEdit = false;
		// updateDeviceName does not change this, so the scan name stays as set here or through
		// setScanName.
		setScanName(deviceName);
		this.deviceValueTextField.addFocusListener(new SansInputControlFocusListener());
		this.deviceType = InstalledDevice.Type.motor;
	}
	
	protected JTextField instantiateDeviceValueTextField() {
		JTextField textField = new JTextField();
		return textField;
	}
	
	@Override
	protected void buildGUI() {
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
		this.deviceNameLabel.setText(controlName);
		// The label column gets weightx 0 and the field column weightx 1. Since the field uses
		// fill NONE, the extra width only moves it within its cell, anchored west.
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(this.deviceNameLabel, gridBagConstraints);

		this.deviceValueTextField.setText("");
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
		add(this.deviceValueTextField, gridBagConstraints);
		
		this.unitsLabel.setText(units);
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0;
		add(this.unitsLabel, gridBagConstraints);
		
		// Done after the three add calls, because getComponents returns only the children already
		// added.
		addToDoNotEnableDisableOnIdleOrBusy(this.getComponents());
	}

    @Override
    public void setCurrentValue(String value) {
		this.deviceValueTextField.setText(value);
    }

	@Override
	public void setTargetValue(String value) {
	}

	@Override
	public String getTargetValue() {
		// The target is the same text as the current value; setTargetValue stores nothing.
		String currentValue = this.deviceValueTextField.getText();
		return currentValue;
	}

	public String getCurrentValue() {
		String currentValue = this.deviceValueTextField.getText();
		return currentValue;
	}

	/* (non-Javadoc)
	 * @see ice.event.communication.DeviceValueChangedListener#actionPerformed(ice.event.communication.DeviceValueChangedEvent)
	 */
	@Override
	public void actionPerformed(DeviceValueChangedEvent evt) {
		// The cast relies on the event source being an InstalledDevice.
		InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
		
		// Events from any other device are ignored, with names compared case-insensitively.
		if (!changedDevice.getName().equalsIgnoreCase(this.deviceName)){
			return;
		}
		
		// A live value is shown only while fixed; otherwise the field keeps the value the user
		// entered for the scan.
		if (evt.getPropertyName().equalsIgnoreCase("currValue") && isFixed()) {
			String currentValue = changedDevice.getCurrValue();
			setCurrentValue(currentValue);

		}
		// On fixing, the field is locked and then shows the device value. On release, the
		// inherited scanValue is restored and then the field is unlocked.
		if (evt.getPropertyName().equalsIgnoreCase("fixed")){
			if (changedDevice.isFixed()){
				String currentValue = changedDevice.getCurrValue();
				setFixed(true);
				setCurrentValue(currentValue);
			}
			else {
				setCurrentValue(this.scanValue);
				setFixed(false);
			}
		}

	}

	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		if (!this.neverEdit) {
			this.deviceValueTextField.setEditable(!disabled);
			this.deviceValueTextField.setFocusable(!disabled);
			this.deviceNameLabel.setEnabled(!disabled);
		}
		// The background follows disabled even when neverEdit is set, so after setNeverEdit(true)
		// a later setDisabled(false) turns the field white.
		if(disabled) {
			this.deviceValueTextField.setBackground(defaultColorDisabled);
		}
		else {
			this.deviceValueTextField.setBackground(Color.WHITE);
		}
	}
	
	public void setNeverEdit(boolean never) {
		// Applied immediately and without regard to disabled or fixed, so setNeverEdit(false)
		// makes the field editable even while one of those is still true.
		this.neverEdit = never;
		this.deviceValueTextField.setEditable(!never);
		this.deviceValueTextField.setFocusable(!never);
		if(never) {
			this.deviceValueTextField.setBackground(defaultColorDisabled);
		}
		else {
			this.deviceValueTextField.setBackground(Color.WHITE);
		}
	}

	@Override
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		if (!this.neverEdit) {
			this.deviceValueTextField.setEditable(!fixed);
			this.deviceValueTextField.setFocusable(!fixed);
		}
		
		if(fixed) {
			this.deviceValueTextField.setBackground(defaultColorDisabled);
		}
		else {
			this.deviceValueTextField.setBackground(Color.WHITE);
		}
	}

	public void setLabelPrefferedSize(int width, int height) {
		this.deviceNameLabel.setPreferredSize(new Dimension(width, height));
	}

	public void setTextPrefferedSize(int width, int height) {
		this.deviceValueTextField.setPreferredSize(new Dimension(width, height));
	}
	
	public void addFocusListener (FocusListener focus){
		this.deviceValueTextField.addFocusListener(focus);
	}
	
	
	public boolean isSaveToScan() {
		return saveToScan;
	}

	public void setSaveToScan(boolean saveToScan) {
		this.saveToScan = saveToScan;
	}

	public void setScanName(String scanName) {
		this.scanName = scanName;
	}

	public String getScanName() {
		return scanName;
	}
	
	public JTextField getTextControl (){
		return deviceValueTextField;
	}
	
	public boolean isEditable () {
		return this.deviceValueTextField.isEditable();
	}

	public void setControlBackground(Color color) {
		this.deviceValueTextField.setBackground(color);
	}

	/* (non-Javadoc)
	 * @see ice.gui.panel.sans.controls.SansDeviceControlPanel#setControlName(java.lang.String)
	 */
	@Override
	public void setControlName(String name) {
		super.setControlName(name);
		// buildGUI copies controlName into the label only once, so renaming must update the label
		// as well.
		this.deviceNameLabel.setText(name);
	}
	
	public void setDevice(InstalledDevice device) {
		this.deviceNameLabel.setDevice(device);
	}
	
	public SansDeviceNameLabel getDeviceLabel() {
		return this.deviceNameLabel;
	}
	
	/**
	 * Both devices are looked up through Controller.getFirstDevice before deviceName is replaced.
	 * The listener then moves from the old device to the new one, and the label points at the new
	 * device, which may be null. Switching from Guide01 to Guide08 stops Guide01 events and starts
	 * Guide08 events. Calling this with the same name removes the listener and then adds it back
	 * to that device.
	 */
	public void updateDeviceName(String deviceName){
		String oldDeviceName = this.deviceName;
		Controller controller = Controller.getReference();
		InstalledDevice device = controller.getFirstDevice(deviceName);
		InstalledDevice oldDevice = controller.getFirstDevice(oldDeviceName);
		this.deviceNameLabel.setDevice(device);
		this.deviceName = deviceName;
		if (oldDevice != null){
			oldDevice.removeValueChangeListener(this);
		}
		if (device != null) {
			try {
				device.addValueChangeListener(this);
			} catch (ICEListenerListExceptionBase e) {
				// If registration fails, the trace is only printed and the panel receives no value
				// updates from the new device.
				e.printStackTrace();
			}
		}
	}
	
}
