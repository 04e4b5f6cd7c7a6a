/*
 * Shows move controls for the sample position and sample rotation devices, each with a decimal
 * target that its Update button moves to. init builds both controls and registers the panel for
 * device-list changes. buildGUI stacks the controls under the title and error panel and applies
 * the devices' limits, and each later change to the device list applies the limits again.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the sample changer controls: the sample position and the sample rotation.
 */
public class SampleChangerPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 2651398709254781263L;

    public static final String sampleChanger = "Sample Changer";
    public static final String title = "Sample Changer Position/Angle";
    public static final String samplePosition = "SamplePosition";
    public static final String sampleRotation = "SampleRotation";

    private SansDeviceWithPropertiesControl positionControl;
    private SansDeviceWithPropertiesControl rotationControl;

    public SampleChangerPanel() throws IcePanelException
    {
        super(sampleChanger, title);
    }

    protected void init()
    {
        // This call must come first, because it creates titleLbl, errorPanel and helpPanel, which
        // stack places.
        initSansIcePanel();
        positionControl = moveControl(samplePosition);
        rotationControl = moveControl(sampleRotation);
        // After this registration, deviceListUpdated reruns updateDeviceControls whenever the
        // device list changes, so a device installed later still gets its range.
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(positionControl, rotationControl);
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
        applyLimits(positionControl, rotationControl);
    }
}
