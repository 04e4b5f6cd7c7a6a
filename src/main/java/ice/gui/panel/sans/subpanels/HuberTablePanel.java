/*
 * Shows two stacked move controls for the sample table, its translation and its rotation. It
 * registers with the Controller for device list updates, and on each update, and once right after
 * building its layout, passes both controls to applyLimits so their target ranges follow the
 * devices' current limits.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the Huber table controls: the table translation and the table rotation.
 */
public class HuberTablePanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = -3172740658265102941L;

    public static final String hubertable = "Huber Table";
    public static final String title = "Sample Table Position/Angle";
    public static final String huberTranslation = "HuberTranslation";
    public static final String huberRotation = "HuberRotation";

    private SansDeviceWithPropertiesControl translationControl;
    private SansDeviceWithPropertiesControl rotationControl;

    public HuberTablePanel() throws IcePanelException
    {
        super(hubertable, title);
    }

    protected void init()
    {
        initSansIcePanel();
        translationControl = moveControl(huberTranslation);
        rotationControl = moveControl(huberRotation);
        // Registered only after both controls exist, since each update hands them to applyLimits.
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(translationControl, rotationControl);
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
        applyLimits(translationControl, rotationControl);
    }
}
