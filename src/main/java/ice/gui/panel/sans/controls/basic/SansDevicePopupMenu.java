/*
 * Popup menu for device buttons whose constants hold item labels, and SansDevicePopupMenuAction
 * compares the event's action command against MENU_ACTION_ADD_HINT.
 */
package ice.gui.panel.sans.controls.basic;

import javax.swing.JPopupMenu;

public class SansDevicePopupMenu extends JPopupMenu {

	public static final String MENU_ACTION_ADD_HINT = "Add Hint";
	public static final String MENU_ACTION_ADD_CUSTOMIZE = "Customize";
	
	private static final long serialVersionUID = -3394330115330158676L;

	public SansDevicePopupMenu() {
	}

	public SansDevicePopupMenu(String label) {
		super(label);
	}

}
