package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.events.SansInputControlFocusListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Device control panel made of a label, a text field holding the device's value and a units
 * label. The field is made by instantiateDeviceField(), which subclasses override for their own
 * field type; it is both the current and the target value.
 */
public class SansDeviceTextFieldControlPanel extends SansDeviceControlPanel {

	private static final long serialVersionUID = 7781580786914233413L;

	protected JLabel deviceLabel;
	protected JTextField deviceField;
	protected JLabel unitsLabel;

	public SansDeviceTextFieldControlPanel(String labelName, String deviceName, String propertyName, String units) {
		super(labelName, deviceName, propertyName, units);
	}

	public SansDeviceTextFieldControlPanel(String labelName, String deviceName, String units) {
		super(labelName, deviceName, units);
	}

	public SansDeviceTextFieldControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	@Override
	protected void init() {
		super.init();
		deviceLabel = new JLabel();
		deviceField = instantiateDeviceField();
		unitsLabel = new JLabel();
		deviceField.addFocusListener(new SansInputControlFocusListener());
	}

	/**
	 * Hook called from init.
	 * 
	 * @return the value field
	 */
	protected JTextField instantiateDeviceField() {
		return new JTextField();
	}

	@Override
	protected void buildGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		deviceLabel.setText(controlName);
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(deviceLabel, gridBagConstraints);

		deviceField.setPreferredSize(new Dimension(70, 22));
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 1;
		add(deviceField, gridBagConstraints);

		unitsLabel.setText(units);
		gridBagConstraints.gridx = 2;
		add(unitsLabel, gridBagConstraints);
	}

	@Override
	public void setCurrentValue(String value) {
		deviceField.setText(value);
	}

	@Override
	public String getCurrentValue() {
		return deviceField.getText();
	}

	@Override
	public void setTargetValue(String value) {
		deviceField.setText(value);
	}

	@Override
	public String getTargetValue() {
		return deviceField.getText();
	}

	/**
	 * A disabled control shows its value but cannot be edited.
	 */
	@Override
	public void setDisabled(boolean disabled) {
		super.setDisabled(disabled);
		deviceField.setEditable(!disabled);
		deviceField.setFocusable(!disabled);
		deviceField.setBackground(disabled ? Color.LIGHT_GRAY : Color.WHITE);
	}
}
