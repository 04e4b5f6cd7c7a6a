package ice.swing.textFields;

import ice.event.NumberOutOfRangeListener;
import ice.event.NumberOutOfRangeListener.NumberOutOfRangeEvent;
import ice.event.NumberOutOfRangeListener.NumberRange;
import ice.event.communication.EmptyDocumentListener;
import ice.event.communication.EmptyDocumentListener.EmptyDocumentEvent;
import ice.event.communication.EmptyDocumentListener.EmptyDocumentState;

import java.awt.Color;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A text field for a decimal number. Only digits, the decimal point and (when allowed) the minus
 * sign can be typed; a committed number is shown with at most the set number of fraction digits.
 * The text is kept when it cannot be committed. On each focus change and released key the field
 * tells its NumberOutOfRangeListeners whether its number lies between the minimum and the maximum,
 * and on each change of its text it tells its EmptyDocumentListeners whether it is empty (changes
 * made while it reformats a committed number are reported as FORMATTING). While the user's text
 * is not committed, it is shown in the changed color (none when that color is null).
 */
public class ICEDecimalFormattedTextField extends JFormattedTextField {

	private static final long serialVersionUID = 6107245518273964337L;

	public static final int DEFAULT_MAX_FRACTION_DIGITS = 3;

	public static final Color DEFAULT_CHANGED_COLOR = Color.BLUE;

	protected boolean allowsNegatives;
	protected Double minValue;
	protected Double maxValue;
	protected Color changedColor;
	protected Color normalColor;
	/** True while the field reformats its committed number. */
	protected boolean formatting;
	private ArrayList<NumberOutOfRangeListener> rangeListeners;
	private ArrayList<EmptyDocumentListener> emptyDocumentListeners;

	public ICEDecimalFormattedTextField() {
		super();
		init(DEFAULT_MAX_FRACTION_DIGITS, true);
	}

	public ICEDecimalFormattedTextField(boolean allowsNegatives) {
		super();
		init(DEFAULT_MAX_FRACTION_DIGITS, allowsNegatives);
	}

	/**
	 * @param format the number format of the field; its fraction digits are kept
	 */
	public ICEDecimalFormattedTextField(Format format) {
		super(format);
		init(format instanceof NumberFormat ? ((NumberFormat) format).getMaximumFractionDigits()
				: DEFAULT_MAX_FRACTION_DIGITS, true);
	}

	public ICEDecimalFormattedTextField(int maxFractionDigits, boolean allowsNegatives) {
		super();
		init(maxFractionDigits, allowsNegatives);
	}

	public ICEDecimalFormattedTextField(int maxFractionDigits) {
		super();
		init(maxFractionDigits, true);
	}

	/**
	 * Sets the field up: a decimal formatter when none was given, the fraction digits, and the
	 * listeners on its focus, keys and text. Runs inside the constructor; subclasses that override
	 * it call it first.
	 */
	protected void init(int maxFractionDigits, boolean allowsNegatives) {
		this.allowsNegatives = allowsNegatives;
		rangeListeners = new ArrayList<NumberOutOfRangeListener>();
		emptyDocumentListeners = new ArrayList<EmptyDocumentListener>();
		changedColor = DEFAULT_CHANGED_COLOR;
		normalColor = getForeground();
		if (!(getFormatter() instanceof NumberFormatter)) {
			DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
			setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(format)));
		}
		// An uncommittable text stays as typed, so it can be reported out of range.
		setFocusLostBehavior(COMMIT);
		setNumberOfFractionDigits(maxFractionDigits);

		addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				notifyNumberOutOfRangeListeners(e);
			}

			public void focusLost(FocusEvent e) {
				notifyNumberOutOfRangeListeners(e);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				char c = e.getKeyChar();
				boolean minus = c == '-' && ICEDecimalFormattedTextField.this.allowsNegatives;
				if (!Character.isDigit(c) && c != '.' && !minus && !Character.isISOControl(c)) {
					e.consume();
				}
			}

			public void keyReleased(KeyEvent e) {
				notifyNumberOutOfRangeListeners(e);
			}
		});
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				textChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				textChanged();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
	}

	/**
	 * Marks the text replaced while the formatter is set (the reformatting of a committed number)
	 * as formatting, and shows the text in the normal color again.
	 */
	@Override
	protected void setFormatter(AbstractFormatter format) {
		formatting = true;
		super.setFormatter(format);
		formatting = false;
		if (changedColor != null) {
			setForeground(normalColor);
		}
	}

	private void textChanged() {
		EmptyDocumentState state;
		if (formatting) {
			state = EmptyDocumentState.FORMATTING;
		} else {
			if (changedColor != null) {
				setForeground(changedColor);
			}
			state = getDocument().getLength() == 0 ? EmptyDocumentState.EMPTY : EmptyDocumentState.HAS_TEXT;
		}
		EmptyDocumentEvent event = new EmptyDocumentEvent(this, state);
		for (EmptyDocumentListener listener : new ArrayList<EmptyDocumentListener>(emptyDocumentListeners)) {
			listener.documentChanged(event);
		}
	}

	/**
	 * Tells the range listeners the field's range state.
	 * 
	 * @param detectedOn the focus or key event the state was detected on
	 */
	protected void notifyNumberOutOfRangeListeners(ComponentEvent detectedOn) {
		NumberOutOfRangeEvent event = new NumberOutOfRangeEvent(this, detectedOn, inRange(), minValue, maxValue);
		for (NumberOutOfRangeListener listener : new ArrayList<NumberOutOfRangeListener>(rangeListeners)) {
			listener.handleOutOfRangeNumber(event);
		}
	}

	/**
	 * @return IN_RANGE when the text is a number within the minimum and maximum (and not negative
	 *         unless negatives are allowed), or is empty and empty text is valid; else OUT_OF_RANGE
	 */
	public NumberRange inRange() {
		String text = getText().trim();
		if (text.isEmpty()) {
			return isEmptyTextValid() ? NumberRange.IN_RANGE : NumberRange.OUT_OF_RANGE;
		}
		double number;
		try {
			number = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return NumberRange.OUT_OF_RANGE;
		}
		if ((minValue != null && number < minValue) || (maxValue != null && number > maxValue)
				|| (!allowsNegatives && number < 0)) {
			return NumberRange.OUT_OF_RANGE;
		}
		return NumberRange.IN_RANGE;
	}

	/**
	 * @return whether an empty text counts as in range; never here
	 */
	protected boolean isEmptyTextValid() {
		return false;
	}

	/**
	 * @param numberOfFractionDigits the most fraction digits a committed number is shown with
	 */
	public void setNumberOfFractionDigits(int numberOfFractionDigits) {
		((NumberFormat) ((NumberFormatter) getFormatter()).getFormat()).setMaximumFractionDigits(numberOfFractionDigits);
	}

	/**
	 * @param minValue the lowest number in range, or null for none
	 */
	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	/**
	 * @param maxValue the highest number in range, or null for none
	 */
	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * @param changedColor the color of text not yet committed, or null to keep the normal color
	 */
	public void setChangedColor(Color changedColor) {
		this.changedColor = changedColor;
	}

	/**
	 * @param listener told the range state on each focus change and released key
	 */
	public void addNumberOutOfRangeListener(NumberOutOfRangeListener listener) {
		rangeListeners.add(listener);
	}

	/**
	 * @param listener told on each change of the text whether the field is empty
	 */
	public void addEmptyDocumentListener(EmptyDocumentListener listener) {
		emptyDocumentListeners.add(listener);
	}
}
