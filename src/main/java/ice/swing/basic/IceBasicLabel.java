/*
 * Abstract Swing label base; subclasses must implement init and buildGUI hooks.
 */
package ice.swing.basic;

import javax.swing.JLabel;

public abstract class IceBasicLabel extends JLabel{
	private static final long serialVersionUID = -8985514675543795853L;

	protected abstract void init();
	
	protected abstract void buildGUI();
}
