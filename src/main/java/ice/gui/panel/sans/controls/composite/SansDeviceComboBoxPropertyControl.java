package ice.gui.panel.sans.controls.composite;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * 
 * This is a container class of device controls and device related buttons to execute ICE Server
 * operations on the pointed device.
 * 
 */
public class SansDeviceComboBoxPropertyControl extends SansDeviceDefaultPropertyControl implements
		ActionListener {

	private static final long serialVersionUID = -8623798604044073686L;
	static private Logger logger = Logger.getLogger("ErrorLogger.SansDeviceComboBoxPropertyControl");
	private static final String emptyString = "";

	public SansDeviceComboBoxPropertyControl(String deviceName) {
		// Both the property name and the property type become defaultType ("currValue"), so this
		// control follows the device's current value.
		super(deviceName, defaultType, defaultType);
	}

	@Override
	protected JComponent instantiateTargetPropertyField() {
		JComboBox field = new JComboBox();
		// The empty first entry is what clearTargetValue selects, and selecting it disables the
		// update button.
		String[] values = { emptyString, "ON", "OFF" };

		addItems(values, field);
		field.addActionListener(this);

		return field;
	}

	/**
	 * The current value field comes from the inherited JTextField factory, so this cast holds.
	 */
	public void setCurrentValue(String value) {

		((JTextField) currentValueComponent).setText(value);
	}
	
	/**
	 * 
	 * @return textual representation of the current value of the device property
	 */
	public String getCurrentValue() {

		Object currentValue = ((JTextField) currentValueComponent).getText();
		return (String) currentValue;
	}

	/**
	 * 
	 * @return textual representation of the target value of the device property
	 */
	public String getTargetValue() {

		String targetValue = (String) ((JComboBox) targetValueComponent)
				.getSelectedItem();

		return targetValue;
	}

	/**
	 * 
	 * @param value
	 *            textual representation of the value to be set on the device
	 *            property.
	 */
	public void setTargetValue(String value) {
		((JComboBox) targetValueComponent).setSelectedItem(value);
	}

	public void addItems(String items[], JComboBox field) {
		for (String item : items) {
			field.addItem(item);
		}
	}

	public void clearTargetValue() {
		((JComboBox) targetValueComponent).setSelectedItem(emptyString);
	}

	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();

		// Only selections in the target combo box matter; other sources are ignored.
		if (source == targetValueComponent) {
			String selectedItem = (String) ((JComboBox) source)
					.getSelectedItem();
			// A null or blank selection disables the update button; only "ON" or "OFF" enable it.
			boolean buttonOn = !(selectedItem == null || selectedItem.trim()
					.equals(emptyString));
			updateButton.setEnabled(buttonOn);
		}
	}
}
