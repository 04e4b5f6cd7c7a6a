package ice.swing.textFields;

import java.text.Format;

/**
 * A decimal text field that can be told to take an empty text as in range.
 */
public class ICEDecimalFormattedAllowEmptyTextField extends ICEDecimalFormattedTextField {

	private static final long serialVersionUID = -2650470152938160402L;

	// No initialiser: the constructor of the superclass runs init(), where subclasses set it.
	private boolean emptyTextAllowed;

	public ICEDecimalFormattedAllowEmptyTextField() {
		super();
	}

	public ICEDecimalFormattedAllowEmptyTextField(boolean allowsNegatives) {
		super(allowsNegatives);
	}

	public ICEDecimalFormattedAllowEmptyTextField(Format format) {
		super(format);
	}

	public ICEDecimalFormattedAllowEmptyTextField(int maxFractionDigits, boolean allowsNegatives) {
		super(maxFractionDigits, allowsNegatives);
	}

	public ICEDecimalFormattedAllowEmptyTextField(int maxFractionDigits) {
		super(maxFractionDigits);
	}

	/**
	 * @param allow true when an empty text counts as in range
	 */
	public void allowEmptyText(boolean allow) {
		this.emptyTextAllowed = allow;
	}

	@Override
	protected boolean isEmptyTextValid() {
		return emptyTextAllowed;
	}
}
