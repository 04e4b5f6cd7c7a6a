package ice.event;

import ice.data.InstalledDevice;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * A change of the installed device list.
 */
public class DeviceListEvent extends EventObject {

	private static final long serialVersionUID = 1L;
	private ArrayList<InstalledDevice> newList;
	private ArrayList<InstalledDevice> devicesAdded;
	private ArrayList<InstalledDevice> devicesRemoved;

	/**
	 * @param source the controller holding the list
	 * @param newList the list after the change
	 * @param devicesAdded the devices added
	 * @param devicesRemoved the devices removed
	 */
	public DeviceListEvent(Object source, ArrayList<InstalledDevice> newList,
			ArrayList<InstalledDevice> devicesAdded, ArrayList<InstalledDevice> devicesRemoved) {
		super(source);
		this.newList = newList;
		this.devicesAdded = devicesAdded;
		this.devicesRemoved = devicesRemoved;
	}

	/**
	 * @return the list after the change
	 */
	public ArrayList<InstalledDevice> getNewList() {
		return newList;
	}

	/**
	 * @return the devices added
	 */
	public ArrayList<InstalledDevice> getDevicesAdded() {
		return devicesAdded;
	}

	/**
	 * @return the devices removed
	 */
	public ArrayList<InstalledDevice> getDevicesRemoved() {
		return devicesRemoved;
	}
}
