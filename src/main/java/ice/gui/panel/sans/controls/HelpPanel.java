package ice.gui.panel.sans.controls;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the hint of the control that has the focus at the bottom of a SANS panel.
 */
public class HelpPanel extends JPanel {
	private static final long serialVersionUID = 4669201609102990671L;

	private JLabel hintLabel;

	/**
	 * Constructor: an empty help line.
	 */
	public HelpPanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("Help"));
		hintLabel = new JLabel(" ");
		hintLabel.setForeground(new Color(0, 0, 102));
		add(hintLabel, BorderLayout.CENTER);
	}

	/**
	 * Shows a hint; null or an empty text clears the line.
	 * 
	 * @param hint
	 *            the hint of the focused control
	 */
	public void setHint(String hint) {
		if (hint == null || hint.equals("")) {
			hint = " ";
		}
		hintLabel.setText(hint);
	}
}
