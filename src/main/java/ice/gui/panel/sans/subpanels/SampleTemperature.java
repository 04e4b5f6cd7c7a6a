/*
 * Shows one move control for the Temp device, with a decimal target range set from the device's
 * limits when the panel is built and again on every device-list change. If the device is not
 * installed, or lacks either limit, the range stays as it was.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the sample temperature control.
 */
public class SampleTemperature extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 6234877180364512904L;

    public static final String sampleTemperature = "Sample Temperature";
    public static final String title = "Sample Temperature";
    public static final String temperature = "Temp";

    private SansDeviceWithPropertiesControl temperatureControl;

    public SampleTemperature() throws IcePanelException
    {
        super(sampleTemperature, title);
    }

    protected void init()
    {
        // This call comes first because it creates the title, error and help panels that stack
        // places around the control.
        initSansIcePanel();
        temperatureControl = moveControl(temperature);
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(temperatureControl);
        updateDeviceControls();
    }

    public void deviceListUpdated(DeviceListEvent dle)
    {
        updateDeviceControls();
    }

    /**
     * Sets the target ranges from the devices' limits.
     */
    public void updateDeviceControls()
    {
        // A range changes only when Temp is installed with both its lower and upper limit set.
        applyLimits(temperatureControl);
    }
}
