package ice.data.tas.bt7;

import ice.event.communication.InstrumentValueChangedEvent;
import ice.event.communication.InstrumentValueChangedListener;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.util.ArrayList;

/**
 * The instrument the client runs: its name and state, and the listeners told of state changes.
 */
public class Instrument {

	public static final String stateFieldName = "state";

	/**
	 * The states of the instrument.
	 */
	public enum State {
		idle, busy
	}

	private String name;
	private State state = State.idle;
	private ArrayList<InstrumentValueChangedListener> listeners = new ArrayList<InstrumentValueChangedListener>();

	/**
	 * @param name the instrument's name
	 */
	public Instrument(String name) {
		this.name = name;
	}

	/**
	 * @return the instrument's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the instrument's state
	 */
	public State getState() {
		return state;
	}

	/**
	 * Sets the state and sends the change, named "state", to every listener.
	 * 
	 * @param newState the new state
	 */
	public void setState(State newState) {
		State oldState = state;
		state = newState;
		ArrayList<InstrumentValueChangedListener> copy;
		synchronized (this) {
			copy = new ArrayList<InstrumentValueChangedListener>(listeners);
		}
		InstrumentValueChangedEvent event = new InstrumentValueChangedEvent(this, stateFieldName, oldState, newState);
		for (InstrumentValueChangedListener listener : copy) {
			listener.actionPerformed(event);
		}
	}

	/**
	 * @param listener a listener told of state changes
	 * @throws ICEListenerListExceptionBase when the listener is null or already listed
	 */
	public synchronized void addPropertyChangeListener(InstrumentValueChangedListener listener)
			throws ICEListenerListExceptionBase {
		if (listener == null) {
			throw new ICEListenerListExceptionBase("Cannot add a null listener to the instrument");
		}
		if (listeners.contains(listener)) {
			throw new ICEListenerListExceptionBase("Listener already listening to the instrument");
		}
		listeners.add(listener);
	}

	/**
	 * @param listener the listener to remove
	 */
	public synchronized void removePropertyChangeListener(InstrumentValueChangedListener listener) {
		listeners.remove(listener);
	}
}
