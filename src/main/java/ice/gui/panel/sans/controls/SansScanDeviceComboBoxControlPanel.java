/*
 * A scan device control whose value is picked from a non-editable combo box instead of typed.
 * init, after the parent's init, creates a new name label, units label, combo box and model;
 * buildGUI places the label, the combo box and the units label in one row, leaving out the
 * inherited text field. The current value is the combo box selection, and the item list is filled
 * through addItems, replaceItems or addItem. setFixed disables and greys only the combo box, while
 * setDisabled reaches the whole panel.
 */
package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.swing.SansDeviceNameLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Control panel for representing SANS scan device value setting control that is actually a combo box
 *
 */

@SuppressWarnings("serial")
public class SansScanDeviceComboBoxControlPanel extends SansScanDeviceControlPanel {
	private JComboBox deviceComboBox;
	private DefaultComboBoxModel deviceBoxModel; 
		
	public SansScanDeviceComboBoxControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	public SansScanDeviceComboBoxControlPanel(String labelName, String deviceName, String units) {
		super(labelName, deviceName, units);
	}

	public SansScanDeviceComboBoxControlPanel(String labelName, String deviceName, String propertyName,
			String units) {
		super(labelName, deviceName, propertyName, units);
	}

	public SansScanDeviceComboBoxControlPanel(String name, String deviceName, SansScan.DeviceType type) {
		super(name, deviceName, type);
	}

	@Override
	protected void init() {
		super.init();
		// Replaces the label created by the parent's init, so buildGUI and the inherited
		// setControlName and setDevice all act on this instance.
		this.deviceNameLabel = new SansDeviceNameLabel();
		this.deviceComboBox = new JComboBox();
		this.unitsLabel = new JLabel();
		this.deviceBoxModel = new DefaultComboBoxModel();
		this.deviceComboBox.setModel(this.deviceBoxModel);
		// The combo box must be registered here, because this buildGUI does not make the parent's
		// call that registers every child component.
		addToDoNotEnableDisableOnIdleOrBusy(this.deviceComboBox);
	}
	
	@Override
	protected void buildGUI() {
		setLayout(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		
		this.deviceNameLabel.setText(controlName);
		gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		add(this.deviceNameLabel, gridBagConstraints);

		gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        add(this.deviceComboBox, gridBagConstraints);
		
		this.unitsLabel.setText(units);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		add(this.unitsLabel, gridBagConstraints);
	}

	@Override
    public void setCurrentValue(String value) {
		// A non-editable JComboBox ignores a value that is not in its model, so a device value
		// missing from the list leaves the previous selection in place.
		this.deviceComboBox.setSelectedItem(value);
    }

	@Override
	public String getCurrentValue() {
		// Returns null when the model is empty, for example after replaceItems with an empty
		// array.
		String currentValue =(String) this.deviceComboBox.getSelectedItem();
		return currentValue;
	}

	@Override
	public String getTargetValue() {
		// Always empty, unlike the parent, which returns the text field's contents.
		return "";
	}

	@Override
	public void setTargetValue(String value) {
		
	}

	/* (non-Javadoc)
	 * @see ice.gui.panel.sans.controls.SansDeviceControlPanel#setDisabled(boolean)
	 */
	@Override
	public void setDisabled(boolean disabled) {
		// super.setDisabled styles the inherited text field. setEnabled, as SansDeviceControlPanel
		// overrides it, also reaches the label, the combo box and the units label.
		super.setDisabled(disabled);
		setEnabled(!disabled);
	}

	public void addItems(String[] items) {
		for (String item : items) {
			this.deviceBoxModel.addElement(item);
		}
	}

	public void replaceItems(String[] items) {
		// Clearing the model leaves no selection, so the first element added afterwards becomes
		// selected. Through the model's change event, that fires the combo box's action listeners.
		this.deviceBoxModel.removeAllElements();
		addItems(items);
	}
	
	/* (non-Javadoc)
	 * @see ice.gui.panel.sans.controls.SansDeviceControlPanel#setFixed(boolean)
	 */
	@Override
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		// Unlike setDisabled, this touches only the combo box: LIGHT_GRAY while fixed, white
		// otherwise.
		this.deviceComboBox.setEnabled(!fixed);
				
		if(fixed) {
			this.deviceComboBox.setBackground(defaultColorDisabled);
		}
		else {
			this.deviceComboBox.setBackground(Color.WHITE);
		}
	}

	public void addActionListener(ActionListener listener) {
		this.deviceComboBox.addActionListener(listener);
	}
	
	public void setTextPrefferedSize(int width, int height) {
		this.deviceComboBox.setPreferredSize(new Dimension(width, height));
	}

	public void addItem(String item) {
		// Inserts at the front, whereas addItems appends at the end.
		this.deviceBoxModel.insertElementAt(item, 0);
	}
	
}
