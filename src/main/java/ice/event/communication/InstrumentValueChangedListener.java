package ice.event.communication;

/**
 * Told of every change of the instrument's state.
 */
public interface InstrumentValueChangedListener {

	/**
	 * @param event the change
	 */
	public void actionPerformed(InstrumentValueChangedEvent event);
}
