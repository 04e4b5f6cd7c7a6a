package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.communication.FixDeviceActionListener;
import ice.gui.panel.sans.events.SansInputControlFocusListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Device control panel showing a device's current value beside a combo box of the positions it
 * can be moved to, and optionally a Fixed box that fixes the device on the server. While the
 * device is fixed the combo box is disabled.
 */
public class SansDeviceComboBoxControlPanel extends SansDeviceControlPanel {

	private static final long serialVersionUID = -2214383390434707436L;

	protected JLabel deviceLabel;
	protected JTextField currentField;
	protected JComboBox<String> targetComboBox;
	protected DefaultComboBoxModel<String> targetModel;
	protected JLabel unitsLabel;
	protected JSansCheckBox fixedCheckBox;

	public SansDeviceComboBoxControlPanel(String name, String deviceName, boolean showFixed) {
		super(name, deviceName, showFixed);
	}

	public SansDeviceComboBoxControlPanel(String name, String deviceName, String units, boolean showFixed) {
		super(name, deviceName, units, showFixed);
	}

	@Override
	protected void init() {
		super.init();
		deviceLabel = new JLabel();
		currentField = instantiateCurrentField();
		currentField.setEditable(false);
		targetModel = new DefaultComboBoxModel<String>();
		targetComboBox = new JComboBox<String>(targetModel);
		targetComboBox.addFocusListener(new SansInputControlFocusListener());
		unitsLabel = new JLabel();
		fixedCheckBox = new JSansCheckBox("Fixed");
		fixedCheckBox.addActionListener(new FixDeviceActionListener(this));
	}

	/**
	 * Hook called from init.
	 * 
	 * @return the field showing the device's current value
	 */
	protected JTextField instantiateCurrentField() {
		return new JTextField();
	}

	/**
	 * Lays the controls out in one row, in columns 0 to 4: label, current value, target combo box,
	 * units and, when shown, the Fixed box.
	 */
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

		currentField.setPreferredSize(new Dimension(70, 22));
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 1;
		add(currentField, gridBagConstraints);

		targetComboBox.setPreferredSize(new Dimension(90, 22));
		gridBagConstraints.gridx = 2;
		add(targetComboBox, gridBagConstraints);

		unitsLabel.setText(units);
		gridBagConstraints.gridx = 3;
		add(unitsLabel, gridBagConstraints);

		if (showFixed) {
			gridBagConstraints.gridx = 4;
			add(fixedCheckBox, gridBagConstraints);
		}
	}

	@Override
	public void setCurrentValue(String value) {
		currentField.setText(value);
	}

	@Override
	public String getCurrentValue() {
		return currentField.getText();
	}

	/**
	 * Selects a value in the combo box; a value not in its list is selected without being added.
	 */
	@Override
	public void setTargetValue(String value) {
		targetModel.setSelectedItem(value);
	}

	/**
	 * @return the value chosen in the combo box, "" when none is
	 */
	@Override
	public String getTargetValue() {
		Object selected = targetModel.getSelectedItem();
		return selected == null ? "" : selected.toString();
	}

	/**
	 * Adds the values to the end of the combo box list; the first value added to an empty list is
	 * selected.
	 */
	public void addItems(String[] items) {
		for (String item : items) {
			targetModel.addElement(item);
		}
	}

	public void removeAllItems() {
		targetModel.removeAllElements();
	}

	/**
	 * @param listener told when a value is chosen in the combo box
	 */
	public void addActionListener(ActionListener listener) {
		targetComboBox.addActionListener(listener);
	}

	/**
	 * Shows the fixed state in the Fixed box and disables the combo box while fixed.
	 */
	@Override
	public void setFixed(boolean fixed) {
		super.setFixed(fixed);
		if (fixedCheckBox.isSelected() != fixed) {
			fixedCheckBox.setSelected(fixed);
		}
		targetComboBox.setEnabled(!fixed);
		targetComboBox.setBackground(fixed ? Color.LIGHT_GRAY : Color.WHITE);
	}
}
