package ice.swing.exceptions;

import ice.util.I18N;

import java.text.MessageFormat;

import javax.swing.JComponent;

/**
 * Thrown when a required field is read while empty. The field's name (its label text) fills the
 * localized message shown to the user.
 */
public class EmptyRequiredFieldsException extends ICESwingBaseException
{
	private static final long serialVersionUID = 1L;
	private static final String MESSAGE_KEY = "ice.swing.exceptions.emptyRequiredFieldsException.message";

	private JComponent requiredComponent = null;

	/**
	 * Constructor for EmptyRequiredFieldsException
	 *
	 * @param requiredComponent the empty field; its name says which field it is
	 */
	public EmptyRequiredFieldsException(JComponent requiredComponent)
	{
		super();
		this.requiredComponent = requiredComponent;
	}

	/**
	 * @return the empty field
	 */
	public JComponent getRequiredComponent()
	{
		return this.requiredComponent;
	}

	/**
	 * @return the localized message naming the empty field
	 */
	public String getMessage()
	{
		return MessageFormat.format(I18N.getString(MESSAGE_KEY), this.requiredComponent.getName());
	}

	/**
	 * @return the localized message, without the class name
	 */
	public String toString()
	{
		return this.getMessage();
	}
}
