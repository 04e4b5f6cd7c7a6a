package ice.gui.panel.sans.subpanels;

import ice.ClientAPI;
import ice.Controller;
import ice.commands.DevicePositionsCommand;
import ice.data.InstalledDevice;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.actions.SansMoveDeviceAction;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.controls.buttons.F20PreviousMenuButton;
import ice.gui.panel.sans.controls.composite.SansDeviceComboBoxPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Displays the sample changer controls: the sample position and the sample rotation. Its static
 * helpers build and lay out all the device panels of this package, which look alike.
 */
public class SampleChangerPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 2651398709254781263L;

    public static final String sampleChanger = "Sample Changer";
    public static final String title = "Sample Changer Position/Angle";
    public static final String samplePosition = "SamplePosition";
    public static final String sampleRotation = "SampleRotation";

    private static final String previousMenuToolTipString =
        "<html>F20: Go to previous panel.</html>";

    private static Logger logger = Logger.getLogger("ErrorLogger.SampleChangerPanel");

    private SansDeviceWithPropertiesControl positionControl;
    private SansDeviceWithPropertiesControl rotationControl;

    public SampleChangerPanel() throws IcePanelException
    {
        super(sampleChanger, title);
    }

    protected void init()
    {
        initSansIcePanel();
        positionControl = moveControl(samplePosition);
        rotationControl = moveControl(sampleRotation);
        Controller.getReference().addDeviceListListener(this);
    }

    protected void buildGUI()
    {
        stack(this, positionControl, rotationControl);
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

    /**
     * The real name of the installed device of that name or alias, or the name itself when none is
     * installed. A property control follows only the value changes of the device of its real name.
     */
    private static String realName(String deviceName)
    {
        InstalledDevice device = Controller.getReference().getFirstDevice(deviceName);
        return (device == null) ? deviceName : device.getRealName();
    }

    /**
     * Makes a control for one device whose decimal target is moved to by its Update button.
     */
    static SansDeviceWithPropertiesControl moveControl(String deviceName)
    {
        SansDeviceWithPropertiesControl control =
            new SansDeviceWithPropertiesControl(deviceName, deviceName, true);
        SansDeviceFTFPropertyControl prop = new SansDeviceFTFPropertyControl(realName(deviceName));
        prop.addActionListener(new SansMoveDeviceAction(prop));
        control.addDeviceProperty(prop);
        return control;
    }

    /**
     * Makes a control for one device whose target is picked from the positions the server allows.
     * When the server cannot be asked, the target list holds only the blank entry.
     */
    static SansDeviceWithPropertiesControl positionsControl(String deviceName)
    {
        SansDeviceWithPropertiesControl control =
            new SansDeviceWithPropertiesControl(deviceName, deviceName, true);
        SansDeviceComboBoxPropertyControl prop =
            new SansDeviceComboBoxPropertyControl(realName(deviceName));
        prop.addActionListener(new SansMoveDeviceAction(prop));

        // The target combo box is the only one in the control; its ON/OFF items give way to the
        // positions.
        for (Component child : prop.getComponents())
        {
            if (child instanceof JComboBox)
            {
                JComboBox box = (JComboBox) child;
                box.removeAllItems();
                box.addItem("");
                try
                {
                    DevicePositionsCommand command =
                        new DevicePositionsCommand(deviceName, ClientAPI.getInstance());
                    command.runSynchronous();
                    prop.addItems(command.getParsedResponse(), box);
                }
                catch (Exception e)
                {
                    logger.error("Cannot get the positions of " + deviceName, e);
                }
            }
        }
        control.addDeviceProperty(prop);
        return control;
    }

    /**
     * Lays out a device panel from top to bottom: its title, its error panel, the given controls
     * (each at its own width), a button panel holding the previous-menu button and its help
     * panel. Then reads the hints of the controls and of the button.
     */
    static void stack(SansIcePanel panel, Component... controls)
    {
        SansButtonPanelControl buttonPanel = new SansButtonPanelControl(panel);
        buttonPanel.setLayout(new GridBagLayout());
        F20PreviousMenuButton previousMenuButton = new F20PreviousMenuButton();
        previousMenuButton.setToolTipText(previousMenuToolTipString);
        buttonPanel.add(previousMenuButton, new GridBagConstraints());

        panel.setLayout(new GridBagLayout());
        panel.setBorder(new LineBorder(new Color(153, 153, 255), 1, true));

        GridBagConstraints mainBagConstraints = new GridBagConstraints();
        mainBagConstraints.anchor = GridBagConstraints.CENTER;
        mainBagConstraints.insets = new Insets(10, 0, 10, 0);
        mainBagConstraints.gridx = 0;
        int y = 0;
        mainBagConstraints.gridy = y++;
        panel.add(panel.titleLbl, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainBagConstraints.gridy = y++;
        panel.add(panel.errorPanel, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.NONE;
        for (Component control : controls)
        {
            mainBagConstraints.gridy = y++;
            panel.add(control, mainBagConstraints);
        }

        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainBagConstraints.gridy = y++;
        panel.add(buttonPanel, mainBagConstraints);
        mainBagConstraints.gridy = y++;
        panel.add(panel.helpPanel, mainBagConstraints);

        // Hints are read only after every control has been added to the panel.
        panel.writeKeysToHelpPreferenceFile();
        buttonPanel.writeKeysToHelpPreferenceFile(panel);
        buttonPanel.readButtonHintsFromPreferenceFile();
        panel.readControlKeysFromHelpPreferenceFile(panel);
    }

    /**
     * Sets the range of each decimal target from its installed device's limits. Devices that are
     * not installed, or have no limits, keep the range they had.
     */
    static void applyLimits(SansDeviceWithPropertiesControl... controls)
    {
        Controller controller = Controller.getReference();
        for (SansDeviceWithPropertiesControl control : controls)
        {
            for (Component child : control.getComponents())
            {
                if (!(child instanceof SansDeviceFTFPropertyControl))
                {
                    continue;
                }
                SansDeviceFTFPropertyControl prop = (SansDeviceFTFPropertyControl) child;
                InstalledDevice device = controller.getFirstDevice(prop.getDeviceName());
                if (device != null && device.getLowerLimit() != null
                    && device.getUpperLimit() != null)
                {
                    prop.setTargetMinMax(device.getLowerLimit(), device.getUpperLimit());
                }
            }
        }
    }
}
