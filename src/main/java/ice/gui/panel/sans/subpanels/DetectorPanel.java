/*
 * Shows two stacked move controls, for the detector distance and the detector offset. It registers
 * with the Controller for device list updates, and on each update, and once right after building
 * its layout, passes both controls to applyLimits so their target ranges follow the devices'
 * current limits.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the detector controls: the detector distance and the detector offset.
 */
public class DetectorPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = -8405532219307476690L;

    public static final String detector = "Detector";
    public static final String title = "Detector Distance/Offset";
    public static final String detectorPos = "DetectorPos";
    public static final String detectorOffset = "DetectorOffset";

    private SansDeviceWithPropertiesControl distanceControl;
    private SansDeviceWithPropertiesControl offsetControl;

    public DetectorPanel() throws IcePanelException
    {
        super(detector, title);
    }

    protected void init()
    {
        initSansIcePanel();
        distanceControl = moveControl(detectorPos);
        offsetControl = moveControl(detectorOffset);
        // Registered only after both controls exist, since each update hands them to applyLimits.
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(distanceControl, offsetControl);
        // Limits already known when the panel is built are applied at once.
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
        applyLimits(distanceControl, offsetControl);
    }
}
