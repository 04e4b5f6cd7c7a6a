package ice.event;

import java.awt.event.ComponentEvent;
import java.util.EventObject;

/**
 * Told whether the number typed in a field lies within the field's range.
 */
public interface NumberOutOfRangeListener {

	/**
	 * Whether a number lies within its range.
	 */
	public enum NumberRange {
		IN_RANGE, OUT_OF_RANGE
	}

	/**
	 * The range state of a field's number, with the focus or key event it was detected on.
	 */
	public class NumberOutOfRangeEvent extends EventObject {

		private static final long serialVersionUID = 1L;
		private ComponentEvent detectedOn;
		private NumberRange state;
		private Double min;
		private Double max;

		/**
		 * @param source the field
		 * @param detectedOn the focus or key event the state was detected on
		 * @param state the range state
		 * @param min the lowest value allowed, or null
		 * @param max the highest value allowed, or null
		 */
		public NumberOutOfRangeEvent(Object source, ComponentEvent detectedOn, NumberRange state,
				Double min, Double max) {
			super(source);
			this.detectedOn = detectedOn;
			this.state = state;
			this.min = min;
			this.max = max;
		}

		/**
		 * @return the field
		 */
		public Object getTheSource() {
			return getSource();
		}

		/**
		 * @return the focus or key event the state was detected on
		 */
		public ComponentEvent getDetectedOn() {
			return detectedOn;
		}

		/**
		 * @return the range state
		 */
		public NumberRange getState() {
			return state;
		}

		/**
		 * @return the lowest value allowed, or null
		 */
		public Double getMin() {
			return min;
		}

		/**
		 * @return the highest value allowed, or null
		 */
		public Double getMax() {
			return max;
		}
	}

	/**
	 * @param event the field's range state
	 */
	public void handleOutOfRangeNumber(NumberOutOfRangeEvent event);
}
