/*
 * Shows three stacked controls: the beam stop picked from its positions, and moves for its X and
 * Y. It registers with the Controller for device list updates, and on each update, and once right
 * after the layout is built, passes all three controls to applyLimits so their target ranges
 * follow the devices' current limits.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the beam stop controls: the beam stop picked from its positions and its X and Y
 * position.
 */
public class BeamStopPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 7726030418853912570L;

    public static final String beamStopPanel = "Beam Stop";
    public static final String title = "Beam Stop";
    public static final String beamStop = "BeamStop";
    public static final String beamStopX = "BeamStopX";
    public static final String beamStopY = "BeamStopY";

    private SansDeviceWithPropertiesControl beamStopControl;
    private SansDeviceWithPropertiesControl xControl;
    private SansDeviceWithPropertiesControl yControl;

    public BeamStopPanel() throws IcePanelException
    {
        super(beamStopPanel, title);
    }

    protected void init()
    {
        initSansIcePanel();
        beamStopControl = positionsControl(beamStop);
        xControl = moveControl(beamStopX);
        yControl = moveControl(beamStopY);
        // Registered only after the three controls exist, since each update hands them to
        // applyLimits.
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(beamStopControl, xControl, yControl);
        // Limits already known when the panel is built are applied at once, without waiting for a
        // device list event.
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
        applyLimits(beamStopControl, xControl, yControl);
    }
}
