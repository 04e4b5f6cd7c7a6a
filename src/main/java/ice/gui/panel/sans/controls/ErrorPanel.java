package ice.gui.panel.sans.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the errors of a SANS panel in red, one per line, above its controls. The panel hides
 * itself while there is no error.
 */
public class ErrorPanel extends JPanel {
	private static final long serialVersionUID = 1414213562373095048L;

	private ArrayList<String> errors;
	private JLabel errorLabel;

	/**
	 * Constructor: no error shown.
	 */
	public ErrorPanel() {
		super(new BorderLayout());
		errors = new ArrayList<String>();
		errorLabel = new JLabel();
		errorLabel.setForeground(Color.RED);
		add(errorLabel, BorderLayout.CENTER);
		setVisible(false);
	}

	/**
	 * Shows an error below the ones already shown; an error already shown is not repeated.
	 * 
	 * @param message
	 *            the error text
	 */
	public void setError(String message) {
		if (!errors.contains(message)) {
			errors.add(message);
		}
		showErrors();
	}

	/**
	 * Removes one error.
	 * 
	 * @param message
	 *            the text given to setError
	 */
	public void clearError(String message) {
		errors.remove(message);
		showErrors();
	}

	/**
	 * Removes every error.
	 */
	public void clearErrors() {
		errors.clear();
		showErrors();
	}

	private void showErrors() {
		StringBuilder text = new StringBuilder("<html>");
		for (String error : errors) {
			text.append(error.replace("&", "&amp;").replace("<", "&lt;")).append("<br>");
		}
		errorLabel.setText(text.append("</html>").toString());
		setVisible(!errors.isEmpty());
		revalidate();
		repaint();
	}
}
