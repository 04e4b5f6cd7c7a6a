/*
 * Shows one move control for the MagField device, with a decimal target range taken from the
 * device's lower and upper limits. init makes the control and registers for device-list changes.
 * buildGUI lays the control out and applies the limits once, and each later change to the list
 * applies them again.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the sample magnetic field control.
 */
public class SampleMagneticField extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = -4478120953672208815L;

    public static final String sampleMagneticField = "Sample Magnetic Field";
    public static final String title = "Sample Magnetic Field";
    public static final String magneticField = "MagField";

    private SansDeviceWithPropertiesControl fieldControl;

    public SampleMagneticField() throws IcePanelException
    {
        super(sampleMagneticField, title);
    }

    protected void init()
    {
        // This call runs before anything else in init, because stack needs the title, error and
        // help panels it creates.
        initSansIcePanel();
        fieldControl = moveControl(magneticField);
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(fieldControl);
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
        applyLimits(fieldControl);
    }
}
