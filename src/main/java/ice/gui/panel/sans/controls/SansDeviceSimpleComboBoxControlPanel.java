/*
 * An editable combo box control for a device value. init builds the name label, the combo box and
 * a model seeded with one empty entry that is selected, and buildGUI then places the label and
 * combo box side by side in one row. The current value is read from and written to the model's
 * selection, and addItem appends further choices. This panel holds no target value: getTargetValue
 * returns null and setTargetValue ignores its argument.
 */
package ice.gui.panel.sans.controls;

import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.events.SansInputControlFocusListener;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

@SuppressWarnings("serial")
public class SansDeviceSimpleComboBoxControlPanel extends SansDeviceControlPanel {
	
	protected JComboBox currentComboBox;
	private JLabel deviceLabel;
	private JLabel unitCurrentLabel;
	private DefaultComboBoxModel boxModel; 
	
	public SansDeviceSimpleComboBoxControlPanel(String name, String deviceName) {
		super(name, deviceName);
	}
	
	public SansDeviceSimpleComboBoxControlPanel(String name, String deviceName,String units) {
		super(name, deviceName, units);
	}
	
	public SansDeviceSimpleComboBoxControlPanel(String name, String deviceName,SansScan.DeviceType type) {
		super(name, deviceName, type);
	}
	
	protected void init() {
		super.init();
		
		currentComboBox = new JComboBox();
		deviceLabel = new JLabel();
		unitCurrentLabel = new JLabel();
		boxModel = new DefaultComboBoxModel();
		currentComboBox.setModel(this.boxModel);
		// The empty first entry, selected on the next line, makes getCurrentValue return "" rather
		// than null before anything is chosen.
		this.boxModel.addElement("");
		currentComboBox.setSelectedIndex(0);
		currentComboBox.addFocusListener(new SansInputControlFocusListener());
	}

	protected void buildGUI() {
		setLayout(new GridBagLayout());
		
		deviceLabel.setText(controlName);
		deviceLabel.setPreferredSize(new Dimension(34, 20));
		GridBagConstraints gridBagConstraints= new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		
		add(deviceLabel, gridBagConstraints);
		
		// Editable, so the user can type a value that is not in the list; once the edit is
		// committed, getCurrentValue returns the typed text.
		currentComboBox.setEditable(true);
		currentComboBox.setPreferredSize(new Dimension(50, 20));
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 2);
		add(currentComboBox, gridBagConstraints);
		
		// the units label is configured but not added to the panel
		unitCurrentLabel.setText(units);
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.insets = new Insets(0, 0, 0, 0);
	}

	public String getCurrentValue() {
		// The cast relies on every item being a String, which holds for items added through
		// addItem, setCurrentValue and the editor.
		String currentValue =(String) currentComboBox.getSelectedItem();
		return currentValue;
	}

	@Override
	public void setCurrentValue(String value) {
		// DefaultComboBoxModel accepts a selection that is not among its elements, so a value from
		// outside the list is shown without being added to it.
		this.boxModel.setSelectedItem(value);
	}

	public JLabel getDeviceLabel() {
		return deviceLabel;
	}

	public JLabel getUnitCurrentLabel() {
		return unitCurrentLabel;
	}
	
	public String getTargetValue() {
		return null;
	}

	public void setTargetValue(String value) {
	}

	public void addItem(String string) {
		// Appends after the seeded empty entry, so index 0 stays "" and the current selection is
		// left unchanged.
		this.boxModel.addElement(string);
	}
}
