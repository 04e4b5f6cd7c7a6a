package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.events.SansInputControlFocusListener;

import javax.swing.JCheckBox;

/**
 * A check box of a SANS control; when it takes the focus the help panel shows the hint of its
 * control, as for the controls' other input fields.
 */
public class JSansCheckBox extends JCheckBox {

	private static final long serialVersionUID = 4520398187409925528L;

	/**
	 * @param text the text beside the box
	 */
	public JSansCheckBox(String text) {
		super(text);
		addFocusListener(new SansInputControlFocusListener());
	}
}
