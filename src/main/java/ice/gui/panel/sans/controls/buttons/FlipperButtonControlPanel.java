/*
 * Button strip for the flipper subpanel. init requires the given panel to be a FlipperPanel, and
 * it creates a back button and a disabled key-response button. buildGUI then places the back
 * button in a grid bag layout and loads the button hints.
 */
package ice.gui.panel.sans.controls.buttons;

import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.subpanels.FlipperPanel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.SwingConstants;

public class FlipperButtonControlPanel extends SansButtonPanelControl {

	private static final String moveAtten = "F17: Change To Target Flipper";
	private static final String back = "F20: Previous Menu";
	
	private F20PreviousMenuButton backBtn;
	
	private KeyResponseButton moveAttenuatorBtn;
	
	private FlipperPanel flipperPanel;
	
	public FlipperButtonControlPanel(GenericIcePanel parentPanel) {
		super(parentPanel);
	}

	@Override
	protected void init(GenericIcePanel panel) {
		
		super.init(panel);
		
		// Throws ClassCastException unless the given panel is a FlipperPanel.
		this.flipperPanel = (FlipperPanel) panel;
		
		moveAttenuatorBtn = new KeyResponseButton(moveAtten, moveAtten, 120);
		// Starts disabled, and within this class only enableMoveAttenuatorBtn switches it.
		moveAttenuatorBtn.setEnabled(false);
		
		backBtn = new F20PreviousMenuButton();	
	}
	
	public void enableMoveAttenuatorBtn(boolean enable) {
		moveAttenuatorBtn.setEnabled(enable);
	}

	@Override
	protected void buildGUI() {
		
		this.setLayout(new GridBagLayout());
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();		
		
		//Set back to previous menu
		backBtn.setHorizontalAlignment(SwingConstants.LEFT);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		// HORIZONTAL fill stretches the back button across its cell, and with LEFT alignment its
		// text stays at the left edge.
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		this.add(backBtn, gridBagConstraints);
		
		this.readButtonHintsFromPreferenceFile();
	}
	
}
