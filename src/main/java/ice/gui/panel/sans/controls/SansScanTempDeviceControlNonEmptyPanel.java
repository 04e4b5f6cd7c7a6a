package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.data.SansScan;

import java.util.ArrayList;

/**
 * Run-property control for the temperature set point. The controls of the temperature device's
 * properties (tolerance, hold time, timeout) are added to it and follow its fixed and disabled
 * states.
 */
public class SansScanTempDeviceControlNonEmptyPanel extends SansScanDeviceDoubleNoEmptyControlPanel {

	private static final long serialVersionUID = -6021807326713620838L;

	private ArrayList<SansScanDeviceControlPanel> propertyControls;

	public SansScanTempDeviceControlNonEmptyPanel(String name, String deviceName, SansScan.DeviceType type) {
		super(name, deviceName, type);
	}

	@Override
	protected void init() {
		super.init();
		propertyControls = new ArrayList<SansScanDeviceControlPanel>();
	}

	/**
	 * @param control a control of a property of the temperature device
	 */
	public void addPropertyControl(SansScanDeviceControlPanel control) {
		propertyControls.add(control);
	}

	@Override
	public void setFixed(boolean fixed) {
		super.setFixed(fixed);
		for (SansScanDeviceControlPanel control : propertyControls) {
			control.setFixed(fixed);
		}
	}

	@Override
	public void setDisabled(boolean disabled) {
		super.setDisabled(disabled);
		for (SansScanDeviceControlPanel control : propertyControls) {
			control.setDisabled(disabled);
		}
	}
}
