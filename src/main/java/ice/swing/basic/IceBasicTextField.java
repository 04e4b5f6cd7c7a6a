/*
 * Abstract Swing text field base; subclasses must implement both init and buildGUI.
 */
package ice.swing.basic;

import javax.swing.JTextField;

public abstract class IceBasicTextField extends JTextField{
	private static final long serialVersionUID = -8984414675543795853L;

	protected abstract void init();
	
	protected abstract void buildGUI();
}
