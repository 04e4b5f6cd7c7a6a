/*
 * Extends InstalledEnvDevice with upper and lower tilt limits, a persistence mode and a separate
 * persistence flag. Every setter follows the pattern used in InstalledDevice: save the old value,
 * assign the new one, then call notifyValueChangeListeners with one of the public field-name
 * constants so listeners can tell which property changed. The first constructor forwards all
 * shared state, including timeout, to the superclass; the second uses the short superclass
 * constructor and sets timeout afterwards. Neither constructor sets magnetPSFlag, so it starts
 * false.
 */
package ice.data;

public class InstalledMagnetDevice extends InstalledEnvDevice {
	public static final String maxUpperTiltFieldName = "maxUpperTilt";
	public static final String maxLowerTiltFieldName = "maxLowerTilt";
	public static final String persistenceModeFieldName = "persistenceMode";
	public static final String persistenceFlagFieldName = "persistenceFlag";

	protected Double maxUpperTilt;
	protected Double maxLowerTilt;
	protected Boolean persistenceMode;
	/**
	 * Listeners see changes to this flag under the persistenceFlag field name, not under its own
	 * name.
	 */
	protected boolean magnetPSFlag;
	
	public InstalledMagnetDevice(String newName, String newUnits, String alias, Integer channel, 
			String currValue, String hardwareValue, Double tolerance, InstalledDevice.Type type, Double upperLimit, Double lowerLimit, 
			InstalledDevice.Status status, boolean fixed, boolean undefined, boolean busy, 
			double maxUpperTilt, double maxLowerTilt, boolean persistenceMode, Double timeout) {
		super(newName, newUnits, alias, channel, currValue, hardwareValue, tolerance, type, upperLimit, lowerLimit, status, fixed, undefined, busy, timeout);
		this.maxUpperTilt = maxUpperTilt;
		this.maxLowerTilt = maxLowerTilt;
		this.persistenceMode = persistenceMode;
	}
	
	/**
	 * Tilt and persistence values are stored as given and may be null; the tilt getters, the tilt
	 * setters and setPersistenceMode unbox them and throw NullPointerException while they are
	 * still null.
	 */
	public InstalledMagnetDevice(String newName, String newUnits, String currValue, 
			Double maxUpperTilt, Double maxLowerTilt, Boolean persistenceMode, Double timeout) {
		super(newName, newUnits, currValue);
		this.maxUpperTilt = maxUpperTilt;
		this.maxLowerTilt = maxLowerTilt;
		this.persistenceMode = persistenceMode;
		this.timeout = timeout;
	}
	
	public double getMaxLowerTilt() {
		return maxLowerTilt;
	}

	public void setMaxLowerTilt(double newMaxLowerTilt) {
		double oldMaxLowerTilt = maxLowerTilt;
		maxLowerTilt = newMaxLowerTilt;
		notifyValueChangeListeners(maxLowerTiltFieldName, oldMaxLowerTilt, maxLowerTilt);
	}

	public double getMaxUpperTilt() {
		return maxUpperTilt;
	}

	public void setMaxUpperTilt(double newMaxUpperTilt) {
		double oldMaxUpperTilt = maxUpperTilt;
		maxUpperTilt = newMaxUpperTilt;
		notifyValueChangeListeners(maxUpperTiltFieldName, oldMaxUpperTilt, maxUpperTilt);
	}

	public Boolean isPersistenceMode() {
		// A null mode is replaced with false without notifying listeners, so the result is never
		// null and a later setPersistenceMode can unbox the old value.
		if (persistenceMode == null) persistenceMode = false;
		return persistenceMode;
	}

	public void setPersistenceMode(boolean newPersistenceMode) {
		boolean oldPersistenceMode = persistenceMode;
		persistenceMode = newPersistenceMode;
		notifyValueChangeListeners(persistenceModeFieldName, oldPersistenceMode, persistenceMode);
	}
	
	public void setMagnetPSFlag(boolean magnetPSFlag) {
		boolean oldPersistenceFlag = this.magnetPSFlag;
		this.magnetPSFlag = magnetPSFlag;
		notifyValueChangeListeners(persistenceFlagFieldName, oldPersistenceFlag, this.magnetPSFlag);
	}

	
	public boolean isMagnetPSFlag() {
		return magnetPSFlag;
	}


}
