/*
 * Turns the default row into a numeric one that uses decimal formatted fields with three fraction
 * digits for both current and target values. The control listens to its own target field.
 * Empty-document events enable Update only when the field has text and its value lies within the
 * field's min/max range. Out-of-range events raised on focus loss post or clear an error message
 * on the enclosing SansIcePanel. Bounds reach the target field through setTargetMinMax or the
 * lower/upper limit overrides.
 */
package ice.gui.panel.sans.controls.composite;

import ice.event.NumberOutOfRangeListener;
import ice.event.communication.EmptyDocumentListener;
import ice.gui.panel.sans.subpanels.SansIcePanel;
import ice.gui.panel.sans.swing.SANSDecimalFormattedTextField;
import ice.swing.textFields.ICEDecimalFormattedTextField;

import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * 
 * This is a container class of device controls and device related buttons to
 * execute ICE Server operations on the pointed device.
 * 
 */
public class SansDeviceFTFPropertyControl extends SansDeviceDefaultPropertyControl implements NumberOutOfRangeListener, EmptyDocumentListener{
	
	private static final long serialVersionUID = -8623798604044073686L;
	static private Logger logger = Logger.getLogger("ErrorLogger.SansDeviceComboBoxPropertyControl");
	protected static final int DEFAULT_NUMBER_OF_FRACTION_DIGITS = 3;

	public SansDeviceFTFPropertyControl(String deviceName) {
		super(deviceName, defaultType, defaultType);
	}

	@Override
	protected JComponent instantiateCurrentPropertyField() {
		SANSDecimalFormattedTextField field = new SANSDecimalFormattedTextField(
				DEFAULT_NUMBER_OF_FRACTION_DIGITS);

		return field;
	}
	
	protected JComponent instantiateTargetPropertyField() {
		
		SANSDecimalFormattedTextField textField = null;
		
		textField = new SANSDecimalFormattedTextField(
				DEFAULT_NUMBER_OF_FRACTION_DIGITS);
		
		textField.setText("");
		// Only the target field gets these listeners, so both handlers below react only to edits
		// of the target.
		textField.addNumberOutOfRangeListener(this);
		textField.addEmptyDocumentListener(this);
		return textField;
	}
	
	public void listenToTargetEmptyDocumentEvent(SansIcePanel sansIcePanel){
	}

	public void setCurrentValue(String value) {

		((SANSDecimalFormattedTextField) currentValueComponent).setText(value);
	}

	/**
	 * @return textual representation of the current value of the device
	 *         property
	 */
	public String getCurrentValue() {

		Object currentValue = ((SANSDecimalFormattedTextField) currentValueComponent)
				.getText();
		return (String) currentValue;
	}

	/**
	 * @return textual representation of the target value of the device
	 *         property
	 */
	public String getTargetValue() {

		String targetValue = ((SANSDecimalFormattedTextField) targetValueComponent)
				.getText();

		return targetValue;
	}

	/**
	 * @param value
	 *            textual representation of the value to be set on the device
	 *            property.
	 */
	public void setTargetValue(String value) {
		
		((SANSDecimalFormattedTextField) targetValueComponent)
				.setText(value);
	}

	/**
	 * Applies the same digit count to both fields so current and target display alike.
	 */
	public void setNumberOfFractionDigits(int numberOfFractionDigits) {

		((ICEDecimalFormattedTextField) targetValueComponent)
				.setNumberOfFractionDigits(numberOfFractionDigits);
		((ICEDecimalFormattedTextField) currentValueComponent)
				.setNumberOfFractionDigits(numberOfFractionDigits);
	}

	@Override
	public void handleOutOfRangeNumber(NumberOutOfRangeEvent numberOutOfRangeEvent) {
		ComponentEvent detectedOn = numberOutOfRangeEvent.getDetectedOn();
		NumberRange state = numberOutOfRangeEvent.getState();
		
		// Both branches act only on focus loss, so range changes while typing post no message.
		if(detectedOn instanceof FocusEvent && state == NumberRange.OUT_OF_RANGE){
			int id =((FocusEvent)detectedOn).getID();
			if(id == FocusEvent.FOCUS_LOST){
				SansIcePanel parent = getSansIcePanelParent();
				
				// The bounds in the message come from the event, not from this control's own
				// fields.
				String message = "Target for " + getDeviceName() + " out of range. The value must be between " +numberOutOfRangeEvent.getMin() + " and " +numberOutOfRangeEvent.getMax()+".";
				parent.setErrorText(message);
				
			}
		}else if(detectedOn instanceof FocusEvent && state == NumberRange.IN_RANGE){
			int id =((FocusEvent)detectedOn).getID();
			if(id == FocusEvent.FOCUS_LOST){
				SansIcePanel parent = getSansIcePanelParent();
				
				// The identical text is rebuilt so clearErrors receives the message that the
				// out-of-range branch posted.
				String message = "Target for " + getDeviceName() + " out of range. The value must be between " +numberOutOfRangeEvent.getMin() + " and " +numberOutOfRangeEvent.getMax()+".";
				parent.clearErrors(message);
			}
		}
	}

	/**
	 * Bounds apply only to the target field, and the current field accepts any number.
	 */
	public void setTargetMinMax(double min, double max) {
		((ICEDecimalFormattedTextField) targetValueComponent)
				.setMinValue(min);

		((ICEDecimalFormattedTextField) targetValueComponent)
		.setMaxValue(max);
	}
	
	@Override
	protected void setLowerLimit(Double currentValue) {
		((ICEDecimalFormattedTextField) targetValueComponent)
		.setMinValue(currentValue);

	}

	@Override
	protected void setUpperLimit(Double currentValue) {
		((ICEDecimalFormattedTextField) targetValueComponent)
		.setMaxValue(currentValue);
	}
	

	@Override
	public void documentChanged(EmptyDocumentEvent e) {
		
		if(e.getSource() instanceof ICEDecimalFormattedTextField){
			EmptyDocumentState emptyDocState = e.getState();
			NumberRange inRange = ((ICEDecimalFormattedTextField) targetValueComponent).inRange();
			
			// Formatting passes return before the button is touched, leaving it as it was.
			if(emptyDocState == EmptyDocumentState.FORMATTING) return;
			
			// With range 0 to 10, text "5" enables Update, while "12" or an empty field disables
			// it.
			boolean buttonOn = (emptyDocState == EmptyDocumentState.HAS_TEXT && inRange == NumberRange.IN_RANGE);
			updateButton.setEnabled(buttonOn);
		}
	}
}
