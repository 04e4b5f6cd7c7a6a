package ice.gui.panel.sans.controls.composite;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * 
 * This is a container class of device controls and device related buttons to execute ICE Server
 * operations on the pointed device.
 * 
 */
public class SansDeviceDisplayOnlyPropertyControl extends SansDeviceDefaultPropertyControl {

	public static final String currentLabelString = "current";
	private static final long serialVersionUID = -8623760404401073686L;
	
	/**
	 * The field is created disabled so the value shows but cannot be edited.
	 */
	protected JComponent instantiateCurrentPropertyField() {
		JTextField field = new JTextField();
				
		field.setDisabledTextColor(new Color(0x33, 0x00, 0x66));
		field.setEnabled(false);
		return field;
	}

	public SansDeviceDisplayOnlyPropertyControl(String deviceName, String propertyName, String propertyType) {
		super(deviceName, propertyName, propertyType);
	}
	
	public SansDeviceDisplayOnlyPropertyControl(String deviceName) {
		// The property name and type both become defaultType, as in the other single-argument
		// constructors.
		super(deviceName, defaultType, defaultType);
	}
	
	/**
	 * Layout manager used on the container.
	 * 
	 */
	protected void buildGUI() {

		int y = 0;
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = y;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 20, 5, 5);
		add(currentLabel, gridBagConstraints);

		currentValueComponent.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = y;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(currentValueComponent, gridBagConstraints);
		
		// Called after the components are added, so a setEnabled(false) here also reaches them.
		addDeviceProperties();
	}

	public void setCurrentValue(String value) {
		((JTextField) currentValueComponent).setText(value);
	}

	/**
	 * 
	 * @return textual representation of the current value of the device property
	 */
	public String getCurrentValue() {

		String currentValue = ((JTextField) currentValueComponent).getText();

		return currentValue;
	}

	/**
	 * @return ice device property name
	 */
	public String getPropertyName() {
		return propertyName;
	}
	
    /**
	 * 
	 * @return always an empty string, as this control has no target value
	 */
	public String getTargetValue() {

		// Returns an empty string rather than null, so callers can treat it as empty text.
		return "";
	}

	/**
	 * Ignored, as this control has no target value.
	 * 
	 * @param value
	 *            textual representation of the value to be set on the device
	 *            property.
	 */
	public void setTargetValue(String value) {
	}

}
