package ice.gui.panel.sans.controls.buttons;

import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.controls.SansButtonPanelControl;

import java.util.ArrayList;

import javax.swing.JButton;

/**
 * The buttons of a run properties panel. Its navigation buttons are blocked together while a field
 * of the panel is out of range.
 */
public abstract class PropertiesButtonControlPanel extends SansButtonPanelControl {

	private static final long serialVersionUID = 1L;

	// init runs inside the super constructor, so these get no initialisers.
	private ArrayList<JButton> navigationButtons;
	private boolean buttonStateEnabled;

	public PropertiesButtonControlPanel(GenericIcePanel parentPanel) {
		super(parentPanel);
	}

	@Override
	protected void init(GenericIcePanel panel) {
		super.init(panel);
		navigationButtons = new ArrayList<JButton>();
		buttonStateEnabled = true;
	}

	/**
	 * Adds a button to those that enableNavigationButtons turns on and off.
	 */
	protected void addNavigationButton(JButton button) {
		navigationButtons.add(button);
	}

	/**
	 * @return whether the navigation buttons are enabled
	 */
	public boolean isButtonStateEnabled() {
		return buttonStateEnabled;
	}

	/**
	 * Enables or disables every navigation button.
	 */
	public void enableNavigationButtons(boolean enable) {
		buttonStateEnabled = enable;
		for (JButton button : navigationButtons) {
			button.setEnabled(enable);
		}
	}
}
