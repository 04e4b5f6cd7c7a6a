package ice.gui.panel.sans.controls;

/**
 * Run-property control for the prefix of the run's data file names (the run's FileName value).
 */
public class FilePrefixSansScanDeviceControlPanel extends SansScanDeviceControlPanel {

	private static final long serialVersionUID = -1731564718532745626L;

	public FilePrefixSansScanDeviceControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}
}
