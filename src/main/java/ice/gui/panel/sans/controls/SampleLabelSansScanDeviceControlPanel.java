package ice.gui.panel.sans.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

/**
 * Run-property control for the sample label (the run's Comment value). Its text field takes the
 * whole width the panel is given, so a long label stays readable.
 */
public class SampleLabelSansScanDeviceControlPanel extends SansScanDeviceControlPanel {

	private static final long serialVersionUID = 4795318240127608836L;

	public SampleLabelSansScanDeviceControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}

	@Override
	protected void buildGUI() {
		super.buildGUI();
		GridBagLayout layout = (GridBagLayout) getLayout();
		GridBagConstraints constraints = layout.getConstraints(deviceValueTextField);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints(deviceValueTextField, constraints);
	}
}
