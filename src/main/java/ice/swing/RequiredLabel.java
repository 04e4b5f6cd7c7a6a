package ice.swing;

import javax.swing.JLabel;

/**
 * Label of a field that must be filled in: the text is followed by a red asterisk.
 */
public class RequiredLabel extends JLabel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for RequiredLabel
	 *
	 * @param text the label text, without the marker
	 */
	public RequiredLabel(String text)
	{
		super(new StringBuilder("<html>").append(text).append(" <font color=\"red\">*</font></html>").toString());
	}
}
