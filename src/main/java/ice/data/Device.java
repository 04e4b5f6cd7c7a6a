package ice.data;

import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.util.ArrayList;

/**
 * A named device with units, and the listeners told of every change of its fields.
 */
public class Device {

	public static final String unitsFieldName = "units";

	protected String name;
	protected String units;
	private ArrayList<DeviceValueChangedListener> valueChangeListeners = new ArrayList<DeviceValueChangedListener>();

	/**
	 * @param name the device's name
	 * @param units the units of its value
	 */
	public Device(String name, String units) {
		this.name = name;
		this.units = units;
	}

	/**
	 * @return the device's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the units of the device's value
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Adds a listener told of every change of this device's fields.
	 * 
	 * @param listener the listener
	 * @throws ICEListenerListExceptionBase when the listener is null or already listed
	 */
	public synchronized void addValueChangeListener(DeviceValueChangedListener listener)
			throws ICEListenerListExceptionBase {
		if (listener == null) {
			throw new ICEListenerListExceptionBase("Cannot add a null listener to " + name);
		}
		if (valueChangeListeners.contains(listener)) {
			throw new ICEListenerListExceptionBase("Listener already listening to " + name);
		}
		valueChangeListeners.add(listener);
	}

	/**
	 * @param listener the listener to remove
	 */
	public synchronized void removeValueChangeListener(DeviceValueChangedListener listener) {
		valueChangeListeners.remove(listener);
	}

	/**
	 * Sends a change of one field to every listener, even when the values are equal.
	 * 
	 * @param field the name of the changed field
	 * @param oldValue the value before
	 * @param newValue the value after
	 */
	public void notifyValueChangeListeners(String field, Object oldValue, Object newValue) {
		ArrayList<DeviceValueChangedListener> listeners;
		synchronized (this) {
			listeners = new ArrayList<DeviceValueChangedListener>(valueChangeListeners);
		}
		DeviceValueChangedEvent event = new DeviceValueChangedEvent(this, field, oldValue, newValue);
		for (DeviceValueChangedListener listener : listeners) {
			listener.actionPerformed(event);
		}
	}
}
