package ice.gui.panel.sans.controls.basic;

import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;
import ice.gui.panel.sans.subpanels.SansIcePanel;
import ice.util.HelpPropertiesManager;

import java.awt.Component;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class SansButton extends JButton {

	private static final long serialVersionUID = 305405989865078420L;
	
	private SansIcePanel sansPanel;
	private SansDeviceWithPropertiesControl propControl;
	
	public SansButton() {
		super();
	} 
	
	/**
	 * Creates a button where properties are set to the corresponding values
	 * from the action argument.
	 */
	public SansButton(Action a) {
		super(a);
	}

	public SansButton(Icon icon) {
		super(icon);
	}
	
	/**
	 * Creates a button with initial text and an icon.
	 * If you don't want any text on the button you can supply null as the text value,
	 * but we recommend that you do not do this since the accessibility features
	 * for the button would be diminished.
	 */
	public SansButton(String text, Icon icon) {
		super(text, icon);
	}
	
	/**
	         *  Creates a button with text.
	 * If you don't want any text on the button you can supply null as the text value,
	 * but we recommend that you do not do this since the accessibility features
	 * for the button would be diminished.
	 */

	public SansButton(String text) {
		super(text);
	}
	
	/**
	 * Builds a key from the button text with spaces and colons removed, e.g. "Move To:" becomes
	 * "MoveTo". The key is the enclosing panel's full class name, then the enclosing control's
	 * simple class name, its device name and this class's simple name, then the cleaned text and
	 * ".hint".
	 */
	public void readButtonHintsFromPreferenceFile() {
		String buttonName = getText().replace(" ", "");
		buttonName = buttonName.replace(":", "");
		
		SansIcePanel parentPanel = getSansPanelAsParent();
		SansDeviceWithPropertiesControl parentControl = getSansDeviceWithPropertiesControlAsParent();
			
		// Unless both ancestors are found, the lookup uses the literal key "none".
		String key = "none";
		
		if(parentPanel != null && parentControl != null) {
			key = parentPanel.getClass().getName() + "." + 
					parentControl.getClass().getSimpleName() + "." +
					parentControl.getDeviceName() + "." + 
					this.getClass().getSimpleName() + "." + 
					buttonName + ".hint";		
		}
		String hint = HelpPropertiesManager.getPreferenceString(key);
		
		// The tooltip is changed only when a value other than "undefined" comes back.
		if(!hint.equals("undefined"))
			this.setToolTipText(hint);
	}
	
	/**
	 * Uses the same key format as readButtonHintsFromPreferenceFile. Nothing is written unless
	 * both ancestors are found. A write failure is printed and not rethrown.
	 */
	public void writeKeysToHelpPreferenceFile(String message) {
		String buttonName = getText().replace(" ", "");
		buttonName = buttonName.replace(":", "");
		
		SansIcePanel parentPanel = getSansPanelAsParent();
		SansDeviceWithPropertiesControl parentControl = getSansDeviceWithPropertiesControlAsParent();
		
		String key = "none";
		
		if(parentPanel != null & parentControl != null) {
			
			key = parentPanel.getClass().getName() + "." + 
				  parentControl.getClass().getSimpleName() + "." +
				  parentControl.getDeviceName() + "." + 
				  this.getClass().getSimpleName() + "." + 
				  buttonName + ".hint";
			
			try {
				HelpPropertiesManager.initPreferenceString(key, message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A found ancestor is cached. A null result is not cached, so the walk runs again on each call
	 * until the button sits inside a SansIcePanel.
	 */
	private SansIcePanel getSansPanelAsParent() {
		
		if(this.sansPanel != null)
			return this.sansPanel;
		
		if(this instanceof Component) {
			Component parent = this;
			do {
				parent = parent.getParent();
			} while(!(parent instanceof SansIcePanel) && parent != null);
		
			// The loop stops on a SansIcePanel or on null, so this cast cannot fail.
			this.sansPanel = ((SansIcePanel) parent);
		}
		return this.sansPanel;
	}
	
	private SansDeviceWithPropertiesControl getSansDeviceWithPropertiesControlAsParent() {
		
		if(this.propControl != null)
			return this.propControl;
		
		if(this instanceof Component) {
			Component parent = this;
			do {
				parent = parent.getParent();
			} while(!(parent instanceof SansDeviceWithPropertiesControl) && parent != null);
		
			this.propControl = ((SansDeviceWithPropertiesControl) parent);
		}
		return this.propControl;
	}
	
}
