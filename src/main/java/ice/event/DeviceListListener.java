package ice.event;

/**
 * Told when devices are added to or removed from the installed device list.
 */
public interface DeviceListListener {

	/**
	 * @param event the new list with the devices added and removed
	 */
	public void deviceListUpdated(DeviceListEvent event);
}
