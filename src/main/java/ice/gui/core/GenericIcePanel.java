package ice.gui.core;

import ice.exceptions.IcePanelException;

import javax.swing.JPanel;

/**
 * The base of every ice panel: a named JPanel that turns a failure while it is built into an
 * IcePanelException.
 */
public class GenericIcePanel extends JPanel {
	private static final long serialVersionUID = 3141592653589793238L;

	/**
	 * Constructor.
	 */
	public GenericIcePanel() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            the name of this panel (see getName)
	 */
	public GenericIcePanel(String name) {
		super();
		setName(name);
	}

	/**
	 * Throws an IcePanelException naming the panel, with e as its cause.
	 * 
	 * @param name
	 *            the name of the panel that failed
	 * @param e
	 *            the exception that stopped it
	 */
	protected void handleIcePanelException(String name, Exception e) throws IcePanelException {
		throw new IcePanelException("Cannot load ice panel " + name, e);
	}
}
