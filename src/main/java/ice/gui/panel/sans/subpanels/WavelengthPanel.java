/*
 * Shows move controls for the Wavelength and WavelengthSpread devices, each with a decimal target
 * that its Update button sends. Construction makes the controls and subscribes the panel to
 * device-list events, and buildGUI stacks them and applies their limits. Each device-list event
 * applies the limits again, so a device installed later gets its range.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the wavelength controls: the wavelength and the wavelength spread.
 */
public class WavelengthPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 5117603324985014713L;

    public static final String wavelength = "Wavelength";
    public static final String title = "Wavelength";
    public static final String wavelengthDevice = "Wavelength";
    public static final String wavelengthSpread = "WavelengthSpread";

    private SansDeviceWithPropertiesControl wavelengthControl;
    private SansDeviceWithPropertiesControl spreadControl;

    public WavelengthPanel() throws IcePanelException
    {
        super(wavelength, title);
    }

    protected void init()
    {
        initSansIcePanel();
        wavelengthControl = moveControl(wavelengthDevice);
        spreadControl = moveControl(wavelengthSpread);
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(wavelengthControl, spreadControl);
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
        // A control's range changes only when its device is installed and has both a lower and an
        // upper limit.
        applyLimits(wavelengthControl, spreadControl);
    }
}
