package ice.event.communication;

import java.beans.PropertyChangeEvent;

/**
 * A change of the instrument's state; the source is the instrument.
 */
public class InstrumentValueChangedEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * @param instrument the instrument that changed
	 * @param property the name of the changed property
	 * @param oldValue the value before
	 * @param newValue the value after
	 */
	public InstrumentValueChangedEvent(Object instrument, String property, Object oldValue,
			Object newValue) {
		super(instrument, property, oldValue, newValue);
	}
}
