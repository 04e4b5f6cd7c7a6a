package ice.swing.buttons;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A button that its window's function key presses too: the key is named by the text before the
 * first colon, e.g. "F17: New Guide Config" is pressed by F17 while its window has the focus and
 * the button is showing and enabled.
 */
public class KeyResponseButton extends JButton {
	private static final long serialVersionUID = 1732050807568877293L;

	private static final String pressKey = "KeyResponseButton.press";

	/**
	 * @param text
	 *            the button text, starting with its key, e.g. "F20: Previous Menu"
	 * @param actionCommand
	 *            the action command of its ActionEvents
	 * @param width
	 *            the least width in pixels
	 */
	public KeyResponseButton(String text, String actionCommand, int width) {
		super(text);
		setActionCommand(actionCommand);
		Dimension size = getPreferredSize();
		setPreferredSize(new Dimension(Math.max(width, size.width), size.height));

		int colon = text.indexOf(':');
		KeyStroke key = colon > 0 ? KeyStroke.getKeyStroke(text.substring(0, colon).trim()) : null;
		if (key != null) {
			getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, pressKey);
			getActionMap().put(pressKey, new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					doClick();
				}
			});
		}
	}
}
