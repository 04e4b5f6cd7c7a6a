package ice.gui.panel.sans.swing;

import ice.swing.textFields.ICEDecimalFormattedAllowEmptyTextField;

import java.text.Format;

/**
 *  Sub classes the
 *  ICEDecimalFormatted class but this one
 *  disables the "change color" function,
 *  and makes the emtpy string a valid string
 *  on input.
 */
public class SANSDecimalFormattedTextField
		extends ICEDecimalFormattedAllowEmptyTextField {

	private static final long serialVersionUID = 3942779446730801647L;

	public static final int DEFAULT_MAX_FRACTION_DIGITS = 3;

	public SANSDecimalFormattedTextField() {
		super();
		
	}

	public SANSDecimalFormattedTextField(boolean allowsNegatives) {
		super(allowsNegatives);
		
	}

	public SANSDecimalFormattedTextField(Format format) {
		super(format);
		
	}

	public SANSDecimalFormattedTextField(
			int maximumFractionDigits,
			boolean allowsNegatives
			) {
		super(maximumFractionDigits, allowsNegatives);
		
	}

	public SANSDecimalFormattedTextField(int maximumFractionDigits) {
		super(maximumFractionDigits);
		
	}
	/**
	 * Calls the parent setup first, so these two settings come after whatever the parent sets. A
	 * null changed color turns off the color change, and empty text counts as valid input.
	 */
	@Override
	protected void init(
			int maximumFractionDigits, 
			boolean allowsNegatives) {
		
		super.init(maximumFractionDigits, allowsNegatives);
		setChangedColor(null);
		allowEmptyText(true);
	}

}
