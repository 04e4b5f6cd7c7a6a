package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.basic.SansDeviceAddRemoveButton;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Activates and deactivates the RheoPulses device and displays its control, which is enabled
 * only while the device is installed.
 */
public class RheoSansPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 3392078164509217843L;

    public static final String rheoSans = "RheoSANS";
    public static final String title = "RheoSANS";
    public static final String rheoPulses = "RheoPulses";

    public static final String activateString = "RheoSANS";

    private SansDeviceAddRemoveButton activateButton;
    private SansDeviceWithPropertiesControl pulsesControl;

    public RheoSansPanel() throws IcePanelException
    {
        super(rheoSans, title);
    }

    protected void init()
    {
        initSansIcePanel();
        activateButton = new SansDeviceAddRemoveButton(activateString, rheoPulses);
        pulsesControl = moveControl(rheoPulses);
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(activateButton, pulsesControl);
        updateDeviceControls();
    }

    /**
     * A RheoPulses device just added gets its target range here.
     */
    public void deviceListUpdated(DeviceListEvent dle)
    {
        updateDeviceControls();
    }

    /**
     * Sets the target range from the device's limits.
     */
    public void updateDeviceControls()
    {
        applyLimits(pulsesControl);
    }
}
