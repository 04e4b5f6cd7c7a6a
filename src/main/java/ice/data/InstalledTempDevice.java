/*
 * Extends InstalledEnvDevice with sample, control and channel-count numbers plus upper and lower
 * tilt limits, all held as wrapper objects behind primitive getters and setters. Each setter saves
 * the old value, stores the new one and notifies value-change listeners under a public field-name
 * constant. The first constructor boxes primitive arguments, so these fields are never null; the
 * second stores the wrappers as passed, so they may be null until set.
 */
package ice.data;

public class InstalledTempDevice extends InstalledEnvDevice {
	public static final String sampleChannelFieldName = "sampleChannel";
	public static final String controlChannelFieldName = "controlChannel";
	public static final String numChannelsFieldName = "numChannels";
	/**
	 * These two names match the constants in InstalledMagnetDevice, so listeners receive the same
	 * field names for tilt changes from either device type.
	 */
	public static final String maxUpperTiltFieldName = "maxUpperTilt";
	public static final String maxLowerTiltFieldName = "maxLowerTilt";
	
	protected Integer sampleChannel;
	protected Integer controlChannel;
	protected Integer numChannels;
	protected Double maxUpperTilt;
	protected Double maxLowerTilt;
	
	public InstalledTempDevice(String newName, String newUnits, String alias, Integer channel, 
			String currValue, String hardwareValue, Double tolerance, InstalledDevice.Type type, Double upperLimit, Double lowerLimit, 
			InstalledDevice.Status status, boolean fixed, boolean undefined, boolean busy, 
			int sampleChannel, int controlChannel, int numChannels, double maxUpperTilt, double maxLowerTilt, double timeout) {
		super(newName, newUnits, alias, channel, currValue, hardwareValue, tolerance, type, upperLimit, lowerLimit, status, fixed, undefined, busy, Double.valueOf(timeout));
		this.sampleChannel = Integer.valueOf(sampleChannel);
		this.controlChannel = Integer.valueOf(controlChannel);
		this.numChannels = Integer.valueOf(numChannels);
		this.maxUpperTilt = Double.valueOf(maxUpperTilt);
		this.maxLowerTilt = Double.valueOf(maxLowerTilt);
	}
	
	/**
	 * Timeout is assigned after the short superclass constructor runs; any argument left null
	 * makes the matching getter throw NullPointerException when it unboxes.
	 */
	public InstalledTempDevice(String newName, String newUnits, String currValue, Integer sampleChannel, 
			Integer controlChannel, Integer numChannels, Double maxUpperTilt, Double maxLowerTilt, Double timeout) {
		super(newName, newUnits, currValue);
		this.sampleChannel = sampleChannel;
		this.controlChannel = controlChannel;
		this.numChannels = numChannels;
		this.maxUpperTilt = maxUpperTilt;
		this.maxLowerTilt = maxLowerTilt;
		this.timeout = timeout;
	}
	
	public int getControlChannel() {
		return controlChannel.intValue();
	}

	public void setControlChannel(int newControlChannel) {
		// The old value stays boxed, so this setter works even while controlChannel is null,
		// unlike the other setters here, which unbox the old value first and throw on null.
		Integer oldControlChannel = controlChannel;
		controlChannel = Integer.valueOf(newControlChannel);
		notifyValueChangeListeners(controlChannelFieldName, oldControlChannel, controlChannel);
	}

	public double getMaxLowerTilt() {
		return maxLowerTilt.doubleValue();
	}

	public void setMaxLowerTilt(double lowerTilt) {
		// A lower tilt must already be set: doubleValue on a null field throws
		// NullPointerException before the new limit is stored.
		double oldMaxLowerTilt = maxLowerTilt.doubleValue();
		maxLowerTilt = Double.valueOf(lowerTilt);
		notifyValueChangeListeners(maxLowerTiltFieldName, oldMaxLowerTilt, maxLowerTilt);
	}

	public int getSampleChannel() {
		return sampleChannel.intValue();
	}

	public void setSampleChannel(int newSampleChannel) {
		int oldSampleChannel = sampleChannel.intValue();
		sampleChannel = Integer.valueOf(newSampleChannel);
		notifyValueChangeListeners(sampleChannelFieldName, oldSampleChannel, sampleChannel);
	}

	public double getMaxUpperTilt() {
		return maxUpperTilt.doubleValue();
	}

	public void setMaxUpperTilt(double newMaxUpperTilt) {
		double oldUpperTilt = maxUpperTilt.doubleValue();
		maxUpperTilt = Double.valueOf(newMaxUpperTilt);
		notifyValueChangeListeners(maxUpperTiltFieldName, oldUpperTilt, maxUpperTilt);
	}

	public int getNumChannels() {
		return numChannels.intValue();
	}

	public void setNumChannels(int numChannels) {
		int oldNumChannels = this.numChannels.intValue();
		this.numChannels = Integer.valueOf(numChannels);
		notifyValueChangeListeners(numChannelsFieldName, oldNumChannels, this.numChannels);
	}	

}
