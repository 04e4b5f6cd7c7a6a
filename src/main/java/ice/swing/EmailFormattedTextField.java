package ice.swing;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;

/**
 * A text field that accepts an e-mail address (name@host) or nothing. Text that is not an
 * address is reverted when the field loses the focus.
 */
public class EmailFormattedTextField extends JFormattedTextField
{
	private static final long serialVersionUID = 1L;
	private static final Pattern EMAIL_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s]+");

	/**
	 * Constructor for EmailFormattedTextField
	 */
	public EmailFormattedTextField()
	{
		super(new EmailFormatter());
	}

	/**
	 * Lets through an empty text or an e-mail address.
	 */
	private static class EmailFormatter extends DefaultFormatter
	{
		private static final long serialVersionUID = 1L;

		EmailFormatter()
		{
			this.setOverwriteMode(false);
		}

		@Override
		public Object stringToValue(String text) throws ParseException
		{
			String trimmed = (text == null) ? "" : text.trim();
			if (trimmed.length() > 0 && !EMAIL_PATTERN.matcher(trimmed).matches())
				throw new ParseException("not an e-mail address: " + trimmed, 0);
			return trimmed;
		}
	}
}
