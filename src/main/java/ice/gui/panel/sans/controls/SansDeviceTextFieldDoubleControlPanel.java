/*
 * A device text field control for decimal numbers. It overrides instantiateDeviceField to supply a
 * SANSDecimalFormattedTextField showing three fraction digits, and registers itself as that
 * field's out-of-range listener. setTargetMinMax and setNumberOfFractionDigits cast deviceField
 * back to ICEDecimalFormattedTextField to configure it, so they depend on deviceField holding the
 * field created here.
 */
package ice.gui.panel.sans.controls;

import ice.event.NumberOutOfRangeListener;
import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;
import ice.swing.textFields.ICEDecimalFormattedTextField;

import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * Text input decimal number device control panel
 *
 */
public class SansDeviceTextFieldDoubleControlPanel extends SansDeviceTextFieldControlPanel implements NumberOutOfRangeListener {
	private static final long serialVersionUID = -1020588727028748079L;
	protected static final int DEFAULT_NUMBER_OF_FRACTION_DIGITS = 3; 

	public SansDeviceTextFieldDoubleControlPanel(String labelName, String deviceName, String propertyName, String units) {
		super(labelName, deviceName, propertyName, units);
	}

	public SansDeviceTextFieldDoubleControlPanel(String labelName, String deviceName, String units) {
		super(labelName, deviceName, units);
	}

	public SansDeviceTextFieldDoubleControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}
	
	@Override
	protected JTextField instantiateDeviceField() {
		SANSDecimalFormattedTextField textField = null;
		textField = new SANSDecimalFormattedTextField(DEFAULT_NUMBER_OF_FRACTION_DIGITS);
		// Registering this panel routes the field's out-of-range events to handleOutOfRangeNumber.
		textField.addNumberOutOfRangeListener(this);
		return textField;
	}

	protected void init() {
		super.init();
	}
	
	/**
	 * Hands both bounds to the decimal field; the range check itself is done by the field, not by
	 * this panel.
	 */
	protected void setTargetMinMax(double min, double max){
		((ICEDecimalFormattedTextField)deviceField).setMinValue(min);
		((ICEDecimalFormattedTextField)deviceField).setMaxValue(max);
	}
	
	public void handleOutOfRangeNumber(NumberOutOfRangeEvent numberOutOfRangeEvent) {
		ComponentEvent detectedOn = numberOutOfRangeEvent.getDetectedOn();
		if(detectedOn instanceof FocusEvent) {
			switch(((FocusEvent)detectedOn).getID()) {
			case FocusEvent.FOCUS_GAINED:
				break;
			case FocusEvent.FOCUS_LOST:
				break;
			}
		}
	}
	
	/**
	 * Replaces the default of three fraction digits set when the field was created.
	 */
	public void setNumberOfFractionDigits(int numberOfFractionDigits) {
		((ICEDecimalFormattedTextField)deviceField).setNumberOfFractionDigits(numberOfFractionDigits);
	}

}
