package ice.gui.panel.sans.controls;

import ice.data.InstalledDevice;
import ice.event.NumberOutOfRangeListener;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;
import ice.swing.textFields.ICEDecimalFormattedTextField;

import javax.swing.JTextField;

/**
 * Run-property control holding a decimal number. Its range is the limits of the device it is
 * given by setDevice; the field reports whether its number is in range to the listeners added by
 * addNumberOutOfRangeListener, with the field as the event's source. An empty value is in range.
 */
public class SansScanDeviceDoubleControlPanel extends SansScanDeviceControlPanel {

	private static final long serialVersionUID = -4427170664301722094L;

	/**
	 * Run values keep up to this many fraction digits when the field reformats them.
	 */
	protected static final int DEFAULT_NUMBER_OF_FRACTION_DIGITS = 6;

	public SansScanDeviceDoubleControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	public SansScanDeviceDoubleControlPanel(String name, String deviceName, SansScan.DeviceType type) {
		super(name, deviceName, type);
	}

	@Override
	protected JTextField instantiateDeviceValueTextField() {
		return new SANSDecimalFormattedTextField(DEFAULT_NUMBER_OF_FRACTION_DIGITS);
	}

	/**
	 * @param listener told whether the field's number is in range, on each focus change and
	 *            released key
	 */
	public void addNumberOutOfRangeListener(NumberOutOfRangeListener listener) {
		((ICEDecimalFormattedTextField) deviceValueTextField).addNumberOutOfRangeListener(listener);
	}

	/**
	 * Follows the device and takes its lower and upper limits as the field's range.
	 */
	@Override
	public void setDevice(InstalledDevice device) {
		super.setDevice(device);
		((ICEDecimalFormattedTextField) deviceValueTextField).setMinValue(device.getLowerLimit());
		((ICEDecimalFormattedTextField) deviceValueTextField).setMaxValue(device.getUpperLimit());
	}
}
