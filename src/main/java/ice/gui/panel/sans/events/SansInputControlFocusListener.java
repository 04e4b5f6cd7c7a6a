package ice.gui.panel.sans.events;

import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.subpanels.SansIcePanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

/**
 * Put on the input fields of the SANS controls: when a field gains the focus, the hint of its
 * control is shown in the help panel of the enclosing SansIcePanel; when it loses the focus, the
 * help line is cleared.
 */
public class SansInputControlFocusListener implements FocusListener {

	/**
	 * Shows the hint of the control holding the focused field.
	 */
	public void focusGained(FocusEvent e) {
		SansDeviceControlPanel control = (SansDeviceControlPanel) SwingUtilities
				.getAncestorOfClass(SansDeviceControlPanel.class, e.getComponent());
		if (control != null) {
			showHint(control.getSansIcePanelParent(), control.getHint());
		}
	}

	/**
	 * Clears the help line.
	 */
	public void focusLost(FocusEvent e) {
		SansIcePanel panel = (SansIcePanel) SwingUtilities.getAncestorOfClass(SansIcePanel.class,
				e.getComponent());
		showHint(panel, "");
	}

	private void showHint(SansIcePanel panel, String hint) {
		if (panel != null && panel.getHelpPanel() != null) {
			panel.getHelpPanel().setHint(hint);
		}
	}
}
