package ice.gui.panel.sans.swing;

import ice.data.InstalledDevice;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * The name label of a device control. It follows one device: it is shown in red while the server
 * reports that device broken.
 */
public class SansDeviceNameLabel extends JLabel implements DeviceValueChangedListener {

	private static final long serialVersionUID = -3342270791569468017L;
	private static Logger logger = Logger.getLogger("ErrorLogger.SansDeviceNameLabel");

	private InstalledDevice device;
	private Color normalColor;

	public SansDeviceNameLabel() {
		super();
		normalColor = getForeground();
	}

	/**
	 * Makes the label follow this device instead of the one before.
	 * 
	 * @param device the device, or null to follow none
	 */
	public void setDevice(InstalledDevice device) {
		if (this.device != null) {
			this.device.removeValueChangeListener(this);
		}
		this.device = device;
		if (device != null) {
			try {
				device.addValueChangeListener(this);
			} catch (ICEListenerListExceptionBase e) {
				logger.error("SansDeviceNameLabel.setDevice " + e);
			}
		}
		showDevice();
	}

	private void showDevice() {
		boolean broken = device != null && device.isBroken();
		setForeground(broken ? Color.RED : normalColor);
	}

	/**
	 * Shows the device's broken state when it changes.
	 */
	public void actionPerformed(DeviceValueChangedEvent evt) {
		String field = evt.getPropertyName();
		if (field.equals(InstalledDevice.justBrokeFieldName) || field.equals(InstalledDevice.justFixedFieldName)
				|| field.equals(InstalledDevice.brokenFieldName) || field.equals(InstalledDevice.workingFieldName)) {
			showDevice();
		}
	}
}
