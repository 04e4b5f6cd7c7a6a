package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Combo-box device control with a second, scale device whose value follows the first: below the
 * current value it shows the scale value that matches it, and below the combo box the scale value
 * that matches the chosen target. Subclasses say how a value translates to the scale device.
 */
public abstract class SansDeviceComboBoxWithScaleDoubleControlPanel extends SansDeviceComboBoxControlPanel {

	private static final long serialVersionUID = 8004531306432532969L;

	protected String scaleDeviceName;
	protected JTextField currentScaleField;
	protected JTextField targetScaleField;

	public SansDeviceComboBoxWithScaleDoubleControlPanel(String panelName, String deviceName,
			String scaleDeviceName, String units) {
		super(panelName, deviceName, units, true);
		this.scaleDeviceName = scaleDeviceName;
	}

	@Override
	protected void init() {
		super.init();
		currentScaleField = instantiateCurrentScaleField();
		currentScaleField.setEditable(false);
		targetScaleField = instantiateTargetScaleField();
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				targetScaleField.setText(getTargetTranslation(getTargetValue())[1]);
			}
		});
	}

	/**
	 * Hook called from init.
	 * 
	 * @return the field showing the scale value of the current value
	 */
	protected JTextField instantiateCurrentScaleField() {
		return new SANSDecimalFormattedTextField(SANSDecimalFormattedTextField.DEFAULT_MAX_FRACTION_DIGITS);
	}

	/**
	 * Hook called from init.
	 * 
	 * @return the field showing the scale value of the chosen target
	 */
	protected JTextField instantiateTargetScaleField() {
		return new SANSDecimalFormattedTextField(SANSDecimalFormattedTextField.DEFAULT_MAX_FRACTION_DIGITS);
	}

	/**
	 * Adds the scale fields in a second row, under the current value and the combo box.
	 */
	@Override
	protected void buildGUI() {
		super.buildGUI();
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		gridBagConstraints.gridy = 1;

		currentScaleField.setPreferredSize(new Dimension(70, 22));
		gridBagConstraints.gridx = 1;
		add(currentScaleField, gridBagConstraints);

		targetScaleField.setPreferredSize(new Dimension(90, 22));
		gridBagConstraints.gridx = 2;
		add(targetScaleField, gridBagConstraints);
	}

	/**
	 * Shows the current value and the scale value that matches it.
	 */
	@Override
	public void setCurrentValue(String value) {
		super.setCurrentValue(value);
		currentScaleField.setText(getTargetTranslation(value)[1]);
	}

	/**
	 * @param key a value of the first device
	 * @return the scale device's name and its value for the key, or two nulls when there is none
	 */
	public abstract String[] getTargetTranslation(String key);
}
