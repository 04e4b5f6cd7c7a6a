package ice.gui.panel.sans.controls.buttons;

import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.swing.buttons.KeyResponseButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "F20: Previous Menu" button of the device panels: it (or F20) shows the Manual Operations
 * panel.
 */
public class F20PreviousMenuButton extends KeyResponseButton {
	private static final long serialVersionUID = 1259921049894873164L;

	public static final String previousMenu = "F20: Previous Menu";

	/**
	 * Constructor.
	 */
	public F20PreviousMenuButton() {
		super(previousMenu, previousMenu, 120);
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SansPanelController.getReference().showManualOperationsPanel();
			}
		});
	}
}
