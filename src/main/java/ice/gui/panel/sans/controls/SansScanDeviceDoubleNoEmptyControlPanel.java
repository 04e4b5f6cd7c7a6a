package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;

import javax.swing.JTextField;

/**
 * Run-property decimal control for a value that must be given: an empty value is reported as out
 * of range.
 */
public class SansScanDeviceDoubleNoEmptyControlPanel extends SansScanDeviceDoubleControlPanel {

	private static final long serialVersionUID = 2290567467151581187L;

	public SansScanDeviceDoubleNoEmptyControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	public SansScanDeviceDoubleNoEmptyControlPanel(String name, String deviceName, SansScan.DeviceType type) {
		super(name, deviceName, type);
	}

	@Override
	protected JTextField instantiateDeviceValueTextField() {
		SANSDecimalFormattedTextField field = (SANSDecimalFormattedTextField) super.instantiateDeviceValueTextField();
		field.allowEmptyText(false);
		return field;
	}
}
