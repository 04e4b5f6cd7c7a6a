package ice.data;

/**
 * An installed sample-environment device, which also has a timeout (in seconds).
 */
public class InstalledEnvDevice extends InstalledDevice {

	protected Double timeout;

	/**
	 * The full constructor; see InstalledDevice for the fields.
	 */
	public InstalledEnvDevice(String newName, String newUnits, String alias, Integer channel,
			String currValue, String hardwareValue, Double tolerance, InstalledDevice.Type type,
			Double upperLimit, Double lowerLimit, InstalledDevice.Status status, boolean fixed,
			boolean undefined, boolean busy, Double timeout) {
		super(newName, newUnits, alias, channel, currValue, hardwareValue, tolerance, type, upperLimit,
				lowerLimit, status, fixed, undefined, busy, false, false, null);
		this.timeout = timeout;
	}

	/**
	 * Constructor used when only the name, units and value are known.
	 */
	public InstalledEnvDevice(String newName, String newUnits, String currValue) {
		super(newName, newUnits, currValue, null, Type.environment);
	}

	/**
	 * @return the timeout in seconds, or null
	 */
	public Double getTimeout() {
		return timeout;
	}
}
