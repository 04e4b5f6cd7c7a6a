package ice.event.communication;

import java.util.EventObject;

/**
 * Told whether a text field holds text.
 */
public interface EmptyDocumentListener {

	/**
	 * The state of a field's text: empty, holding text, or being formatted.
	 */
	public enum EmptyDocumentState {
		EMPTY, HAS_TEXT, FORMATTING
	}

	/**
	 * The state of a field's text, with the field as its source.
	 */
	public class EmptyDocumentEvent extends EventObject {

		private static final long serialVersionUID = 1L;
		private EmptyDocumentState state;

		/**
		 * @param source the field
		 * @param state the state of its text
		 */
		public EmptyDocumentEvent(Object source, EmptyDocumentState state) {
			super(source);
			this.state = state;
		}

		/**
		 * @return the state of the field's text
		 */
		public EmptyDocumentState getState() {
			return state;
		}
	}

	/**
	 * @param event the state of the field's text
	 */
	public void documentChanged(EmptyDocumentEvent event);
}
