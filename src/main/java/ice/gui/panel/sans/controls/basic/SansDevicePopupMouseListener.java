package ice.gui.panel.sans.controls.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens a SansDevicePopupMenu (Add Hint, Customize) where the user right clicks; the clicked
 * component becomes the popup's invoker, which SansDevicePopupMenuAction writes the hint for.
 */
public class SansDevicePopupMouseListener extends MouseAdapter {

	private SansDevicePopupMenu popup;

	/**
	 * @param popup
	 *            the menu to open
	 */
	public SansDevicePopupMouseListener(SansDevicePopupMenu popup) {
		this.popup = popup;
	}

	/**
	 * Opens the menu when the press is the platform's popup trigger.
	 */
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Opens the menu when the release is the platform's popup trigger.
	 */
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
