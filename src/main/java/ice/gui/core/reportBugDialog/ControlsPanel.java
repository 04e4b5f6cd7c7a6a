package ice.gui.core.reportBugDialog;

import ice.util.I18N;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The Submit and Cancel buttons of the bug report form. Each button's action command is its
 * localized title, which is what ReportBugDialog.actionPerformed compares against.
 */
public class ControlsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final String SUBMIT_TITLE_KEY = "ice.gui.core.reportBugDialog.controlsPanel.submitButton.title";
	private static final String CANCEL_TITLE_KEY = "ice.gui.core.reportBugDialog.controlsPanel.cancelButton.title";

	/**
	 * Constructor for ControlsPanel
	 *
	 * @param listener receives the action events of both buttons
	 */
	public ControlsPanel(ActionListener listener)
	{
		super(new FlowLayout(FlowLayout.RIGHT));
		this.add(this.makeButton(I18N.getString(ControlsPanel.SUBMIT_TITLE_KEY), listener));
		this.add(this.makeButton(I18N.getString(ControlsPanel.CANCEL_TITLE_KEY), listener));
	}

	private JButton makeButton(String title, ActionListener listener)
	{
		JButton button = new JButton(title);
		button.setActionCommand(title);
		button.addActionListener(listener);
		return button;
	}
}
