package ice.swing;

import javax.swing.JComboBox;

/**
 * A combo box that fills its own items: the constructor calls FillFrom, so a subclass's fields
 * are not yet initialized when FillFrom runs.
 */
public abstract class FillFromComboBox extends JComboBox<String>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for FillFromComboBox
	 */
	public FillFromComboBox()
	{
		super();
		this.FillFrom();
	}

	/**
	 * Adds the items of this combo box and selects the default one.
	 */
	public abstract void FillFrom();
}
