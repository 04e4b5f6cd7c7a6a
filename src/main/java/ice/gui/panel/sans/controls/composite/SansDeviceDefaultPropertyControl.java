/*
 * Builds a one-row Swing panel for one device property: a label, a read-only current-value field,
 * a "target" label and field, and an Update button. init creates the parts through two overridable
 * factory methods, which subclasses replace to get combo boxes or formatted fields. buildGUI needs
 * init to have run first, since it places those parts in columns 0 to 4, then registers with the
 * device and attaches the popup menu. The value getters and setters here cast to JTextField, so a
 * subclass whose factory returns another type must override the matching accessors.
 */
package ice.gui.panel.sans.controls.composite;

import ice.data.InstalledDevice;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.basic.SansDevicePopupMenu;
import ice.gui.panel.sans.controls.basic.SansDevicePopupMenuAction;
import ice.gui.panel.sans.controls.basic.SansDevicePopupMouseListener;
import ice.gui.panel.sans.subpanels.SansIcePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * 
 * This is a container class of device controls and device related buttons to execute ICE Server
 * operations on the pointed device.
 * 
 */
public class SansDeviceDefaultPropertyControl extends SansDevicePropertyControl {

	public static final String currentLabelString = "current";
	public static final String targetLabelString = "target";
	public static final String buttonNameString = "Update";
	private static final long serialVersionUID = -8623760404401073686L;
	
	protected JComponent currentValueComponent;

	protected JComponent targetValueComponent;

	protected JLabel targetLabel;

	protected JLabel currentLabel;

	protected SansButton updateButton;
	
	protected SansDevicePopupMenu popup;
	
	protected String propertyAlias;

	protected JComponent instantiateCurrentPropertyField() {
		JTextField field = new JTextField();
		return field;
	}
	
	protected JComponent instantiateTargetPropertyField() {
		return new JTextField();
	}

	public SansDeviceDefaultPropertyControl(String deviceName, String propertyName, String propertyType) {
		super(deviceName, propertyName, propertyType);
	}
	
	public SansDeviceDefaultPropertyControl(String deviceName) {
		super(deviceName);
	}
	
	/**
	 * total UI component initilization
	 * 
	 */
	protected void init() {
		super.init();
		setLayout(new GridBagLayout());
		setBackground(SansDeviceWithPropertiesControl.deviceBackgroundColor);
		
		currentLabel = new JLabel(propertyName);
		currentLabel.setPreferredSize(new Dimension(120, 14));
		currentLabel.setHorizontalAlignment(JLabel.RIGHT);
		targetLabel = new JLabel(targetLabelString);
		
		// Both fields come from the factory methods, so the subclass versions decide their
		// concrete types.
		currentValueComponent = instantiateCurrentPropertyField();
		targetValueComponent = instantiateTargetPropertyField();

		((JTextField)currentValueComponent).setDisabledTextColor(new Color(0x33, 0x00, 0x66));
		// The current value is display-only. The cast on the line above requires
		// instantiateCurrentPropertyField to return a JTextField or a subclass of it.
		currentValueComponent.setEnabled(false);
		
		updateButton = new SansButton(buttonNameString);
		// Update starts disabled, and only subclass input listeners turn it on once the target
		// holds a usable value.
		updateButton.setEnabled(false);
	}
	
	public void setCurrentValue(String value) {
		((JTextField) currentValueComponent).setText(value);
	}
	
	/**
	 * Reads the value from the device's additional properties under propertyName, not through
	 * propertyType, then shows it as text.
	 */
	public void setCurrentValue(InstalledDevice device) {
		String value = device.getAdditionalPropertyValue(propertyName);
		setCurrentValue(value);
	}

	/**
	 * 
	 * @return textual representation of the current value of the device property
	 */
	public String getCurrentValue() {

		String currentValue = ((JTextField) currentValueComponent).getText();

		return currentValue;
	}

