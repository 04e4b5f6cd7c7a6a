/*
 * Builds a Swing panel for the flipper device and the horizontal and vertical flipper coil
 * supplies. init creates one device control per device, each with an editable property that moves
 * the device through SansMoveDeviceAction. The two coil controls also get display-only voltage
 * properties read from the devices' extras. It also creates a button that adds or removes both
 * coil current devices together, and registers the panel for device list events. buildGUI lays
 * these out in one column and reads their hints, so it depends on the fields init creates.
 * actionPerformed enables the button panel's move button only while a combo box has a non-blank
 * selection.
 */
package ice.gui.panel.sans.subpanels;

import ice.Controller;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.actions.SansMoveDeviceAction;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.basic.SansDeviceAddRemoveButton;
import ice.gui.panel.sans.controls.buttons.FlipperButtonControlPanel;
import ice.gui.panel.sans.controls.composite.SansDeviceComboBoxPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFDisplayOnlyPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Displays Flipper controls
 */
public class FlipperPanel extends SansIcePanel implements DeviceListListener, ActionListener
{
    private static final long serialVersionUID = -5406777963758021659L;

    /**
     * Used both as the flipper device name and as the first argument passed to the superclass
     * constructor.
     */
    public static final String flipper = "Flipper";
    public static final String title = "Flipper Power Supply";
    public static final String horizontalCoilCurrent= "FlipperHorizCurrent";
    public static final String horizontalCoilVoltage = "Voltage";
    public static final String verticalCoilCurrent = "FlipperVertCurrent";
    public static final String verticalCoilVoltage = "Voltage";

    public static final String activateString = "Flipper Coil Current";

    private static Logger logger = Logger.getLogger("ErrorLogger.Flipper");

    private FlipperButtonControlPanel   buttonPanel;
    private SansDeviceWithPropertiesControl flipperControl;
    private SansDeviceWithPropertiesControl horizontalCoilControl;
    private SansDeviceWithPropertiesControl verticalCoilControl;
    private SansDeviceAddRemoveButton activateButton;

    public FlipperPanel() throws IcePanelException
    {
        super(flipper, title);
    }

    protected void buildGUI()
    {

        setLayout(new GridBagLayout());
        setBorder(new LineBorder(new Color(153, 153, 255), 1, true));

        GridBagConstraints mainBagConstraints = new GridBagConstraints();

        int y = 0;

        // One column, top to bottom: title, error panel, flipper, activate button, horizontal
        // coil, vertical coil, buttons, help.
        mainBagConstraints.anchor = GridBagConstraints.CENTER;
        mainBagConstraints.insets = new Insets(10, 0, 10, 0);
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(titleLbl, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(errorPanel, mainBagConstraints);

        mainBagConstraints.anchor = GridBagConstraints.CENTER;
        mainBagConstraints.fill = GridBagConstraints.NONE;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(flipperControl, mainBagConstraints);

        mainBagConstraints.anchor = GridBagConstraints.CENTER;
        mainBagConstraints.fill = GridBagConstraints.NONE;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(activateButton, mainBagConstraints);

        mainBagConstraints.anchor = GridBagConstraints.CENTER;
        mainBagConstraints.fill = GridBagConstraints.NONE;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(horizontalCoilControl, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.NONE;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(verticalCoilControl, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.NONE;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(buttonPanel, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(helpPanel, mainBagConstraints);

        // Hints are read only after the controls are added to the panel.
        verticalCoilControl.readHintsFromPreferenceFile();
        horizontalCoilControl.readHintsFromPreferenceFile();
        flipperControl.readHintsFromPreferenceFile();
    }

    protected void init()
    {
        initSansIcePanel();

        flipperControl = new SansDeviceWithPropertiesControl(flipper, flipper, true);
        SansDeviceComboBoxPropertyControl flipperProp = new SansDeviceComboBoxPropertyControl(flipper);
        // A new selection in the flipper combo triggers a move of the flipper device to that
        // value.
        SansMoveDeviceAction updateAction = new SansMoveDeviceAction(flipperProp);
        flipperProp.addActionListener(updateAction);
        flipperControl.addDeviceProperty(flipperProp);

        horizontalCoilControl = new SansDeviceWithPropertiesControl(
                                     horizontalCoilCurrent,
                                     horizontalCoilCurrent, true);
        SansDeviceFTFPropertyControl horCurrProp =
            new SansDeviceFTFPropertyControl(horizontalCoilCurrent);
        SansMoveDeviceAction updateHorCurAction =
            new SansMoveDeviceAction(horCurrProp);
        horCurrProp.addActionListener(updateHorCurAction);
        horizontalCoilControl.addDeviceProperty(horCurrProp);

        verticalCoilControl = new  SansDeviceWithPropertiesControl(
                                   verticalCoilCurrent,
                                   verticalCoilCurrent, true);
        SansDeviceFTFPropertyControl vertCurrProp =
                new SansDeviceFTFPropertyControl(verticalCoilCurrent);
        SansMoveDeviceAction updateVertCurAction =
            new SansMoveDeviceAction(vertCurrProp);
        vertCurrProp.addActionListener(updateVertCurAction);
        verticalCoilControl.addDeviceProperty(vertCurrProp);

        // Shows the Voltage entry from the horizontal coil device's extras; it is not editable, so
        // only the current property moves the device.
        SansDeviceFTFDisplayOnlyPropertyControl horizVoltage =
                new SansDeviceFTFDisplayOnlyPropertyControl("FlipperHorizCurrent",
                                "Voltage", "extras");
        horizontalCoilControl.addDeviceProperty(horizVoltage);

        SansDeviceFTFDisplayOnlyPropertyControl vertVoltage=
                new SansDeviceFTFDisplayOnlyPropertyControl("FlipperVertCurrent",
                                "Voltage", "extras");
        verticalCoilControl.addDeviceProperty(vertVoltage);

        // One button covers both coil current devices: it is created with the horizontal one, and
        // the vertical one is added next.
        activateButton =
            new SansDeviceAddRemoveButton(activateString,horizontalCoilCurrent);
        activateButton.addDeviceName(verticalCoilCurrent);

        // Receives this panel, which also implements ActionListener and handles the combo events
        // in actionPerformed.
        buttonPanel = new FlipperButtonControlPanel(this);
        Controller controller = Controller.getReference();

        controller.getDeviceListeners().add(this);
    }


    /**
     * Only combo box sources are handled. A null, empty or all-space selection such as "  "
     * disables the move button, and any other text enables it.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source instanceof JComboBox)
        {
            String selectedItem =
                (String)((JComboBox)source).getSelectedItem();
            boolean buttonOn = ((selectedItem != null) &&
                                (!selectedItem.trim().equals("")));
            buttonPanel.enableMoveAttenuatorBtn(buttonOn);
        }
    }

    /**
     * Device list changes are passed to updateDeviceControls, whose body is empty, so they
     * currently leave the controls unchanged.
     */
    public void deviceListUpdated(DeviceListEvent dle)
    {
        updateDeviceControls();
    }

    public void updateDeviceControls()
    {
    }


    public SansDeviceControlPanel getHorizontalCoilControl()
    {
        return horizontalCoilControl;
    }
}
