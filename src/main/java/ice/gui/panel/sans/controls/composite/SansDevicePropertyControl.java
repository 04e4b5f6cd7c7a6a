package ice.gui.panel.sans.controls.composite;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.event.communication.DeviceValueChangedEvent;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Component;

import org.apache.log4j.Logger;

/**
 * 
 * This is a container class of device controls and device related buttons to execute ICE Server
 * operations on the pointed device.
 * 
 */
public class SansDevicePropertyControl extends SansDeviceControlPanel {

	protected static final long serialVersionUID = -6516715059331257377L;
	
	/**
	 * Matches the "currValue" event name handled in actionPerformed.
	 */
	protected static final String defaultType = "currValue";

	public SansDevicePropertyControl(String deviceName) {
		super(deviceName, deviceName);
	}
	
	public SansDevicePropertyControl(String deviceName, String propertyName, String propertyType) {
		super(deviceName, deviceName, propertyName, propertyType, "");
	}

	/**
	 * 
	 * @return textual representation of the current value of the device property
	 */
	public String getCurrentValue() {
		// Base placeholders; subclasses return the text of their own fields.
		return null;
	}

	/**
	 * 
	 * @return textual representation of the target value of the device property
	 */
	public String getTargetValue() {
		return null;
	}

	/**
	 * 
	 * @param value
	 *            textual representation of the current value of the device
	 *            property.
	 */
	public void setCurrentValue(String value) {
	}

	public void setTargetValue(String value) {
	}

	/**
	 * @return ice device property name
	 */
	public String getPropertyName() {
		return "";
	}

	public void setCurrentValue(InstalledDevice device) {
	}
	
	/**
	 * Subscribes to the device and shows its initial value. A missing device or missing value
	 * disables the control.
	 */
	public void addDeviceProperties() {
		Controller controller = Controller.getReference();
		InstalledDevice device = controller.getFirstDevice(deviceName);
		
		if (device != null) {
			// add this as an event listener
			try {
				// A failed registration is only logged; the initial value is still read.
				device.addValueChangeListener(this);
			} catch (ICEListenerListExceptionBase e) {
				Logger.getLogger("ErrorLogger").error(
						"FlipperPanel.updateDeviceControls "
								+ e);
			}

			// get properties from device object
			String currentValue = device.getPropertyValue(propertyType, propertyName);

			if (currentValue == null) {
				setEnabled(false);
			} else {
				setCurrentValue(currentValue);
			}
		}else{
			setEnabled(false);
		}
	}
	
	/**
	 * Disables or enables the panel and every direct child.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		Component[] components = getComponents();
		for(int i=0; i<components.length; i++){
			Component comp = components[i];
			
			comp.setEnabled(enabled);
		}
		
	}

	public void actionPerformed(DeviceValueChangedEvent evt) {

		InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
		
		// Events for other devices (names compared case-insensitively), a null propertyName, or a
		// property other than propertyType are dropped. So each control only ever takes the branch
		// matching its own propertyType.
		if (!(changedDevice.getRealName().equalsIgnoreCase(deviceName)) || propertyName == null || !(evt.getPropertyName().equals(propertyType))) {
			return;
		}

		//get property changed
		if ( evt.getPropertyName().equalsIgnoreCase("currValue")) {
			doDeviceCurrentValuePropertyChanged(evt);
		}else if (evt.getPropertyName().equalsIgnoreCase("upperLimit")) {
			doDeviceUpperLimitPropertyChanged(evt);
		}else if (evt.getPropertyName().equalsIgnoreCase("lowerLimit")) {
			doDeviceLowerLimitPropertyChanged(evt);
		}else if (evt.getPropertyName().equalsIgnoreCase("extras")){
			doDeviceAdditionalPropertiesFieldNameChanged(evt);
		}
	}
	
	@Override
	public void doDeviceAdditionalPropertiesFieldNameChanged(
			DeviceValueChangedEvent evt) {
	
		InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
		
		String propValue = changedDevice.getAdditionalPropertyValue(propertyName);
		// A null value leaves the displayed value unchanged.
		if(propValue != null){
			setCurrentValue(propValue);
		}	
	}
	
	/**
	 * Layout manager used on the container.
	 * 
	 */
	protected void buildGUI() {
	}
	
	public void readButtonHintsFromPreferenceFile() {
	}	
}
