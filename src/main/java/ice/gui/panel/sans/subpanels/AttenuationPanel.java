/*
 * Shows one control for the attenuator, built from the device's positions by positionsControl and
 * laid out by stack. It does not register for device list updates, and updateDeviceControls does
 * nothing, since the positions have no limits to apply.
 */
package ice.gui.panel.sans.subpanels;

import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

/**
 * Displays the attenuator control: the attenuator picked from its positions.
 */
public class AttenuationPanel extends SansIcePanel
{
    private static final long serialVersionUID = -1903265746012385437L;

    public static final String attenuation = "Attenuation";
    public static final String title = "Attenuation";
    public static final String attenuator = "Attenuator";

    private SansDeviceWithPropertiesControl attenuatorControl;

    public AttenuationPanel() throws IcePanelException
    {
        super(attenuation, title);
    }

    protected void init()
    {
        initSansIcePanel();
        attenuatorControl = positionsControl(attenuator);
    }

    protected void buildGUI()
    {
        stack(attenuatorControl);
    }

    /**
     * The positions have no range to update.
     */
    public void updateDeviceControls()
    {
    }
}
