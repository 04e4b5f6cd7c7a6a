package ice.event.communication;

/**
 * Told of every change of a device's fields.
 */
public interface DeviceValueChangedListener {

	/**
	 * @param event the change
	 */
	public void actionPerformed(DeviceValueChangedEvent event);
}
