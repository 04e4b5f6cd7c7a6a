package ice.event.communication;

import java.beans.PropertyChangeEvent;

/**
 * A change of one field of a device; the source is the device.
 */
public class DeviceValueChangedEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * @param device the device that changed
	 * @param field the name of the changed field
	 * @param oldValue the value before
	 * @param newValue the value after
	 */
	public DeviceValueChangedEvent(Object device, String field, Object oldValue, Object newValue) {
		super(device, field, oldValue, newValue);
	}
}
