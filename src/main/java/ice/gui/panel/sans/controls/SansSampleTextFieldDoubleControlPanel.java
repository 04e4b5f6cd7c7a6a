package ice.gui.panel.sans.controls;

import ice.Controller;
import ice.data.Sample;
import ice.event.communication.DeviceValueChangedEvent;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import org.apache.log4j.Logger;

/**
 * Decimal field for the sample aperture: the user types the aperture to send, and the field
 * shows each aperture the server reports for the controller's Sample.
 */
public class SansSampleTextFieldDoubleControlPanel extends SansDeviceTextFieldDoubleControlPanel {

	private static final long serialVersionUID = -5292738154092335472L;
	private static Logger logger = Logger.getLogger("ErrorLogger.SansSampleTextFieldDoubleControlPanel");

	public SansSampleTextFieldDoubleControlPanel(String labelName, String deviceName, String propertyName,
			String units) {
		super(labelName, deviceName, propertyName, units);
	}

	@Override
	protected void init() {
		super.init();
		try {
			Controller.getReference().getSample().addValueChangeListener(this);
		} catch (ICEListenerListExceptionBase e) {
			logger.error("SansSampleTextFieldDoubleControlPanel.init " + e);
		}
	}

	/**
	 * Shows the sample aperture when it changes.
	 */
	@Override
	public void actionPerformed(DeviceValueChangedEvent evt) {
		if (evt.getPropertyName().equals(Sample.apertFieldName)) {
			setCurrentValue(String.valueOf(((Sample) evt.getSource()).getApert()));
		}
	}
}