	/**
	 * 
	 * @return textual representation of the target value of the device property
	 */
	public String getTargetValue() {

		String targetValue = ((JTextField) targetValueComponent).getText();

		return targetValue;
	}

	/**
	 * 
	 * @param value
	 *            textual representation of the value to be set on the device
	 *            property.
	 */
	public void setTargetValue(String value) {
		((JTextField) targetValueComponent).setText(value);
	}
	
	/**
	 * Layout manager used on the container.
	 * 
	 */
	protected void buildGUI() {

		// Every component shares row 0, with columns 0 to 4 holding the current label, current
		// field, target label, target field and button.
		int y = 0;
		GridBagConstraints gridBagConstraints;

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = y;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 20, 5, 5);
		add(currentLabel, gridBagConstraints);

		currentValueComponent.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = y;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(currentValueComponent, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = y;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);
		add(targetLabel, gridBagConstraints);

		targetValueComponent.setPreferredSize(new Dimension(60, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = y;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 0, 5, 10);
		add(targetValueComponent, gridBagConstraints);

		updateButton.setHorizontalAlignment(SwingConstants.LEFT);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = y;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(0, 0, 5, 5);

		add(updateButton, gridBagConstraints);
		
		// Registers this panel for device value changes. It either fills the current field or
		// disables and clears the row when the device or its property value is absent.
		addDeviceProperties();
		buildPopupMenu();
	}

	/**
	 * @return ice device property name
	 */
	public String getPropertyName() {
		return propertyName;
	}

	public void addActionListener(ActionListener updateAction) {
		updateButton.addActionListener(updateAction);
	}
	
	/**
	 * Climbs the container chain from the current field until it reaches a SansIcePanel. It
	 * returns null when the panel is not yet inside one.
	 */
	public SansIcePanel getSansIcePanelParent() {

		SansIcePanel returnValue = null;
		Container parent = null;
		parent = currentValueComponent;
		do {
			parent = parent.getParent();
		} while (!(parent instanceof SansIcePanel) && parent != null);

		returnValue = (SansIcePanel) parent;
		return returnValue;
	}
	

	public void clearTargetValue() {
		((JTextField) targetValueComponent).setText("");
	}
	
	public void clearCurrentValue() {
		((JTextField) currentValueComponent).setText("");
	}
	
	/**
	 * Unlike the inherited version that walks every child, this changes only the target field and
	 * the two labels. The button and current field keep their state, and disabling also empties
	 * both fields.
	 */
	public void setEnabled(boolean enabled) {
		targetValueComponent.setEnabled(enabled);
		targetLabel.setEnabled(enabled);
		currentLabel.setEnabled(enabled);
	
		if(!enabled){
			clearCurrentValue();
			clearTargetValue();
		}
	}
	
	private void buildPopupMenu(){
		popup = new SansDevicePopupMenu();
	
		JMenuItem menuItem;
		
	    menuItem = new JMenuItem();
	    menuItem.setActionCommand("Add Hint");
	    menuItem.setAction(new SansDevicePopupMenuAction("Add Hint"));
	    popup.add(menuItem);
	    
	    menuItem = new JMenuItem();
	    menuItem.setActionCommand("Customize");
	    menuItem.setAction(new SansDevicePopupMenuAction("Customize"));
	    popup.add(menuItem);
	    
	    // One listener is shared by the button and the current field, so both show the same
	    // two-item popup.
	    SansDevicePopupMouseListener popupAction = new SansDevicePopupMouseListener(popup);
		updateButton.addMouseListener(popupAction);
		currentValueComponent.addMouseListener(popupAction);
	}
	
	/**
	 * Only direct children are checked, so a SansButton nested inside another container is not
	 * reached.
	 */
	public void readButtonHintsFromPreferenceFile() {
		Component[] components = getComponents();
		for(Component comp: components){
			if (comp instanceof SansButton){
				((SansButton)comp).readButtonHintsFromPreferenceFile();
			}	
		}
	}	
}
