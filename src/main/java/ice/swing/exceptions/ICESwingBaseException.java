package ice.swing.exceptions;

/**
 * Base of the checked exceptions thrown by the client's Swing controls.
 */
public class ICESwingBaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ICESwingBaseException()
	{
		super();
	}

	public ICESwingBaseException(String message)
	{
		super(message);
	}

	public ICESwingBaseException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ICESwingBaseException(Throwable cause)
	{
		super(cause);
	}
}
