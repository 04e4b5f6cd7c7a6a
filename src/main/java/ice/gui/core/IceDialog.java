package ice.gui.core;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Base dialog of the client: a JDialog that can show an error message to the user and place
 * itself over its owner.
 */
public class IceDialog extends JDialog
{
	private static final long serialVersionUID = 1L;

	public IceDialog() throws HeadlessException
	{
		super();
	}

	public IceDialog(Frame owner) throws HeadlessException
	{
		super(owner);
	}

	public IceDialog(Dialog owner) throws HeadlessException
	{
		super(owner);
	}

	public IceDialog(Frame owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
	}

	public IceDialog(Frame owner, String title) throws HeadlessException
	{
		super(owner, title);
	}

	public IceDialog(Dialog owner, boolean modal) throws HeadlessException
	{
		super(owner, modal);
	}

	public IceDialog(Dialog owner, String title) throws HeadlessException
	{
		super(owner, title);
	}

	public IceDialog(Frame owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
	}

	public IceDialog(Dialog owner, String title, boolean modal) throws HeadlessException
	{
		super(owner, title, modal);
	}

	public IceDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
	}

	public IceDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
			throws HeadlessException
	{
		super(owner, title, modal, gc);
	}

	/**
	 * Shows a modal error message dialog over this dialog and returns when the user closes it.
	 *
	 * @param title the title of the error dialog
	 * @param message the text shown to the user
	 */
	protected void throwErrorDialog(String title, String message)
	{
		JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Centers this dialog over its owner, or on the screen when it has none.
	 */
	public void centerOnParent()
	{
		this.setLocationRelativeTo(this.getOwner());
	}
}
