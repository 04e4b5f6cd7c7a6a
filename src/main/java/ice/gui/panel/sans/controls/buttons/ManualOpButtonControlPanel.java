/*
 * Builds the single button of the Manual Operations panel, which returns to the start panel
 * through the shared SansPanelController. The button is made in init and only placed into the
 * layout in buildGUI, so buildGUI relies on init having run first.
 */
package ice.gui.panel.sans.controls.buttons;

import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.subpanels.ManualOperationsPanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.swing.buttons.KeyResponseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The buttons of the Manual Operations panel: "F20: Previous Menu" goes back to the start panel.
 */
public class ManualOpButtonControlPanel extends SansButtonPanelControl {
	private static final long serialVersionUID = 1442249570307408382L;

	private KeyResponseButton backBtn;

	/**
	 * @param panel
	 *            the Manual Operations panel
	 */
	public ManualOpButtonControlPanel(ManualOperationsPanel panel) {
		super(panel);
	}

	@Override
	protected void init(GenericIcePanel panel) {
		super.init(panel);
		// Built as a plain KeyResponseButton rather than an F20PreviousMenuButton because that
		// class's action shows the Manual Operations panel, while this one must show the start
		// panel; only its label is reused.
		backBtn = new KeyResponseButton(F20PreviousMenuButton.previousMenu,
				F20PreviousMenuButton.previousMenu, 120);
		backBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SansPanelController.getReference().showStartupPanel();
			}
		});
	}

	@Override
	protected void buildGUI() {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		add(backBtn, gridBagConstraints);
		// Hints are read after the button has been added to the panel.
		readButtonHintsFromPreferenceFile();
	}
}
