package ice.gui.panel.sans.controls.composite;

import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;

import javax.swing.JComponent;

/**
 * 
 * This is a container class of device controls and device related buttons to execute ICE Server
 * operations on the pointed device.
 * 
 */
public class SansDeviceFTFDisplayOnlyPropertyControl extends SansDeviceDisplayOnlyPropertyControl {

	private static final long serialVersionUID = -8623760404401073686L;
	
	/**
	 * Three fraction digits; the field starts disabled and empty.
	 */
	protected JComponent instantiateCurrentPropertyField() {
		SANSDecimalFormattedTextField field = new SANSDecimalFormattedTextField(3);
		field.setEnabled(false);
		field.setText("");
		return field;
	}
	
	public SansDeviceFTFDisplayOnlyPropertyControl(String deviceName, String propertyName, String propertyType) {
		super(deviceName, propertyName, propertyType);
	}
	
	public SansDeviceFTFDisplayOnlyPropertyControl(String deviceName) {
		// Property name and type both default to defaultType.
		super(deviceName, defaultType, defaultType);
	}

}
